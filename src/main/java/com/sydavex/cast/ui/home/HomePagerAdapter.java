/*
 * Feeds a ViewPager one fragment per HomeNavItem held in the `items` list. getItem matches each
 * item's kind, ignoring case, to a fragment class, builds it through the manager's FragmentFactory
 * and stores the item in the fragment's arguments. getItemId and getItemPosition read those keys
 * and arguments back so that, after replaceAll swaps the list, the pager keeps a cached fragment
 * only while an equal item with the same key and kind is still present. unmodifiableList hands out
 * a cached read-only view that replaceAll discards.
 */
package com.sydavex.cast.ui.home;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentFactory;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.sydavex.cast.App;
import com.sydavex.cast.data.model.HomeNavItem;
import com.sydavex.cast.data.model.HomeTab;
import com.sydavex.cast.ui.home.fragment.CastPlusTutorialsFragment;
import com.sydavex.cast.ui.home.fragment.HotFragment;
import com.sydavex.cast.ui.home.fragment.OpsPromoFragment;
import com.sydavex.cast.ui.home.fragment.ScanCastFragment;
import com.sydavex.cast.ui.home.fragment.TutorialsFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import unnamed.AppContext;
import unnamed.ListJoiner;
import unnamed.NetworkUtils;
import unnamed.StringUtils;

public final class HomePagerAdapter extends FragmentPagerAdapter {

    private final FragmentManager fragmentManager;

    /**
     * Backing list for every query; replaced in place by replaceAll so the read-only view wraps
     * the current contents.
     */
    private final List<HomeNavItem> items = new ArrayList<HomeNavItem>();
    private List<HomeNavItem> unmodifiableList;

    public HomePagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
        this.fragmentManager = fragmentManager;
    }

    public HomePagerAdapter(FragmentActivity activity) {
        this(activity.getSupportFragmentManager());
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Fragment getItem(int position) {
        final HomeNavItem item = items.get(position);

        final Class<? extends Fragment> fragmentType;
        // Upper-casing with Locale.ROOT lets "live" or "Live" match the "LIVE" case, and any kind
        // not listed falls through to OpsPromoFragment.
        switch (item.getKind().toUpperCase(Locale.ROOT)) {
            case "HOT":
            case "LIVE":
                fragmentType = HotFragment.class;
                break;
            case "VOD":
                fragmentType = TutorialsFragment.class;
                break;
            case "APPLE":
                fragmentType = TutorialsFragment.class;
                break;
            case "SCAN":
                fragmentType = ScanCastFragment.class;
                break;
            case "OPS":
                fragmentType = OpsPromoFragment.class;
                break;
            case "CAST":
                fragmentType = CastPlusTutorialsFragment.class;
                break;
            default:
                fragmentType = OpsPromoFragment.class;
        }

        final FragmentFactory loader = fragmentManager.getFragmentFactory();
        final App context = App.instance;
        AppContext.get().getClassLoader();

        final Fragment fragment = loader.instantiate(AppContext.get().getClassLoader(), fragmentType.getName());

        Bundle args = new Bundle();
        // getItemPosition reads the item back under this same "extra_tab" key to decide whether
        // the fragment can stay.
        args.putSerializable("extra_tab", item);

        HomeTab builtin = item.asBuiltinTab();
        if (null != builtin)
            args.putSerializable("extra_home_tab_enum", builtin);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public long getItemId(int position) {
        final HomeNavItem item = ListJoiner.getOrNull(items, position);
        // With no item or no key the position itself becomes the id.
        if (null == item) return position;

        final String key = item.getKey();
        if (null == key) return position;
        // Basing the id on the key keeps a fragment tied to its item rather than its slot: an item
        // moving from index 0 to 2 keeps the same id.
        return key.hashCode();
    }

    @Override
    public int getItemPosition(Object object) {
        final Fragment obj = object instanceof Fragment ? (Fragment) object : null;
        // POSITION_NONE makes the pager destroy this fragment and ask getItem for a new one.
        if (null == obj) return POSITION_NONE;

        final Bundle args = obj.getArguments();
        final Serializable tmp = null != args ? args.getSerializable("extra_tab") : null;
        final HomeNavItem tab = tmp instanceof HomeNavItem ? (HomeNavItem) tmp : null;
        if (null == tab) return POSITION_NONE;

        final Iterator<HomeNavItem> iter = items.iterator();
        int count = 0;
        int p = -1;
        while (iter.hasNext()) {
            HomeNavItem item = iter.next();
            if (NetworkUtils.equalsNullable(item.getKey(), tab.getKey())
                    && StringUtils.equalsSafe(item.getKind(), tab.getKind())) {
                p = count;
                break;
            }
            ++count;
        }

        if (p < 0) return POSITION_NONE;

        // An item with the same key and kind whose other content has changed still forces a
        // rebuild.
        if (!NetworkUtils.equalsNullable(items.get(p), tab))
            return POSITION_NONE;

        return p;
    }

    public final void replaceAll(List<HomeNavItem> tabs) {
        // An equal list skips the update, so no fragment is rebuilt or repositioned.
        if (NetworkUtils.equalsNullable(this.items, tabs))
            return;

        items.clear();
        items.addAll(tabs);
        unmodifiableList = null;
        // This makes the pager call getItemPosition for each live fragment against the new list.
        notifyDataSetChanged();
    }

    public final List<HomeNavItem> unmodifiableList() {
        List<HomeNavItem> ret = unmodifiableList;
        if (null == ret) {
            ret = unmodifiableList = Collections.unmodifiableList(items);
        }
        return ret;
    }
}
