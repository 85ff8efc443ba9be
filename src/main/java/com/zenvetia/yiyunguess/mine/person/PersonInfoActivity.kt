/*
 * Shows and edits the signed-in user's profile. onCreate inflates the binding, sets the row labels
 * and registers a broadcast receiver. It then fills each row from UserInfo and wires the click
 * handlers. Nickname, signature and phone edits open child activities, and an OK result reloads
 * the matching row from UserInfo. Gender goes through a picker dialog, the avatar through
 * EasyPhotos and the view model, and the WeChat bind through the receiver and the view model. Each
 * edit path sets hasChanges, and onDestroy reads that flag to decide whether to send an
 * updateUserInfo event through NativeBridge.
 */
package com.zenvetia.yiyunguess.mine.person

import android.app.Activity
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope

import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.callback.SelectCallback
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.zenvetia.calligraphy.base.BaseActivity
import com.zenvetia.calligraphy.base.FreeStudyBroadcastReceiver
import com.zenvetia.calligraphy.base.GlideImageLoader
import com.zenvetia.calligraphy.base.OptionPickerDialogs
import com.zenvetia.calligraphy.base.PhoneFormatUtils
import com.zenvetia.calligraphy.utils.ToastUtils
import com.zenvetia.calligraphy.utils.AndroidUtils
import com.zenvetia.calligraphy.utils.StatisticsHelper
import bridge.NativeBridge
import com.zenvetia.yiyunguess.app_yiyun_native.R.string as StringRes
import com.zenvetia.yiyunguess.app_yiyun_native.databinding.ActivityPersonInfoNewBinding

import kotlinx.coroutines.launch

import java.util.ArrayList

import account.AppServices
import account.UserInfo

class PersonInfoActivity : BaseActivity() {

    /**
     * The viewModels() delegate creates this lazily and scopes it to the activity, so it outlives
     * configuration changes. The LiveData observers registered below follow this activity's
     * lifecycle.
     */
    private val viewModel: PersonInfoModel by viewModels()
    private lateinit var viewBinding: ActivityPersonInfoNewBinding
    /**
     * Read only in onDestroy and never reset to false, so a change that is later undone still
     * triggers the event.
     */
    private var hasChanges = false

