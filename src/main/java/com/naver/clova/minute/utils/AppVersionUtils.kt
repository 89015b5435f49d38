/*
 * Reports the installed app's version name, compares two version strings with VersionComparator,
 * and checks the device's Android API level against platform version codes. The top-level
 * functions hold the logic. The AppVersionUtils object forwards to them one to one and adds three
 * feature checks built on the API-level checks, so both call styles give the same answer.
 */
package com.naver.clova.minute.utils

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import version.VersionComparator

fun getCurrentAppVersion(context: Context): String {
    val pm = context.packageManager
    val packageName = context.packageName

    // Falls back to "Unknown" both when the package info has no versionName and when the lookup
    // throws NameNotFoundException, so callers always get a non-null string.
    val versionName: String = try {
        val pi = pm.getPackageInfo(packageName, 0)
        pi.versionName ?: "Unknown"
    } catch (e: PackageManager.NameNotFoundException) {
        AppLogger.instance.errorWithThrowable(
            "Version_getCurrentAppVersion()",
            e.message!!, e
        )
        "Unknown"
    }

    return versionName
}

fun isVersionMatching(
    currentVersion: String?,
    targetVersion: String?
): Boolean {
    var result = false
    // Null or empty input on either side returns false before any VersionComparator is built.
    if (currentVersion == null || currentVersion.isEmpty()
        || targetVersion == null || targetVersion.isEmpty()
    ) {
        return false
    }

    // A match means the current version is higher than or equal to the target as VersionComparator
    // ranks them. A current version below the target leaves result false.
    if ((VersionComparator(currentVersion).isHigherThan(targetVersion))
        || (VersionComparator(currentVersion).isEqual(targetVersion))
    ) {
        result = true
    }

    return result
}

/**
 * Each check compares the running device's SDK_INT with a platform version code, so it is true on
 * that release and on every later one.
 */
fun isAndroidQOrLater(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q

fun isAndroidROrLater(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R

fun isAndroidTOrLater(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU

fun isAndroidOOrLater(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O

fun isAndroidPOrLater(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P

fun isAndroidSOrLater(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S

/**
 * The same checks as the top-level functions above, for callers that use them as
 * AppVersionUtils.x().
 */
object AppVersionUtils {
    /**
     * The calls are fully qualified because, inside this object, an unqualified name resolves to
     * the member itself and would recurse.
     */
    fun getCurrentAppVersion(context: Context): String =
        com.naver.clova.minute.utils.getCurrentAppVersion(context)

    fun isVersionMatching(currentVersion: String?, targetVersion: String?): Boolean =
        com.naver.clova.minute.utils.isVersionMatching(currentVersion, targetVersion)

    fun isAndroidQOrLater(): Boolean = com.naver.clova.minute.utils.isAndroidQOrLater()

    fun isAndroidROrLater(): Boolean = com.naver.clova.minute.utils.isAndroidROrLater()

    fun isAndroidTOrLater(): Boolean = com.naver.clova.minute.utils.isAndroidTOrLater()

    fun isAndroidOOrLater(): Boolean = com.naver.clova.minute.utils.isAndroidOOrLater()

    fun isAndroidPOrLater(): Boolean = com.naver.clova.minute.utils.isAndroidPOrLater()

    fun isAndroidSOrLater(): Boolean = com.naver.clova.minute.utils.isAndroidSOrLater()

    /** AudioFocusRequest exists from O. */
    fun isAudioFocusRequestSupported(): Boolean = isAndroidOOrLater()

    /** startForeground with a service type exists from Q. */
    fun isForegroundServiceTypeSupported(): Boolean = isAndroidQOrLater()

    /** PendingIntent needs FLAG_IMMUTABLE or FLAG_MUTABLE from S. */
    fun isImmutableFlagRequired(): Boolean = isAndroidSOrLater()
}
