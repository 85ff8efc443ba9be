/*
 * Gates saving the dialog's image behind the storage permissions. If they are already granted, the
 * image is saved at once. If a rationale is needed, a prompt is shown that retries through
 * PermissionRetryCallback. Otherwise the system request is made, and onRequestPermissionsResult
 * handles its result.
 */
package com.zenvetia.calligraphy.ui.bbs.advertise

import android.Manifest
import permission.RuntimePermissions

internal const val REQUEST_STORAGE_PERMISSION = 0

val storagePermissions = arrayOf(
    Manifest.permission.WRITE_EXTERNAL_STORAGE,
    Manifest.permission.READ_EXTERNAL_STORAGE
)

fun AdvertiseAddTeacherWXDialog.reqPremissionWithPermissionCheck() {
    when {
        RuntimePermissions.hasSelfPermissions(requireActivity(), *storagePermissions) -> {
            saveWechatImage()
        }

        RuntimePermissions.shouldShowRationale(this, *storagePermissions) -> {
            showPermissionRationale(PermissionRetryCallback(this))
        }

        else -> {
            requestPermissions(storagePermissions, REQUEST_STORAGE_PERMISSION)
        }
    }
}

/**
 * Results for other request codes are ignored. A denial shows the denied dialog only when no
 * rationale would be shown; otherwise it does nothing.
 */
fun AdvertiseAddTeacherWXDialog.onRequestPermissionsResult(
    requestCode: Int,
    grantResults: IntArray,
) {
    if (requestCode != REQUEST_STORAGE_PERMISSION) return
    when {
        RuntimePermissions.verifyPermissions(*grantResults) -> {
            saveWechatImage()
        }

        !RuntimePermissions.shouldShowRationale(this, *storagePermissions) -> {
            showPermissionDeniedDialog()
        }
    }
}
