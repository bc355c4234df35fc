/*
 * Shows a full-screen, dimmed dialog with the current network type, Wi-Fi or link name, LAN IP and
 * public IP, plus an offline tip and a location-permission tip, each with its own button.
 * refreshNetworkInfo reads the network state through DebugLog2 and fills the views, and
 * updateButtonFocus then picks which button gets default focus. refreshNetworkInfo runs from
 * onViewCreated and again from every onResume, so the first show runs it twice. Each run shows the
 * public IP from NetworkInfoCache if that value is under 30 minutes old and launches a
 * ContentLoader coroutine on the view lifecycle scope. onStart makes the window focusable and then
 * reapplies the focus choice from the buttons' current visibility.
 */
package com.sydavex.cast.ui.dialog;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.sydavex.cast.secret.R;

import com.sydavex.cast.kotlin.Result;

import unnamed.AppContext;
import unnamed.ContentLoader;
import unnamed.CoroutineBuilders;
import unnamed.DeferredRunnable;
import unnamed.DebugLog2;
import unnamed.DialogShowListener;
import unnamed.ErrorFormatter;
import unnamed.IpValidator;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleOwnerKt;
import unnamed.NetworkInfoCache;
import unnamed.NetworkInfoClickListener;
import unnamed.StringUtils;

/**
 * 网络信息详情弹窗。
 */
public final class NetworkInfoDialog extends DialogFragment {

    @NonNull
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog is built by hand with no title and a transparent window background, so only
        // the inflated layout draws a background, behind a 0.72 dim.
        final Dialog dialog = new Dialog(requireContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();

        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }

        if (window != null) {
            window.setDimAmount(0.72f);
        }

        dialog.setOnShowListener(new DialogShowListener(this, 2));

