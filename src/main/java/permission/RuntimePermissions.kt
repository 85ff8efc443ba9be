package permission

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

/** Runtime permission checks. */
object RuntimePermissions {
    /** True when every permission is granted. */
    @JvmStatic
    fun hasSelfPermissions(context: Context, vararg permissions: String): Boolean =
        permissions.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }

    /** True when the system advises explaining one of the permissions before asking again. */
    @JvmStatic
    fun shouldShowRationale(fragment: Fragment, vararg permissions: String): Boolean =
        permissions.any { fragment.shouldShowRequestPermissionRationale(it) }

    /** True when every request result is a grant (and there is at least one). */
    @JvmStatic
    fun verifyPermissions(vararg grantResults: Int): Boolean =
        grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }
}
