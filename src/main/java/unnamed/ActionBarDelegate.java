package unnamed;

import androidx.appcompat.view.menu.MenuBuilder;

import android.view.MenuInflater;
import android.view.View;

/**
 * Subclasses supply the bar's title, subtitle, icon, custom view and menu. tag and expanded are
 * plain state fields with no behavior here.
 */
public abstract class ActionBarDelegate {
    public abstract void dismiss();

    public abstract View getCustomView();

    public abstract MenuBuilder getMenuCallback();

    public abstract MenuInflater getMenuInflater();

    public abstract CharSequence getTitle();

    public abstract CharSequence getSubtitle();

    public abstract void invalidate();

    public abstract boolean hasExpandedActionView();

    public abstract void setCustomView(View view);

    public abstract void setIconRes(int resId);

    public abstract void setTitle(CharSequence title);

    public abstract void setSubtitleRes(int resId);

    public abstract void setSubtitle(CharSequence subtitle);

    public abstract void setHomeButtonEnabled(boolean enabled);

    public Object tag;
    public boolean expanded;

}
