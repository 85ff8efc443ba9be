// Stand-in for ARouter's Postcard (com.alibaba:arouter-api): a route path and the extras it carries.
package com.alibaba.android.arouter.facade

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.widget.Toast
import com.alibaba.android.arouter.launcher.ARouter

class Postcard(val path: String) {
    val extras = Bundle()

    fun withInt(key: String, value: Int) = apply { extras.putInt(key, value) }

    fun withString(key: String, value: String?) = apply { extras.putString(key, value) }

    fun withParcelable(key: String, value: Parcelable?) = apply { extras.putParcelable(key, value) }

    /**
     * Starts the activity whose @Route is [path], with the extras; for a result when [requestCode]
     * is not negative and [context] is an Activity. An unknown path is reported as lost (null).
     */
    @JvmOverloads
    fun navigation(context: Context? = null, requestCode: Int = -1): Any? {
        val ctx = context ?: ARouter.app()
        val target = ARouter.routeOf(path)
        if (target == null) {
            Log.w(ARouter.TAG, "There is no route match the path [$path]")
            if (ARouter.debuggable) {
                Toast.makeText(ctx, "There's no route matched!\n Path = [$path]", Toast.LENGTH_LONG).show()
            }
            return null
        }
        if (ARouter.logging) Log.d(ARouter.TAG, "navigation [$path] -> ${target.name}")
        val intent = Intent(ctx, target).putExtras(extras)
        if (ctx !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        if (requestCode >= 0 && ctx is Activity) ctx.startActivityForResult(intent, requestCode)
        else ctx.startActivity(intent)
        return null
    }
}
