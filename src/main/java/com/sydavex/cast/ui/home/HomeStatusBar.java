/*
 * Status bar for D-pad navigation showing a brand icon, network label, device entry, detect
 * button, setting icon and casting code. It keeps focus out by default: the constructor and
 * disableFocus block descendant focus, while requestDeviceFocus and requestSettingFocus open it
 * and pick a target, which lastFocused remembers. onFinishInflate binds the child views and must
 * run before initialize, which uses them. initialize runs once: it registers the four focusable
 * children in order, sets their text size and left/right focus chain, posts two deferred actions
 * and ends by blocking focus again. At the wifi edge, left presses and left focus searches keep
 * focus where it is.
 */
package com.sydavex.cast.ui.home;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.sydavex.cast.secret.R;

import java.util.ArrayList;

import unnamed.CoroutineBuilders;
import unnamed.Callback;
import unnamed.ChainedFocusListener;
import unnamed.NotificationUtils;
import unnamed.PostAction;
import unnamed.SwitchRunnable;
import unnamed.WifiFocusListener;

public final class HomeStatusBar extends ConstraintLayout {

    public static final int DEFAULT_INDEX = 0;
    /**
     * Filled by registerFocusable in the order wifi, device, btnDetect, setting; the first entry
     * is the last-resort focus target.
     */
    public final ArrayList<View> focusableViews = new ArrayList<>();
    public final ArrayList<View> nonFocusableViews = new ArrayList<>();
    public View brand;
    public ImageView brandIcon;
    public TextView wifi;
    public TextView device;
    public TextView castingCode;
    /**
     * Guards initialize so children are not registered and their listeners not wrapped a second
     * time.
     */
    public boolean initialized;
    public View lastFocused;
    public TextView btnDetect;
    public AppCompatImageView setting;

    public HomeStatusBar(Context context) {
        this(context, null);
    }

