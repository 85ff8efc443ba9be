package com.zenvetia.calligraphy.ui.bbs.advertise

import ae.b
import java.lang.ref.WeakReference

internal class PermissionRetryCallback(dialog: AdvertiseAddTeacherWXDialog) : b {
    /**
     * Weak, so a pending retry does not keep a closed dialog alive. The retry is skipped if it is
     * gone.
     */
    private val dialogRef = WeakReference(dialog)

    override fun a() {
        dialogRef.get()?.requestPermissions(storagePermissions, REQUEST_STORAGE_PERMISSION)
    }
}
