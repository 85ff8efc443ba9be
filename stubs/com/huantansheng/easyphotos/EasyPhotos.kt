// Stand-in for EasyPhotos (com.huantansheng.easyphotos, not served): the members the app calls.
// An album pick goes through the system's content picker, a camera shot through the system's
// camera into a FileProvider file; the chosen image is handed back as a file path.
package com.huantansheng.easyphotos

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity
import com.huantansheng.easyphotos.callback.SelectCallback
import com.huantansheng.easyphotos.engine.ImageEngine
import com.huantansheng.easyphotos.models.album.entity.Photo
import java.io.File

object EasyPhotos {
    /**
     * isShowCamera, useWidth and imageEngine are ignored here: the real EasyPhotos opens its own
     * album screen drawn through the image engine, while this stub hands the pick to the system's
     * content picker.
     */
    @JvmStatic
    fun createAlbum(activity: FragmentActivity, isShowCamera: Boolean, useWidth: Boolean, imageEngine: ImageEngine) =
        Builder(activity, camera = false)

    @JvmStatic
    fun createCamera(activity: FragmentActivity, useWidth: Boolean) = Builder(activity, camera = true)

    class Builder(private val activity: FragmentActivity, private val camera: Boolean) {
        private var authority = ""

        fun setFileProviderAuthority(authority: String) = apply { this.authority = authority }

        fun start(callback: SelectCallback) {
            val file = File(activity.cacheDir, "easyphotos_${System.currentTimeMillis()}.jpg")
            lateinit var launcher: ActivityResultLauncher<Intent>
            launcher = activity.activityResultRegistry.register(
                "easyphotos", ActivityResultContracts.StartActivityForResult()
            ) { result ->
                launcher.unregister()
                val picked: Uri? = if (camera) Uri.fromFile(file) else result.data?.data
                if (result.resultCode != Activity.RESULT_OK || picked == null) return@register callback.onCancel()
                if (!camera) activity.contentResolver.openInputStream(picked)!!.use { input ->
                    file.outputStream().use { input.copyTo(it) }
                }
                callback.onResult(arrayListOf(Photo(file.path)), false)
            }
            launcher.launch(
                if (camera) Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE)
                    .putExtra(android.provider.MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, authority, file))
                    .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                else Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
            )
        }
    }
}
