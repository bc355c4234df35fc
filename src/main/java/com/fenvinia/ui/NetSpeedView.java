package com.fenvinia.ui;

import android.content.Context;
import android.util.AttributeSet;

/** The AirPlay screens' download speed view: the DLNA screens' one. */
public class NetSpeedView extends com.melnotor.mediarender.ui.NetSpeedView {
    public NetSpeedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
