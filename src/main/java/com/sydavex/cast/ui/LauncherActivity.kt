/*
 * Entry screen that either sends the user on to the home screen once the agreement is accepted, or
 * hosts an AgreementDialog until it is. onCreate picks a path from AppGlobals.isAgreementAllowed,
 * and both paths end in checkAgreementAndRoute; on the accepted path it runs inside a lifecycle
 * coroutine.
 */
package com.sydavex.cast.ui

import android.os.Build
import android.os.Bundle
import android.os.Process
import android.view.View

import androidx.activity.viewModels

import com.sydavex.cast.secret.R
import com.sydavex.cast.ui.dialog.AgreementDialog

import kotlinx.coroutines.launch

import me.jessyan.autosize.AutoSizeUtil

import unnamed.AppContextProvider
import unnamed.AppGlobals
import unnamed.BaseActivity
import unnamed.LauncherViewModel

class LauncherActivity : BaseActivity() {

    val viewModel: LauncherViewModel by viewModels()
    /**
     * Stays true on the accepted path, so back presses are ignored there; it is cleared only when
     * the agreement screen is shown.
     */
    var launchPending: Boolean = true

    companion object {
        const val DEFAULT_FLAG = 0
    }

    override fun onBackPressed() {
        if (launchPending) {
            return
        }

        finish()

        // Leaving the agreement screen ends the whole process, not just this activity.
        Process.killProcess(Process.myPid())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 如果当前页面完成，无需继续
        if (isFinishing) {
            return
        }

        AppContextProvider.storage()
        if (!AppGlobals.isAgreementAllowed()) {
            setContentView(R.layout.activity_launcher)

            launchPending = false
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                runCatching { AutoSizeUtil.init(this) }
            }
            // Runs at once; since the flag was just read as not allowed, this normally falls
            // through to adding the AgreementDialog.
            checkAgreementAndRoute()

        } else {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                AppContextProvider.navigator().startHeavyInit()
            }

            AppContextProvider.lifecycleScope(this).launch {
                checkAgreementAndRoute()
            }
        }
    }

    fun checkAgreementAndRoute() {
        AppContextProvider.storage()
        if (AppGlobals.isAgreementAllowed()) {
            AppContextProvider.navigator().openHome(this)
            // Zero animation ids suppress the transition, so home replaces this screen with no
            // visible switch.
            overridePendingTransition(0, 0)
            finish()
            return
        }

        // 防止协议 fragment 已添加时重复添加
        findViewById<View>(R.id.container)?.visibility = View.VISIBLE
        if (supportFragmentManager.findFragmentByTag("agreement")?.isAdded == true) {
            return
        }

        supportFragmentManager.beginTransaction()
            .add(R.id.container, AgreementDialog(), "agreement")
            .commit()
    }
}
