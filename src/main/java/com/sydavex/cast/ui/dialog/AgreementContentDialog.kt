/*
 * Full-screen dialog that shows the text of one agreement, loaded from the app's assets. onCreate
 * takes the type from the agreement_type argument. onCreateView binds the views, wires up
 * dismissal and picks an asset file and a title for the type. It then reads the file off the main
 * thread and replaces the loading frame with the text. Type 1 selects the user text and type 2 the
 * privacy text; a type of zero or less dismisses the dialog at once.
 */
package com.sydavex.cast.ui.dialog

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.sydavex.cast.secret.R
import com.sydavex.cast.widget.LoadingView

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import unnamed.AppContextProvider
import unnamed.DialogAgreementContentBinding
import unnamed.ThrowHelper

class AgreementContentDialog : DialogFragment() {

    lateinit var binding: DialogAgreementContentBinding
    var title: String? = null
    var agreementType: Int = 0

    init {
        setStyle(STYLE_NORMAL, R.style.AppThemeBase)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only a positive value overrides the field, so a missing bundle or argument leaves
        // agreementType at 0, which later dismisses the dialog.
        val type = arguments?.getInt("agreement_type", 0) ?: 0
        if (type > 0) {
            this.agreementType = type
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated without a parent, so the root's layout params are not applied here; the root is
        // later cast to LinearLayout for the binding.
        val rootView: View = inflater.inflate(R.layout.dialog_agreement_content, null, false)

        // 查找必需的子视图，返回缺失视图的 ID，全部找到时返回 0
        val missingId: Int = run {
            val closeView: TextView = rootView.findViewById(R.id.agreement_close) ?: return@run R.id.agreement_close
            val contentView: TextView = rootView.findViewById(R.id.agreement_content) ?: return@run R.id.agreement_content
            val titleView: TextView = rootView.findViewById(R.id.agreement_title) ?: return@run R.id.agreement_title
            val loadingFrame: FrameLayout = rootView.findViewById(R.id.frame_loading) ?: return@run R.id.frame_loading
            val loadingView: LoadingView = rootView.findViewById(R.id.view_loading) ?: return@run R.id.view_loading

            binding = DialogAgreementContentBinding(
                rootView as LinearLayout,
                closeView,
                contentView,
                titleView,
                loadingFrame,
                loadingView,
            )
            0
        }

        if (missingId != 0) {
            ThrowHelper.nullPointer("Missing required view with ID: " + rootView.resources.getResourceName(missingId))
            // Returning before any listener is wired matters, because binding stays uninitialized
            // when a view is missing.
            return null
        }

        binding.agreementClose.setOnClickListener { dismiss() }
        // Returning true consumes every touch on the text view.
        binding.agreementContent.setOnTouchListener { _, _ -> true }
        binding.agreementContent.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                dismiss()
                true
            } else {
                false
            }
        }

        // Checked after inflation and listener wiring, so an invalid type still builds the views
        // before it dismisses.
        if (this.agreementType <= 0) {
            dismiss()
            return null
        }

        binding.viewLoading.startLoading()

        // These defaults apply to any positive type other than 1 or 2: the user agreement file is
        // shown with no title set.
        var github = "user_agreement.txt"
        var onClickHandler: (String) -> Unit = { content ->
            binding.agreementContent.text = content
        }
        when (this.agreementType) {
            1 -> {
                title = getString(R.string.user_agreement_content_title)
                github = "user_agreement.txt"
                onClickHandler = { content ->
                    binding.agreementTitle.text = title
                    binding.agreementContent.text = content
                }
            }

            2 -> {
                title = getString(R.string.privacy_agreement_content_title)
                github = "privacy_agreement.txt"
                onClickHandler = { content ->
                    binding.agreementTitle.text = title
                    binding.agreementContent.text = content
                }
            }
        }

        AppContextProvider.lifecycleScope(this).launch {
            val content = withContext(Dispatchers.IO) {
                runCatching {
                    // Any failure to open or read the asset yields an empty string, so the loading
                    // frame still hides and empty text is shown.
                    requireContext().assets.open(github).bufferedReader().use { it.readText() }
                }.getOrDefault("")
            }
            binding.frameLoading.visibility = View.GONE
            onClickHandler(content)
        }

        return binding.root
    }

    override fun onStart() {
        super.onStart()

        // Only outside touches are blocked; the close button and the back-key listener still
        // dismiss the dialog.
        dialog?.setCanceledOnTouchOutside(false)
    }
}
