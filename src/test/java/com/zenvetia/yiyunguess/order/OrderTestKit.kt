package com.zenvetia.yiyunguess.order

import account.UserInfo
import android.app.Activity
import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import android.os.Looper
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The user that the order and address tests act as. */
const val USER = 1001

fun login() {
    UserInfo.userId().set(USER)
    UserInfo.loginFlag().set(true)
}

/** A plain activity to start screens from and host fragments in. */
fun hostActivity(): FragmentActivity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

/** Every view under [root] (itself included). */
fun views(root: View): List<View> =
    listOf(root) + ((root as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

/** The texts of the shown text views under [root]. */
fun texts(root: View, shownOnly: Boolean = true): List<String> =
    views(root).filter { (!shownOnly || it.isShown) && it is TextView }.map { (it as TextView).text.toString() }

fun Activity.texts() = texts(window.decorView)

fun Dialog.texts() = texts(window!!.decorView)

/** The shown view under [root] whose text is [text]. */
fun viewWithText(root: View, text: String): View = views(root).first { it.isShown && it is TextView && it.text.toString() == text }

fun latestDialog(): Dialog? = ShadowDialog.getLatestDialog()

/** The text of the last toast, whether plain or of a custom view. */
fun toastText(): String? = ShadowToast.getLatestToast().also { shadowOf(Looper.getMainLooper()).idle() }.let {
    ShadowToast.getLatestToast()
}?.let { toast ->
    toast.view?.let { texts(it, false).filter { t -> t.isNotEmpty() }.joinToString(" ").ifEmpty { null } } ?: ShadowToast.getTextOfLatestToast()?.toString()
}

/** The list row that [view] is in. */
fun rowOf(view: View): View = if (view.parent is androidx.recyclerview.widget.RecyclerView) view else rowOf(view.parent as View)