    /**
     * Receives the broadcast action registered in initViews. A non-null code goes to
     * viewModel.bindWx, and a null code is ignored. The outcome comes back through bindSuccess,
     * which setupListeners observes.
     */
    private val wechatReceiver = FreeStudyBroadcastReceiver(object :
        FreeStudyBroadcastReceiver.WxCodeListener {
        override fun onWxCode(code: String?) {
            code?.let { viewModel.bindWx(it) }
        }
    })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewBinding = ActivityPersonInfoNewBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)
        StatisticsHelper.reportEntity("gerenziliao_page_show", "gerenziliao_page")
        StatisticsHelper.reportEntity("yycc85", "grxxy_page")
        // Also registers wechatReceiver, so it runs before the user can start a WeChat bind.
        initViews()
        loadUserInfo()
        setupExtras()
        setupListeners()
    }

    private fun loadUserInfo() {
        // Taken once, before observing. LiveData delivers its current value to a new observer, so
        // an emission equal to this snapshot does not count as a change; only a URL that differs
        // sets hasChanges.
        val originAvatar = UserInfo.avatar().get()
        viewModel.avatarUrl.observe(this) { avatarUrl ->
            viewBinding.k.setImageURI(avatarUrl)
            if (avatarUrl != originAvatar) hasChanges = true
        }
        viewBinding.h.b.text = UserInfo.nickName().get()
        viewBinding.j.b.text = UserInfo.signature().get()
        bindTextOrPlaceholder(viewBinding.f.b, viewModel.getSexText())
        bindPhoneRow()
        // A userBindType of 1 gives an empty value, which bindWechatRow shows as unbound. Any
        // other value, including 0, shows the row with '已绑定'.
        val isBindWx = UserInfo.userBindType().get() != 1
        bindWechatRow(if (!isBindWx) "" else "已绑定")
    }

    private fun setupExtras() {
    }

    private fun setupListeners() {
        viewBinding.i.setOnClickListener {
            handleBackClick()
        }
        viewBinding.j.root.setOnClickListener {
            handleSignatureClick()
        }
        viewBinding.h.root.setOnClickListener {
            handleNickNameClick()
        }
        viewBinding.f.root.setOnClickListener {
            showGenderDialog()
        }
        viewBinding.k.setOnClickListener {
            showAvatarDialog()
        }
        // A true value relabels the row and marks a change. A false value leaves the row
        // untouched, so it stays unbound and clickable for another attempt.
        viewModel.bindSuccess.observe(this) { success ->
            if (success) {
                bindWechatRow("已绑定")
                hasChanges = true
            }
        }
    }

    private fun handleBackClick() {
        finish()
    }

    private fun handleSignatureClick() {
        val intent = Intent(this@PersonInfoActivity, SignatureActivity::class.java)
        // Request code 3 routes the result to the signature branch of onActivityResult.
        startActivityForResult(intent, 3)
    }

    private fun handleNickNameClick() {
        StatisticsHelper.reportEntity("yycc87", "grxxy_page")
        val i = Intent(this@PersonInfoActivity, ModifyNickNameActivity::class.java)
        // Request code 4 routes the result to the nickname branch of onActivityResult.
        startActivityForResult(i, 4)
    }

    private fun showGenderDialog() {
        val listener = object : OptionPickerDialogs.OnOptionSelectListener {
            // gender is the zero-based option index, so 0 becomes sex 1 and 1 becomes sex 2. This
            // matches the man-then-woman order passed to setOptions below.
            override fun onOptionSelected(gender: Int) {
                // The update runs in a coroutine tied to this activity's lifecycle. The UI below
                // changes at once without waiting for it, so the row shows the new value even if
                // the update has not finished.
                lifecycleScope.launch {
                    UserInterestViewModel.updateUserInterest(sex = gender + 1)
                }
                val sex = gender + 1
                StatisticsHelper.reportEntity("click_gender", "gerenziliao_page", if (sex == 1) "1" else "2")
                // 更新 UI
                val sexStr = if (sex == 1) getString(StringRes.option_menu_man_text) else getString(
                    StringRes.option_menu_woman_text
                )
                bindTextOrPlaceholder(viewBinding.f.b, sexStr)
                // 标记有修改
                hasChanges = true
            }

            override fun onDismiss() {

            }
        }
        val builder = OptionPickerDialogs.OptionPickerBuilder(this)
            .setCancelText(getString(StringRes.cancel))
            .setOptions(getString(StringRes.option_menu_man_text), getString(StringRes.option_menu_woman_text))
        // Only this picker enables single choice; the avatar picker below does not call
        // setSingleChoice.
        builder.setSingleChoice(true)
            .setListener(listener)
            .build()
            .show()
    }

    private fun showAvatarDialog() {
        StatisticsHelper.reportEntity("yycc86", "grxxy_page")
        val listener: OptionPickerDialogs.OnOptionSelectListener =
            object : OptionPickerDialogs.OnOptionSelectListener {
                override fun onOptionSelected(index: Int) {
                    // options are listed as camera, then gallery
                    when (index) {
                        0 -> launchCamera()
                        1 -> launchPhotoPicker()
                    }
                }

                override fun onDismiss() {

                }
            }

        val builder = OptionPickerDialogs.OptionPickerBuilder(this)
            .setCancelText(getString(StringRes.cancel))
            .setOptions(getString(StringRes.dialog_menu_camera), getString(StringRes.dialog_menu_gallery))
        builder.setListener(listener)
            .build()
            .show()
    }

    private fun initViews() {
        viewBinding.h.c.text = resources.getString(StringRes.person_info_nick_name)
        viewBinding.f.c.text = resources.getString(StringRes.person_info_gender)
        viewBinding.j.c.text = resources.getString(StringRes.person_info_sign)
        viewBinding.l.c.text = resources.getString(StringRes.person_info_phone)
        viewBinding.d.c.text = resources.getString(StringRes.person_info_bindwx)
        // RECEIVER_NOT_EXPORTED keeps other apps' broadcasts from reaching this receiver.
        // onDestroy undoes the registration.
        ContextCompat.registerReceiver(this, wechatReceiver, IntentFilter().apply {
            addAction("com.freestudy.app.ACTION_WE_CHAT_LOGIN")
        }, ContextCompat.RECEIVER_NOT_EXPORTED)
    }

    private fun launchPhotoPicker() {
        // The authority is built from the package name, so it has to match the app's FileProvider
        // authority for the picked files to be shared.
        EasyPhotos.createAlbum(this, false, false, GlideImageLoader)
            .setFileProviderAuthority("${AndroidUtils.getPackageName(this)}.fileprovider")
            .start(object : SelectCallback() {
                override fun onResult(resultPhotos: ArrayList<Photo>?, isOriginal: Boolean) {
                    // Only the first photo is used. A null list or null path leads uploadAvatar to
                    // do nothing.
                    uploadAvatar(resultPhotos?.get(0)?.path)
                }

                override fun onCancel() {

                }
            })
    }

    private fun launchCamera() {
        // Result handling is the same as in launchPhotoPicker, but the photo comes from the
        // camera.
        EasyPhotos.createCamera(this, false)
            .setFileProviderAuthority("${AndroidUtils.getPackageName(this)}.fileprovider")
            .start(object : SelectCallback() {
                override fun onResult(resultPhotos: ArrayList<Photo>?, isOriginal: Boolean) {
                    uploadAvatar(resultPhotos?.get(0)?.path)
                }

                override fun onCancel() {

                }
            })
    }

    /**
     * Shared by the phone and WeChat rows. A null or empty value shows the red '去绑定' prompt and
     * reveals bindItemRight; otherwise the value is shown in grey with bindItemRight hidden. block
     * receives true in the unbound case so the caller decides what a click does. INVISIBLE keeps
     * the view's space, so the text does not shift.
     */
    private fun bindBindableRow(
        textView: TextView,
        value: String?,
        bindItemRight: ImageView,
        block: (Boolean) -> Unit
    ) {
        if (value.isNullOrEmpty()) {
            textView.setTextColor(Color.parseColor("#F1011D"))
            textView.setText("去绑定")
            bindItemRight.visibility = View.VISIBLE
            block(true)
        } else {
            textView.setTextColor(Color.parseColor("#4B4B4B"))
            textView.setText(value)
            bindItemRight.visibility = View.INVISIBLE
            block(false)
        }
    }

    private fun bindPhoneRow() {
        val value = when {
            // The value is empty only when userBindType is 0 and no phone is stored, which makes
            // the row unbound. Otherwise the stored phone is formatted; an empty formatted result
            // would also show as unbound.
            UserInfo.userBindType().get() == 0 && UserInfo.phone().get().isEmpty() -> ""
            else -> PhoneFormatUtils.format(UserInfo.phone().get())
        }
        val textView = viewBinding.l.b
        val bindItemRight = viewBinding.l.e
        // Every call replaces the row's click listener. Rebinding after an OK result from
        // BindPhoneActivity therefore also changes what the next click does.
        bindBindableRow(textView, value, bindItemRight) { isUnbound ->
            viewBinding.l.root.setOnClickListener {
                StatisticsHelper.reportEntity("yycc88", "grxxy_page")
                // Only an unbound row opens BindPhoneActivity; the first report fires on
                // every click.
                if (isUnbound) {
                    StatisticsHelper.reportEntity("click_bang_phone", "gerenziliao_page")
                    val i = Intent(this, BindPhoneActivity::class.java)
                    startActivityForResult(i, 7)
                }
            }
        }
    }

    /**
     * For gender, a null or empty getSexText result keeps the row in the red '请选择' state until a
     * choice is made.
     */
    private fun bindTextOrPlaceholder(view: TextView, value: String?) {
        when {
            value.isNullOrEmpty().not() -> {
                view.setTextColor(Color.parseColor("#4B4B4B"))
                view.text = value
            }

            else -> {
                view.setTextColor(Color.parseColor("#F1011D"))
                view.text = "请选择"
            }
        }
    }

    private fun bindWechatRow(value: String?) {
        val textView = viewBinding.d.b
        val bindItemRight = viewBinding.d.e
        bindBindableRow(textView, value, bindItemRight) { isUnbound ->
            viewBinding.d.root.setOnClickListener {
                StatisticsHelper.reportEntity("yycc89", "grxxy_page")
                if (isUnbound) {
                    StatisticsHelper.reportEntity("click_bang_wechat", "gerenziliao_page")
                    // A false return shows the not-installed toast. The bind continues only when
                    // wechatReceiver later gets a code.
                    if (!AppServices.weChatService().login(javaClass.simpleName))
                        ToastUtils.show(this, getString(StringRes.wx_app_not_installed_tips))
                }
            }
        }
    }

    private fun uploadAvatar(imagePath: String?) {

        // The displayed image changes only through the avatarUrl LiveData observed in
        // loadUserInfo.
        imagePath?.let { path ->
            viewModel.uploadAvatar(path)
        }

    }

    /**
     * Request codes 3, 4 and 7 must match those passed to startActivityForResult.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results are ignored, so the rows keep their text. Each branch reads the new
        // value back from UserInfo rather than from data, so the child activity must store it
        // there before returning OK.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                4 -> {
                    viewBinding.h.b.text = UserInfo.nickName().get()
                    hasChanges = true
                }

                3 -> {
                    viewBinding.j.b.text = UserInfo.signature().get()
                    hasChanges = true
                }

                7 -> {
                    // Rebinds the whole row, including its click listener, because the phone may
                    // now be bound.
                    bindPhoneRow()
                    hasChanges = true
                }
            }
        }
    }

    override fun onDestroy() {
        // Fires at most once per instance, however many edits were made. A configuration change
        // also destroys the activity, so the event can fire then, and the new instance starts with
        // hasChanges false.
        if (hasChanges) {
            NativeBridge.getInstance().sendEvent(
                "updateUserInfo",
                "修改用户信息"
            )
        }
        super.onDestroy()
        // unregisterReceiver throws if the receiver is not registered; runCatching keeps that from
        // breaking destruction.
        kotlin.runCatching { unregisterReceiver(wechatReceiver) }
    }

    companion object
}
