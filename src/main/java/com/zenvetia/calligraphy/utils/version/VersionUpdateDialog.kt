/*
 * Shows an app version update prompt built from a VersionUpdateEvent held in the arguments, and
 * starts the APK download when the user taps update. A tap first posts a click record. Then
 * checkUnknownSourcesPermission confirms that package installs are allowed on Android 8 and later,
 * sending the user to settings and checking again on return. After that, handleUpdate picks the
 * download path. The downloadId field links handleUpdate and showDownloadStarted, with -1 meaning
 * no download was started by this instance; type 2 events hand off to ApkDownloadingDialog, while
 * other types show a toast and close.
 */
package com.zenvetia.calligraphy.utils.version

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.method.ScrollingMovementMethod
import android.view.Gravity
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentActivity
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment

import http.HttpClient

import com.zenvetia.calligraphy.base.AppAssetConfig
import com.zenvetia.calligraphy.base.CommonDialog
import com.zenvetia.calligraphy.utils.AndroidUtils
import com.zenvetia.calligraphy.utils.NetworkUtils
import com.zenvetia.calligraphy.utils.ToastUtils
import com.zenvetia.module.core.databinding.DialogVersionUpdateBinding

import env.AppEnv

import com.zenvetia.module.core.R.id as Ids
import com.zenvetia.module.core.R.layout as Layouts
import com.zenvetia.module.core.R.string as Strings
import com.zenvetia.module.core.R.style as Styles

import account.UserInfo

