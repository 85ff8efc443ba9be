/*
 * Shows a dialog with a teaching assistant's WeChat name, id and QR code, taken from the
 * Parcelable "sign" argument. The user can copy the id, or save the QR image and then open WeChat.
 * show puts sign and actionType in the arguments before showing. That order matters because
 * onCreate already reads actionType to decide whether statistics are reported. Saving goes through
 * askPermissions, with rationale and settings prompts built here, before saveWechatImage writes
 * the image in a lifecycle coroutine. Every dismissal runs the optional dismiss callback.
 */
package com.zenvetia.calligraphy.ui.bbs.advertise

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.zenvetia.calligraphy.base.AppGlobals
import com.zenvetia.calligraphy.base.CommonDialog
import com.zenvetia.calligraphy.utils.AndroidUtils
import com.zenvetia.calligraphy.utils.showDialog
import com.zenvetia.calligraphy.utils.FileUtilskt as ImageUtils
import com.zenvetia.calligraphy.utils.IntentUtils
import com.zenvetia.calligraphy.utils.KotlinExt
import com.zenvetia.calligraphy.utils.StatisticsHelper
import com.zenvetia.calligraphy.utils.ToastUtils
import com.zenvetia.calligraphy.utils.WeChatHelper
import com.zenvetia.module.core.databinding.DialogAdvertiseAddTeacherWxBinding
import kotlinx.coroutines.launch
import com.zenvetia.module.core.R.drawable as Drawables
import com.zenvetia.module.core.R.string as StringRes
import com.zenvetia.module.core.R.style as StyleRes
import permission.PermissionRequest

/**
 * 加助教微信号弹窗
 */
class AdvertiseAddTeacherWXDialog : DialogFragment() {
    private lateinit var binding: DialogAdvertiseAddTeacherWxBinding

    /**
     * Held only in this field. It is set through show or setDismissCallback and is invoked from
     * onDismiss with this dialog.
     */
    private var dismissCallback: ((DialogFragment) -> Unit)? = null

    /**
     * Lazy, so the argument is read on first access and then kept. It is null when no "sign" was
     * set.
     */
    private val sign: SignExperienceCourseDataObject? by lazy {
        arguments?.getParcelable("sign")
    }

    val actionType: String? by lazy {
        arguments?.getString("actionType")
    }

    fun setDismissCallback(cb: (DialogFragment) -> Unit) {
        dismissCallback = cb
    }

