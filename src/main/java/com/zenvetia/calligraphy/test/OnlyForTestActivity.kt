/*
 * A debug screen that stores override flags in Preferences. The user id and HTTP buttons store the
 * current time under a key, and the companion's isEnabled treats a key as active only while that
 * time is under twelve hours away from now. The user id button also writes the parsed id into
 * UserInfo and flags the user as changed. reset clears every ModifyType key except
 * MODIFY_USE_HTTP.
 */
package com.zenvetia.calligraphy.test

import android.os.Bundle
import android.view.View
import com.zenvetia.calligraphy.base.BaseActivity
import com.zenvetia.module.core.databinding.ActivityOnlyFortestBinding
import testswitch.ModifyType
import webview.WebPageBuilder as PageLauncher
import prefs.Preferences
import account.UserInfo
import kotlin.math.abs

class OnlyForTestActivity : BaseActivity() {
    lateinit var binding: ActivityOnlyFortestBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityOnlyFortestBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Prefills the field with the id held now, so the tester sees what they are replacing.
        binding.currentUserId.setText(UserInfo.userId().get().toString())

        binding.useHttpButton.setOnClickListener { markUseHttp(it) }
        binding.modifyUserIdButton.setOnClickListener { modifyUserId(this, it) }
        binding.openUrlButton.setOnClickListener { openUrl(this, it) }
        binding.useOnlineButton.setOnClickListener { setUserOnlineMode(it) }

    }

    /**
     * The timestamp key must equal a ModifyType name, because isEnabled reads it back by
     * type.name.
     */
    private fun markUseHttp(view: View) {
        Preferences.putLong("MODIFY_USE_HTTP", System.currentTimeMillis())
    }

    private fun modifyUserId(activity: OnlyForTestActivity, view: View) {
        val userId = binding.userIdInput.text.toString()
        if (userId.isNotEmpty()) {
            // Text that is not a whole number in Int range changes nothing.
            UserInfo.userId().set(userId.toIntOrNull() ?: return)
            UserInfo.userChanged().set(true)
            // The stamp lets isEnabled(MODIFY_USER_ID) report the override for the next twelve
            // hours.
            Preferences.putLong("MODIFY_USER_ID", System.currentTimeMillis())
        }
    }


    private fun openUrl(activity: OnlyForTestActivity, view: View) {
        val url = binding.urlInput.text.toString()
        if (url.isNotEmpty()) {
            PageLauncher().url(url).open()
        }
    }

    private fun setUserOnlineMode(view: View) {
        // Stores a flag, not a timestamp, so the twelve-hour window of isEnabled does not expire
        // it.
        Preferences.putBoolean("UPLOAD_USE_ONLINE", true)
    }

    companion object {
        fun isEnabled(type: ModifyType): Boolean {
            with(Preferences.getLong(type.name, 0L)) {
                // An unset key reads 0 and gives false. The window is 43,200,000 ms. A stamp
                // written 13 hours ago fails. Because of abs, a stamp more than 12 hours in the
                // future also fails.
                return this > 0 && abs(System.currentTimeMillis() - this) < 1000 * 60 * 60 * 12
            }
        }

        fun reset() {
            ModifyType.values().forEach {
                // Keeps the HTTP override through a reset; it then lapses only through the time
                // window.
                if (it.name != "MODIFY_USE_HTTP") {
                    Preferences.remove(it.name)
                }
            }
        }
    }
}