    public HomeStatusBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Starting blocked keeps D-pad focus from entering the bar until one of the request
        // methods opens it.
        setFocusable(false);
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
    }

    public final boolean requestDeviceFocus() {
        // Both the bar's blocking mode and each child's focusable flag, cleared by disableFocus,
        // must be reset before any child can accept focus.
        setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        setFocusable(true);
        setAllChildEnable(true);

        // Prefer the device entry, then the last focused child, then the first registered child.
        View v = !device.isShown() || !device.isEnabled() ? null : device;
        if (null == v) {
            v = null == lastFocused || !lastFocused.isShown() || !lastFocused.isEnabled() ? null : lastFocused;
            if (null == v)
                v = !focusableViews.isEmpty() ? focusableViews.get(0) : null;
        }
        // Remembered so a later call can fall back to it; returns false when no target exists or
        // the request is refused.
        lastFocused = v;
        return null != v && v.requestFocus();
    }

    public final void requestSettingFocus() {
        setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        setFocusable(true);
        // setAllChildEnable makes only VISIBLE children focusable, so this request succeeds only
        // while the setting icon is visible.
        setAllChildEnable(true);

        lastFocused = setting;
        setting.requestFocus();
    }

    public final void initialize() {
        if (initialized)
            return;

        initialized = true;

        // Registration order fixes which child is used as the fallback in requestDeviceFocus and
        // onRequestFocusInDescendants.
        registerFocusable(wifi);
        registerFocusable(device);
        registerFocusable(btnDetect);
        registerFocusable(setting);

        wifi.setEnabled(true);
        wifi.setClickable(true);
        device.setEnabled(true);
        device.setClickable(true);
        btnDetect.setEnabled(true);
        btnDetect.setClickable(true);
        setting.setEnabled(true);
        setting.setClickable(true);

        final Resources res = getResources();
        final float dp = res.getDisplayMetrics().density;
        final float sp = dp;
        // The size is density times 28, using screen density rather than the font scale: at
        // density 2.0 this is 56.
        final float ts = sp * 28f;

        CoroutineBuilders.setTextSize(wifi, ts);
        CoroutineBuilders.setTextSize(device, ts);
        CoroutineBuilders.setTextSize(btnDetect, ts);
        CoroutineBuilders.setTextSize(setting, ts);

        device.setNextFocusRightId(R.id.btnDetect);
        btnDetect.setNextFocusLeftId(R.id.device);
        btnDetect.setNextFocusRightId(R.id.setting);
        setting.setNextFocusLeftId(R.id.btnDetect);
        // Left from wifi points to wifi itself, matching the edge handling in focusSearch and
        // dispatchKeyEvent.
        wifi.setNextFocusLeftId(R.id.wifi);
        wifi.setSelected(true);
        wifi.setOnFocusChangeListener(new ChainedFocusListener(new WifiFocusListener(), this));

        applyBrandIcon();
        // Posted actions run later on the UI thread, after the views are attached, with selectors
        // 0 and 1.
        brandIcon.post(new PostAction(this, 0));
        castingCode.post(new PostAction(this, 1));
        // Called last so the bar ends unfocusable even though the children were just enabled.
        disableFocus();
    }

    public final void applyBrandIcon() {
        final Drawable icon = NotificationUtils.getDrawable(getContext(), R.drawable.ic_xile_brand);
        if (icon != null) {
            // mutate keeps changes to this drawable from reaching other users of the same
            // resource.
            brandIcon.setImageDrawable(icon.mutate());
        } else {
            brandIcon.setImageResource(R.drawable.ic_xile_brand);
        }

        final float densityDp = getResources().getDisplayMetrics().density;
        final int size = (int) (52f * densityDp);
        // The size is 52 dp, floored at 40 pixels: at density 0.75 it computes 39, so 40 is used.
        final int finalSize = Math.max(size, 40);

        ViewGroup.LayoutParams params = brandIcon.getLayoutParams();
        params.width = finalSize;
        params.height = finalSize;
        brandIcon.setLayoutParams(params);
        brandIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);

        brandIcon.setVisibility(View.VISIBLE);
        brandIcon.setAlpha(1f);
        brand.setVisibility(View.VISIBLE);
    }

    @Override
    public final boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        final int descendantFocusability = getDescendantFocusability();
        // While blocked the bar refuses focus entirely, so focus moves elsewhere.
        if (descendantFocusability == FOCUS_BLOCK_DESCENDANTS) {
            return false;
        }

        // The first child that is enabled and focusable only serves as a gate; the target is then
        // the first child that is shown and enabled, after all children are made focusable again.
        if (null != focusableViews && !focusableViews.isEmpty()) {
            final int count = focusableViews.size();
            for (int i = 0; i < count; ++i) {
                final View v = focusableViews.get(i);
                final boolean focusable = v.isEnabled() && v.isFocusable();
                if (focusable) {
                    setAllChildEnable(true);

                    View target = null;
                    final int len = focusableViews.size();
                    for (int np = 0; np < len; ++np) {
                        final View view = focusableViews.get(np);
                        if (!view.isShown() || !view.isEnabled())
                            continue;

                        target = view;
                        break;
                    }

                    if (null != target)
                        return target.requestFocus(direction, previouslyFocusedRect);
                    return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
                }
            }
        }

        // Also reached when there are no registered children or none is currently focusable.
        return false;
    }


    public final void setDetectVisible(boolean visible) {
        // Checked before hiding, since a view set to GONE loses its focus.
        final boolean wasSelected = btnDetect.hasFocus();
        btnDetect.setVisibility(visible ? View.VISIBLE : View.GONE);
        // The button becomes focusable only when shown and while the bar is not blocking focus.
        final boolean hasBtnDetectFocusable = visible && getDescendantFocusability() != FOCUS_BLOCK_DESCENDANTS;
        btnDetect.setFocusable(hasBtnDetectFocusable);
        btnDetect.setFocusableInTouchMode(hasBtnDetectFocusable);

        // Rewires the chain so device and setting step over the hidden button and point at each
        // other.
        device.setNextFocusRightId(visible ? R.id.btnDetect : R.id.setting);
        setting.setNextFocusLeftId(visible ? R.id.btnDetect : R.id.device);

        if (!visible && wasSelected) {
            setting.requestFocus();
        }
    }

    /**
     * The flag controls only focusability: every registered child is left enabled and clickable
     * either way, and a child becomes focusable only when it is both requested and VISIBLE.
     */
    private void setAllChildEnable(boolean visible) {
        {
            final int count = focusableViews.size();
            for (int i = 0; i < count; ++i) {
                final View child = focusableViews.get(i);
                final boolean f = visible && child.getVisibility() == View.VISIBLE;
                child.setFocusable(f);
                child.setFocusableInTouchMode(f);
                child.setEnabled(true);
                child.setClickable(true);
            }
        }

        {
            final int count = nonFocusableViews.size();
            for (int i = 0; i < count; ++i) {
                final View child = nonFocusableViews.get(i);
                child.setEnabled(true);
                child.setClickable(true);
            }
        }
    }

    public final void registerFocusable(View field) {
        focusableViews.add(field);
        // Any listener already set is wrapped together with this bar in a ChainedFocusListener;
        // registering a view twice adds it twice and wraps it again.
        final View.OnFocusChangeListener origin = field.getOnFocusChangeListener();

        field.setOnFocusChangeListener(new ChainedFocusListener(origin, this));
    }

    public final void disableFocus() {
        setAllChildEnable(false);
        setFocusable(false);
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        // Focus is cleared after blocking so no child keeps it while the bar is closed.
        View focusedChild = findFocus();
        if (null != focusedChild) {
            focusedChild.clearFocus();
        }
    }

    public final boolean isLeftEdgeFocus(View focused) {
        if (null == focused) {
            // With no focused view, the edge is assumed when the bar has focus and wifi was the
            // last target.
            return hasFocus() && lastFocused == wifi;
        }
        return focused == wifi || focused == this;
    }

    @Override
    public final View focusSearch(View view, int i) {
        if (i == View.FOCUS_LEFT && isLeftEdgeFocus(view)) {
            // Returning the current view, or wifi, as the next focus keeps focus in place instead
            // of leaving to the left.
            return null == view ? wifi : view;
        }
        return super.focusSearch(view, i);
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // Consumes both the down and up events of left at the edge so no parent handles them.
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT && isLeftEdgeFocus(findFocus())) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    public final void setWifiStatus(int networkType, String name) {
        wifi.setText(name);

        // Type 9 selects the ethernet icon and any other value the wifi icon.
        final int icon = networkType == 9 ? R.drawable.home_status_ethernet : R.drawable.home_status_wifi;
        int iconSize = (int) (40f * getContext().getResources().getDisplayMetrics().density);
        Drawable iconTop = NotificationUtils.getDrawable(getContext(), icon);
        if (iconTop != null) {
            iconTop = iconTop.mutate();
            if (iconTop != null) {
                // Bounds are set by hand because setCompoundDrawablesRelative draws with the
                // drawable's existing bounds; here 40 dp square.
                iconTop.setBounds(0, 0, iconSize, iconSize);
                wifi.setCompoundDrawablesRelative(iconTop, null, null, null);
            }
        }

        final Callback onUpdated = new Callback(2, this);
        // The callback is run once now and is also handed to a runnable posted on castingCode.
        onUpdated.invoke();
        castingCode.post(new SwitchRunnable(9, onUpdated));
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        // Casts below throw ClassCastException if the layout uses other view types for these ids.
        View finded = findViewById(R.id.brand);
        brand = finded;

        finded = findViewById(R.id.brandIcon);
        brandIcon = (ImageView) finded;

        finded = findViewById(R.id.wifi);
        wifi = (TextView) finded;

        finded = findViewById(R.id.device);
        device = (TextView) finded;

        finded = findViewById(R.id.castingCode);
        castingCode = (TextView) finded;

        finded = findViewById(R.id.btnDetect);
        btnDetect = (TextView) finded;

        finded = findViewById(R.id.setting);
        setting = (AppCompatImageView) finded;

        // Wifi stays disabled and unfocusable until initialize enables it.
        wifi.setEnabled(false);
        wifi.setFocusable(false);
        wifi.setFocusableInTouchMode(false);
    }
}