    companion object {
        fun show(
            manager: FragmentManager,
            sign: SignExperienceCourseDataObject,
            actionType: String = "",
            callback: ((DialogFragment) -> Unit)? = null
        ): AdvertiseAddTeacherWXDialog {
            val args = Bundle()
            args.putParcelable("sign", sign)
            args.putString("actionType", actionType)
            // The callback and arguments are attached before showDialog, so they are in place when
            // the dialog's lifecycle begins.
            return AdvertiseAddTeacherWXDialog().let {
                if (callback != null) {
                    it.setDismissCallback(callback)
                }
                it.arguments = args
                it.showDialog(manager, "AdvertiseAddTeacherWXDialog")
                it
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setStyle(
            STYLE_NORMAL,
            StyleRes.commonDialogTheme
        )

        // Statistics are only reported when actionType is "1". The default "" from show reports
        // nothing.
        if (actionType == "1") {
            StatisticsHelper.reportEntity(
                "add_wechat_popup_screen",
                "BFcourse_detail_page",
                sign?.orderNo
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DialogAdvertiseAddTeacherWxBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissCallback?.invoke(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If sign or either field is null, the text views show nothing.
        binding.userNameText.text = sign?.userName; binding.wxChatIdText.text = sign?.wxChatId

        // When sign is null, sign?.wxChatCode is null and counts as empty. Entering this branch
        // therefore also means sign is non-null for the !! below.
        if (!sign?.wxChatCode.isNullOrEmpty()) {
            Glide.with(this)
                .asBitmap()
                .load(sign!!.wxChatCode)
                .placeholder(Drawables.icon_placeholder)
                .into(binding.qrCodeImage)
        }
        bindListeners()
    }


    private fun bindListeners() {
        binding.closeButton.setOnClickListener {
            dismiss()
        }
        binding.copyButton.setOnClickListener {
            val clipboard: ClipboardManager =
                requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // The id serves as both the clip label and the clip text. A missing sign or id copies
            // an empty string.
            val clip: ClipData = ClipData.newPlainText(
                sign?.wxChatId ?: "",
                sign?.wxChatId ?: ""
            )
            clipboard.setPrimaryClip(clip)
            ToastUtils.showToast(requireContext(), StringRes.AdvertiseAddTeacherWxDialog_string_copy_success)
        }
        binding.saveButton.setOnClickListener {
            if (actionType == "1") {
                // Follows the same actionType "1" rule as onCreate. It is reported before the QR
                // address check, so the tap is counted even when nothing gets saved.
                StatisticsHelper.reportEntity(
                    "click_save_btn",
                    "BFcourse_detail_page",
                    sign?.orderNo
                )
            }
            // An empty or missing QR address shows an error toast and returns before any
            // permission request is made.
            if (sign!!.wxChatCode.isNullOrEmpty()) {
                ToastUtils.showErrorToast(
                    requireContext(),
                    AppGlobals.getApp()
                        .getString(StringRes.AdvertiseAddTeacherWxDialog_string_image_path_error)
                )
                return@setOnClickListener
            }
            askPermissions()
        }
    }

    fun askPermissions() {
        // 经权限检查后再保存图片
        reqPremissionWithPermissionCheck()
    }

    /**
     * Asks the user to grant the permission in system settings, naming the app in the message. The
     * positive button starts the settings screen for a result with request code 1001; the cancel
     * button has no listener.
     */
    fun showPermissionDeniedDialog() {
        CommonDialog.Builder(requireContext())
            .setTitle(StringRes.AdvertiseAddTeacherWxDialog_string_please_grant_right)
            .setMessage(
                AppGlobals.getApp().getString(
                    StringRes.AdvertiseAddTeacherWxDialog_string_because_no_right,
                    AndroidUtils.getAppName(requireContext())
                )
            )
            .setGravity(Gravity.START)
            .setPositiveText(StringRes.AdvertiseAddTeacherWxDialog_string_sure)
            .setPositiveClickListener {
                startActivityForResult(
                    IntentUtils.createAppSettingsIntent(requireContext()), 1001
                )
            }
            .setNegativeText(StringRes.AdvertiseAddTeacherWxDialog_string_cancel)
            .create().show()
    }

    /**
     * Explains why the permission is needed. request.proceed runs only when the user confirms.
     */
    fun showPermissionRationale(request: PermissionRequest) {
        CommonDialog.Builder(requireContext())
            .setTitle(StringRes.AdvertiseAddTeacherWxDialog_string_please_grant_right)
            .setMessage(StringRes.AdvertiseAddTeacherWxDialog_string_we_need_right)
            .setGravity(Gravity.START)
            .setPositiveText(StringRes.AdvertiseAddTeacherWxDialog_string_sure)
            .setPositiveClickListener {
                request.proceed()
            }
            .setNegativeText(StringRes.AdvertiseAddTeacherWxDialog_string_cancel)
            .create().show()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Calls super first, then passes the code and results to the two-argument overload of the
        // same name, which is a separate method.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 权限请求结果交由生成的权限分发代码处理
        onRequestPermissionsResult(requestCode, grantResults)
    }

    fun saveWechatImage() {
        // Runs in the fragment's lifecycleScope, so the work is cancelled when that lifecycle is
        // destroyed. Uncaught failures go to the shared exception handler.
        lifecycleScope.launch(KotlinExt.coroutineExceptionHandler) {
            //保存二维码图片到本地
            val isSuccess: Boolean =
                ImageUtils.saveImgToAlbumSuspend(requireContext(), sign!!.wxChatCode)
            if (isSuccess) {
                ToastUtils.show(
                    requireContext(), AppGlobals.getApp()
                        .getString(StringRes.AdvertiseAddTeacherWxDialog_string_image_saved)
                )
                //保存成功后 打开微信
                if (WeChatHelper.isWeChatInstalled(requireContext())) {
                    WeChatHelper.openWeChat(requireContext())
                } else {
                    ToastUtils.showToast(requireContext(), StringRes.AdvertiseAddTeacherWxDialog_string_weixin_not_fount)
                }
            } else {
                ToastUtils.show(
                    requireContext(), AppGlobals.getApp()
                        .getString(StringRes.AdvertiseAddTeacherWxDialog_string_image_save_failed)
                )
            }
        }

    }
}
