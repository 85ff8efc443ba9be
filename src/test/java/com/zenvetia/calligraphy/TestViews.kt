package com.zenvetia.calligraphy

import android.app.Dialog
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.zenvetia.module.core.R
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** A plain screen to host the dialogs under test. */
fun hostActivity(): FragmentActivity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

/** The text of the app's last toast (ToastUtils' own layout). */
fun lastToastText(): String? =
    ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tv_tips)?.text?.toString()

/** The last prompt of base.CommonDialog, if it shows. */
fun lastPrompt(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && it.findViewById<TextView>(R.id.dialog_message) != null }

fun Dialog.text(id: Int): String = findViewById<TextView>(id)!!.text.toString()