        return dialog;
    }

    /** 刷新界面上的网络信息（含获取公网 IP） */
    public final void refreshNetworkInfo() {
        // getView is null before onCreateView and after the view is destroyed, so an early or late
        // call does nothing.
        final View view = getView();
        if (view == null) return;

        TextView tvValueWifi = view.findViewById(R.id.valueWifi);
        TextView tvValueLanIp = view.findViewById(R.id.valueLanIp);
        TextView tvValuePublicIp = view.findViewById(R.id.valuePublicIp);
        TextView tvValueType = view.findViewById(R.id.valueType);
        TextView tvLabelWifi = view.findViewById(R.id.labelWifi);
        TextView offlineTip = view.findViewById(R.id.tvOfflineTip);
        TextView locationTip = view.findViewById(R.id.tvLocationTip);
        TextView btnSetting = view.findViewById(R.id.btnSetting);
        TextView btnGrantLocation = view.findViewById(R.id.btnGrantLocation);
        // The application context is used for every system query below, so no query holds on to
        // the fragment's activity.
        Context appContext = requireContext().getApplicationContext();
        int networkType = DebugLog2.getNetworkType(appContext);
        // DebugLog2.getNetworkType returning -1 is the only value treated as offline; every later
        // branch keys on this flag.
        boolean disconnected = networkType == -1;
        boolean showLocationTip = false;
        if (!disconnected) {
            // The location tip can only appear on API 23 or later, while online, and when
            // DebugLog2.isLocationEnabled returns true.
            if (Build.VERSION.SDK_INT >= 23 && DebugLog2.isLocationEnabled(appContext)
                    && Build.VERSION.SDK_INT >= 23) {
                int fine = appContext.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
                int coarse = appContext.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
                // Either permission alone is enough to hide the tip; it shows only when both fine
                // and coarse location are denied.
                showLocationTip = fine != PackageManager.PERMISSION_GRANTED
                        && coarse != PackageManager.PERMISSION_GRANTED;
            }
        }
        // The offline tip and the settings button share the disconnected flag, and the location
        // tip and the grant button share showLocationTip; updateButtonFocus and onStart rely on
        // this pairing.
        if (offlineTip != null) offlineTip.setVisibility(disconnected ? View.VISIBLE : View.GONE);
        if (locationTip != null) locationTip.setVisibility(showLocationTip ? View.VISIBLE : View.GONE);
        if (btnSetting != null) btnSetting.setVisibility(disconnected ? View.VISIBLE : View.GONE);
        if (btnGrantLocation != null) btnGrantLocation.setVisibility(showLocationTip ? View.VISIBLE : View.GONE);

        String typeText;
        CharSequence valueWifi;

        // Only 1, 2 and 9 get a named type; -1 and any other value fall through to the
        // not-connected label.
        switch (networkType) {
            case 1: typeText = "移动网络"; break;
            case 2: typeText = "Wi-Fi"; break;
            case 9: typeText = "有线网络"; break;
            default: typeText = "未连接网络"; break;
        }
        // The value and label views are dereferenced without the null checks used for the tips, so
        // the layout must contain them.
        tvValueType.setText(typeText);
        // 有线网络(TYPE_ETHERNET)时标题改为「外网名称」
        tvLabelWifi.setText(networkType == 9 ? getString(R.string.network_info_link_name)
                : getString(R.string.network_info_wifi_name));
        // 外网名称：有线时显示「有线网络」，无网显示未连接，错误显示未知
        if (networkType == 9) {
            valueWifi = getString(R.string.net_ethernet);
        } else {
            // The SSID lookup is wrapped in a Result so that anything DebugLog2 throws turns into
            // the same placeholder text and never escapes.
            Object ssidResult;
            try {
                String raw = DebugLog2.getWifiSsid(appContext);
                String ssid;
                // A valid SSID breaks out of this labeled block, which skips the placeholder
                // choice below it.
                resolved:
                {
                    if (raw != null) {
                        ssid = StringUtils.trim(raw).toString();
                        if (ssid != null) {
                            // 去掉 SSID 两侧的引号；空值或 <unknown ssid> 视为无效
                            if (ssid.length() >= 2 && StringUtils.startsWith(ssid, "\"") && ssid.endsWith("\"")) {
                                ssid = ssid.substring(1, ssid.length() - 1);
                            }
                            // An empty result or the system's <unknown ssid> text counts as no
                            // SSID, so the reader sees a placeholder instead.
                            if (StringUtils.isEmpty(ssid) || ssid.equalsIgnoreCase("<unknown ssid>")) {
                                ssid = null;
                            }
                            if (ssid != null) {
                                break resolved;
                            }
                        }
                    }
                    if (disconnected) {
                        ssid = "未连接";
                    } else if (showLocationTip) {
                        ssid = getString(R.string.network_info_wifi_need_location);
                    } else {
                        ssid = "未知";
                    }
                }
                ssidResult = Result.constructor_impl(ssid);
            } catch (Throwable e) {
                ssidResult = ErrorFormatter.createFailure(e);
            }
            String fallback = "未知";
            if (disconnected) {
                fallback = "未连接";
            } else if (showLocationTip) {
                fallback = getString(R.string.network_info_wifi_need_location);
            }
            // On success the Result object is the string itself, which is why it is cast straight
            // to CharSequence.
            valueWifi = (CharSequence) (Result.isFailure_impl(ssidResult) ? fallback : ssidResult);
        }

        tvValueWifi.setText(valueWifi);

        // This default stays when offline or when the lookup throws.
        CharSequence lanIpText = "未分配";
        if (!disconnected) {
            Object lanIpResult;
            try {
                // The primary LAN address is used only if IpValidator accepts it; otherwise
                // getFallbackIp is tried and checked by the same validator. For example, if both
                // are null or rejected, the text becomes 未分配.
                String ip = DebugLog2.getLanIp(appContext);
                if (ip != null) {
                    if (!IpValidator.isValid(ip)) {
                        ip = null;
                    }
                    if (ip == null) {
                        ip = DebugLog2.getFallbackIp();
                    }
                } else {
                    ip = DebugLog2.getFallbackIp();
                }
                if (ip != null) {
                    if (!IpValidator.isValid(ip)) {
                        ip = null;
                    }
                    if (ip == null) {
                        ip = "未分配";
                    }
                } else {
                    ip = "未分配";
                }
                lanIpResult = Result.constructor_impl(ip);
            } catch (Throwable e) {
                lanIpResult = ErrorFormatter.createFailure(e);
            }
            if (!Result.isFailure_impl(lanIpResult)) {
                lanIpText = (CharSequence) lanIpResult;
            }
        }
        tvValueLanIp.setText(lanIpText);

        if (disconnected) {
            tvValuePublicIp.setText("未连接");
        } else {
            // NetworkInfoCache holds the address and its fetch time in static fields, so every
            // instance of this dialog shares them.
            String cachedIp = NetworkInfoCache.publicAddress;
            // 缓存超过 30 分钟视为失效
            if (cachedIp == null || System.currentTimeMillis() - NetworkInfoCache.fetchedAt > 1800000L) {
                cachedIp = null;
            }

            if (cachedIp != null) {
                tvValuePublicIp.setText(cachedIp);
            } else {
                tvValuePublicIp.setText(getString(R.string.network_info_loading));
            }

            // 在视图生命周期内异步获取公网 IP
            LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();
            // Launching in the view lifecycle scope ties the job to the view's lifetime;
            // ContentLoader receives the TextView and the cached IP, which is null when stale.
            CoroutineBuilders.launch(LifecycleOwnerKt.getLifecycleScope(viewLifecycleOwner),
                    null, null, new ContentLoader(this, tvValuePublicIp, cachedIp, null, 4), 3);
        }

        // 设置按钮生效后默认将焦点移到该按钮
        updateButtonFocus(disconnected, showLocationTip);
    }

    /** 默认焦点优先给可见的定位授权按钮，其次是无网时可见的网络设置按钮，否则给关闭按钮 */
    public final void updateButtonFocus(boolean disconnected, boolean showLocationTip) {
        // Focus is chosen from both the flags and the buttons' actual visibility, so a flag whose
        // button is missing or hidden falls through to the close button.
        View root = getView();
        if (root == null) return;
        final TextView btnSetting = root.findViewById(R.id.btnSetting);
        final TextView btnGrantLocation = root.findViewById(R.id.btnGrantLocation);
        final TextView btnClose = root.findViewById(R.id.btnClose);
        // Without a close button no default focus is set at all.
        if (btnClose == null) return;
        final View focusTarget;
        if (showLocationTip && btnGrantLocation != null && btnGrantLocation.getVisibility() == View.VISIBLE) {
            focusTarget = btnGrantLocation;
        } else if (disconnected && btnSetting != null && btnSetting.getVisibility() == View.VISIBLE) {
            focusTarget = btnSetting;
        } else {
            focusTarget = btnClose;
        }
        // The chosen button is forced visible, focusable and clickable, so it can take focus
        // whatever the layout declared.
        focusTarget.setVisibility(View.VISIBLE);
        focusTarget.setFocusable(true);
        focusTarget.setFocusableInTouchMode(true);
        focusTarget.setClickable(true);
        // 在按钮和窗口 DecorView 上各投递一次焦点请求
        final Runnable doRequestFocus = new DeferredRunnable(4, this, focusTarget);
        focusTarget.post(doRequestFocus);
        Dialog d = getDialog();
        if (d != null && d.getWindow() != null) {
            View decor = d.getWindow().getDecorView();
            if (decor != null) decor.post(doRequestFocus);
        }
    }

    @NonNull
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater,
                                   @Nullable ViewGroup container,
                                   @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment adds the returned view itself.
        return inflater.inflate(R.layout.dialog_network_info, container, false);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // 每次恢复时刷新网络信息（含本地网络与公网 IP）
        refreshNetworkInfo();
    }

    @Override
    public final void onStart() {
        super.onStart();
        // 焦点依赖窗口；每次显示时保证 window 可获取焦点且可聚焦
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // MATCH_PARENT makes the dialog window fill the screen rather than wrap its
                // content.
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // Clearing FLAG_NOT_FOCUSABLE and making the decor view focusable lets the posted
                // focus requests in updateButtonFocus take effect.
                window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                window.getDecorView().setFocusable(true);
                window.getDecorView().setFocusableInTouchMode(true);
                View dv = window.getDecorView();
                ViewGroup vg = (dv instanceof ViewGroup) ? (ViewGroup) dv : null;
                // FOCUS_AFTER_DESCENDANTS lets a button inside the dialog take focus first, with
                // the decor view taking it only when no child does.
                if (vg != null) vg.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
            }
        }
        // 按当前按钮的可见性重新设置默认焦点
        View root = getView();
        View settingView;
        // Button visibility stands in for the two flags, because refreshNetworkInfo set each
        // button's visibility from exactly those flags; the settings button maps to disconnected
        // and the grant button to showLocationTip.
        boolean settingVisible = root != null && (settingView = root.findViewById(R.id.btnSetting)) != null
                && settingView.getVisibility() == View.VISIBLE;
        View rootAgain = getView();
        View grantView;
        boolean grantVisible = rootAgain != null && (grantView = rootAgain.findViewById(R.id.btnGrantLocation)) != null
                && grantView.getVisibility() == View.VISIBLE;
        updateButtonFocus(settingVisible, grantVisible);
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView btnSetting = view.findViewById(R.id.btnSetting);
        if (btnSetting != null)
            btnSetting.setOnClickListener(new NetworkInfoClickListener(this, 0));
        TextView btnClose = view.findViewById(R.id.btnClose);
        if (btnClose != null)
            btnClose.setOnClickListener(new NetworkInfoClickListener(this, 2));

        TextView btnGrantLocation = view.findViewById(R.id.btnGrantLocation);
        if (btnGrantLocation != null)
            btnGrantLocation.setOnClickListener(new NetworkInfoClickListener(this, 1));

        // OffLineTipView,LocationTipView 的显隐仅由 refreshNetworkInfo() 根据网络&定位状态设置，此处不改其可见性
        // 数据加载：refreshNetworkInfo() 中先填已缓存或占位，再异步获取公网 IP
        refreshNetworkInfo();
    }
}
