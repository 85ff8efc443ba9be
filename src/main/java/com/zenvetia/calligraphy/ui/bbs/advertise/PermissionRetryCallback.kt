/*
 * Lets a rationale prompt resume the storage permission request on the dialog. The dialog is held
 * weakly, so nothing happens once it has been collected.
 */
package com.zenvetia.calligraphy.ui.bbs.advertise

import permission.PermissionRequest
import java.lang.ref.WeakReference

internal class PermissionRetryCallback(dialog: AdvertiseAddTeacherWXDialog) : PermissionRequest {
    private val dialogRef = WeakReference(dialog)

    override fun proceed() {
        dialogRef.get()?.requestPermissions(storagePermissions, REQUEST_STORAGE_PERMISSION)
    }
}