class VersionUpdateDialog : DialogFragment(Layouts.dialog_version_update),
    View.OnClickListener {

    /**
     * Read once, on first use, from the "bundleData" key that newInstance writes; it is null if
     * the arguments are missing, so every caller goes through null-safe calls.
     */
    private val eventLazy by lazy { arguments?.getParcelable<VersionUpdateEvent>("bundleData") }
    private lateinit var binding: DialogVersionUpdateBinding
    /**
     * Stays -1 until ApkDownloadManager.startDownload returns an id; on the non-type-2 path, any
     * other value makes a later handleUpdate show the already-exists toast instead of downloading
     * again.
     */
    private var downloadId = -1L

    companion object {
        @JvmStatic
        fun newInstance(event: VersionUpdateEvent) = VersionUpdateDialog().apply {
            arguments = bundleOf(
                "bundleData" to event
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate because DialogFragment applies the style when it builds its dialog,
        // which happens after onCreate.
        setStyle(STYLE_NORMAL, Styles.commonDialogTheme)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        configureWindow()
        // Must be assigned before updateViews and bindClickListeners, since both read this
        // lateinit field.
        binding = DialogVersionUpdateBinding.bind(view)
        updateViews()
        bindClickListeners()
   }

    private fun checkUnknownSourcesPermission() {
        // Below API 26 there is no per-app install permission to check, so the update goes ahead
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!requireActivity().packageManager.canRequestPackageInstalls()) {
                CommonDialog.Builder(requireContext())
                    .setMessage("安装应用需要打开未知来源权限，请去设置中开启权限")
                    .setNegativeText("取消")
                    .setPositiveText("好的")
                    .setPositiveClickListener {
                        try {
                            val packageURI: Uri = Uri.parse("package:${requireContext().packageName}")
                            // Request code 99999 is matched in onActivityResult; if the settings
                            // screen cannot be opened, the exception is caught and the update
                            // continues anyway.
                            startActivityForResult(Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI), 99999)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            handleUpdate()
                        }
                    }
                    .create()
                    .show()
            } else {
                handleUpdate()
            }
        } else {
            handleUpdate()
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK return with the same request code runs the check again, which reads
        // canRequestPackageInstalls afresh and either prompts once more or proceeds to
        // handleUpdate.
        if (resultCode == android.app.Activity.RESULT_OK && requestCode == 99999) {
            checkUnknownSourcesPermission()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            Ids.iv_close -> dismissAllowingStateLoss()
            Ids.btn_update -> {
                // The click report is sent without waiting: enqueue(null) attaches no callback, so
                // its outcome never affects the update, and id falls back to 0 when there is no
                // event.
                HttpClient.getInstance().newRequest("${AppEnv.getBaseUrl()}/joint/app/api/appVersion/clickAdd")
                    .addParam("id", getEvent()?.getId() ?: 0L)
                    .addParam("channelCode", "CHANNEL_EXAMPLE")
                    .addParam("appCode", AppAssetConfig.appCode)
                    .addParam("sysType", "Android")
                    .addParam("userId", UserInfo.userId().get())
                    .addParam("versionCode", AndroidUtils.getVersionCode(requireContext()))
                    .addParam("versionName", AndroidUtils.getVersionNameNoSuffix(requireContext()))
                    .post()
                    .build()
                    .enqueue(null)
                checkUnknownSourcesPermission()
            }
        }
    }

    private fun bindClickListeners() {
        binding.ivClose.setOnClickListener(this)
        binding.btnUpdate.setOnClickListener(this)
    }

    private fun updateViews() {
        // A forced update (type 2) cannot be closed
        getEvent()?.getType().let {
            if (it == 2) {
                binding.ivClose.visibility = View.GONE
            } else {
                binding.ivClose.visibility = View.VISIBLE
            }
        }
        // Fills the title's format argument: versionName "3.2" gives "V3.2", while null or ""
        // gives an empty argument.
        binding.tvTitle.text = getString(
            Strings.update_dialog_title,
            if (getEvent()?.getVersionName().isNullOrEmpty()) {
                ""
            } else {
                "V${getEvent()?.getVersionName()}"
            }
        )

        // Lets a long description scroll inside the TextView.
        binding.tvContent.movementMethod = ScrollingMovementMethod.getInstance()
        binding.tvContent.text = getEvent()?.getDescription()
    }

    private fun configureWindow() {
        dialog?.window?.let { window ->
            window.setGravity(Gravity.CENTER)
            val params = window.attributes
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            window.attributes = params
            // Only set when the dialog has a window; with it off, back presses and outside taps do
            // not dismiss, so the dialog closes only through the dismissAllowingStateLoss calls in
            // this class.
            isCancelable = false
        }
    }

    private fun getEvent(): VersionUpdateEvent? {
        return eventLazy
    }

    private fun handleUpdate() {
        getEvent()?.let { event ->
            if (event.getType() != 2) {
                if (downloadId == -1L) {
                    // Compares against the string "MOBILE" from NetworkUtils; any other result
                    // downloads at once with no confirmation.
                    if (NetworkUtils.getNetworkType(requireContext()) == "MOBILE") {
                        CommonDialog.Builder(requireContext())
                            .setMessage(getString(Strings.core_is_allow_not_wifi_download))
                            .setGravity(Gravity.CENTER)
                            .setNegativeText(getString(Strings.download_cancel))
                            .setPositiveText(getString(Strings.download_submit))
                            .setPositiveClickListener {
                                // Starts only after the user confirms, and passes true as the last
                                // startDownload argument, whereas the direct path below passes
                                // false.
                                downloadId =
                                    ApkDownloadManager.startDownload(
                                        requireContext(),
                                        event,
                                        false,
                                        true
                                    )
                                showDownloadStarted()
                                dismissAllowingStateLoss()
                            }
                            .create()
                            .show()
                        // This prompt stays open under the confirmation; the choice closes it.
                        return@let
                    } else {
                        downloadId =
                            ApkDownloadManager.startDownload(
                                requireContext(),
                                event,
                                false,
                                false
                            )
                        showDownloadStarted()
                    }
                } else {
                    // Reached when this instance already holds a download id.
                    ToastUtils.show(
                        requireContext(),
                        getString(Strings.core_file_already_exist)
                    )
                }
                // Closes the prompt in both the direct-download case and the already-downloading
                // case.
                dismissAllowingStateLoss()
            } else {
                // The type 2 path skips both the mobile-data confirmation and the downloadId
                // check, so it starts a download every time it runs.
                downloadId =
                    ApkDownloadManager.startDownload(
                        requireContext(),
                        event,
                        false,
                        true
                    )
                (requireContext() as? FragmentActivity)?.supportFragmentManager?.let {
                    // Shown only when the context is a FragmentActivity. It receives downloadId
                    // to follow the download.
                    ApkDownloadingDialog.newInstance(downloadId).show(it, "ApkDownloadingDialog")
                }
                // Closes this prompt after the hand-off, whether or not the downloading dialog
                // could be shown.
                dismissAllowingStateLoss()
            }
        }
    }

    private fun showDownloadStarted() {
        // A -1 id after startDownload is reported as a failed start.
        if (downloadId != -1L) {
            ToastUtils.show(
                requireContext(),
                getString(Strings.core_start_download)
            )
        } else {
            ToastUtils.show(
                requireContext(),
                getString(Strings.core_start_download_exception)
            )
        }
    }

}
