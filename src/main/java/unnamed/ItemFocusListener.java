package unnamed;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

/**
 * Focus change of a grid row (ItemBinding, View, hasFocus): the focused row grows a little.
 * kind 1: the device-name dialog's rows; kind 2: the video-code dialog's rows.
 */
public final class ItemFocusListener implements Function3<Object, Object, Object, Object> {
    public final int kind;

    public ItemFocusListener(int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke(Object holder, Object view, Object hasFocus) {
        float scale = (Boolean) hasFocus ? 1.05f : 1f;
        ((View) view).animate().scaleX(scale).scaleY(scale).setDuration(150L).start();
        return Unit.INSTANCE;
    }
}
