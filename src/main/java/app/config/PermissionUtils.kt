/*
 * Stateless helpers that check one runtime permission, or take an array and either request it or
 * send the user to the app's settings page.
 */
package app.config

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

object PermissionUtils {

    fun requestPermissionsOrOpenSettings(activity: Activity, permissions: Array<String>) {
        // One permission returning true is enough to open the settings page for the whole array
        // instead of showing the system prompt.
        val shouldShowRationalePermissions = permissions.any { permission ->
            ActivityCompat.shouldShowRequestPermissionRationale(
                activity,
                permission
            )
        }

        if (shouldShowRationalePermissions) {
            val intent = Intent()
            intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
            // The package URI points the settings screen at this app's own details page.
            intent.data = Uri.fromParts("package", activity.packageName, null)
            activity.startActivity(intent)
        } else {
            ActivityCompat.requestPermissions(
                activity, permissions, RequestCodes.getPermissionRequestCode()
            )
        }
    }

    /**
     * Any result other than PERMISSION_GRANTED counts as missing.
     */
    fun hasPermission(context: Context, permission: String): Boolean {
        return ContextCompat.checkSelfPermission(
            context, permission
        ) == PackageManager.PERMISSION_GRANTED
    }

}
