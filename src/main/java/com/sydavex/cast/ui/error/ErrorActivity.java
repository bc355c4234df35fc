package com.sydavex.cast.ui.error;

import unnamed.BaseActivity;

/** The playback error screen: its close button finishes it, its retry button clears pendingRetry and replays the URL. */
public final class ErrorActivity extends BaseActivity {
    /** A retry still to come; cleared when the user retries. */
    public Object pendingRetry;
}
