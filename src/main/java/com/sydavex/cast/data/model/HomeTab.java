/*
 * Enumerates the home screen tabs. Each tab pairs a string resource for its title, a drawable
 * resource for its icon and the Kotlin class of the fragment that shows it. Some tabs share a
 * fragment class: HOT and LIVE both use HotFragment, and VOD and APPLE both use TutorialsFragment,
 * so the fragment class alone does not identify a tab.
 */
package com.sydavex.cast.data.model;

import com.sydavex.cast.secret.R;
import com.sydavex.cast.ui.home.fragment.CastPlusTutorialsFragment;
import com.sydavex.cast.ui.home.fragment.FileFragment;
import com.sydavex.cast.ui.home.fragment.HotFragment;
import com.sydavex.cast.ui.home.fragment.ScanCastFragment;
import com.sydavex.cast.ui.home.fragment.TutorialsFragment;

import kotlin.reflect.KClass;
import kotlin.jvm.internal.Reflection;
import unnamed.EmptyToken;
import kotlin.enums.EnumEntries;

public enum HomeTab {
    SCAN(R.string.home_tab_scan, R.drawable.home_tab_scan, Reflection.getOrCreateKotlinClass(ScanCastFragment.class)),
    FILE(R.string.home_tab_file, R.drawable.home_tab_file, Reflection.getOrCreateKotlinClass(FileFragment.class)),
    HOT(R.string.home_tab_hot, R.drawable.home_tab_hot, Reflection.getOrCreateKotlinClass(HotFragment.class)),
    LIVE(R.string.home_tab_live, R.drawable.home_tab_live, Reflection.getOrCreateKotlinClass(HotFragment.class)),
    VOD(R.string.home_tab_vod, R.drawable.home_tab_vod, Reflection.getOrCreateKotlinClass(TutorialsFragment.class)),
    APPLE(R.string.home_tab_apple, R.drawable.home_tab_apple, Reflection.getOrCreateKotlinClass(TutorialsFragment.class)),
    CAST(R.string.home_tab_cast, R.drawable.home_tab_cast, Reflection.getOrCreateKotlinClass(CastPlusTutorialsFragment.class));

    /**
     * Built once from values() in declaration order, and getEntries returns this same list on
     * every call.
     */
    private static final EnumEntries $ENTRIES = EmptyToken.enumEntries(values());
    public final KClass fragmentClass;
    public final int drawableRes;
    public final int nameRes;
    public static EnumEntries getEntries() {
        return $ENTRIES;
    }

    /**
     * Arguments come in title, icon, fragment order, matching each constant's declaration above.
     */
    HomeTab(int nameRes, int drawableRes, KClass fragmentClass) {
        this.nameRes = nameRes;
        this.drawableRes = drawableRes;
        this.fragmentClass = fragmentClass;
    }
}
