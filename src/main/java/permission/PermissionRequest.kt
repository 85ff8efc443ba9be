package permission

/** A pending permission request that the user may let go on: [proceed] asks the system again. */
interface PermissionRequest {
    fun proceed()
}
