package app.error.compat

import app.error.platform.PlatformCompat

open class SuppressionCompat : PlatformCompat() {
    override fun addSuppressed(cause: Throwable, exception: Throwable) {
        // Throwable.addSuppressed exists from API 19. Older levels fall back to the parent
        // implementation.
        if (SdkVersion.instance.isSdkAtLeast(19)) {
            cause.addSuppressed(exception)
        }
        else {
            super.addSuppressed(cause, exception)
        }
    }

    private class SdkVersion {
        // An unknown SDK level counts as new enough
        fun isSdkAtLeast(version: Int): Boolean {
            return sdkInt == null || sdkInt >= version
        }

        companion object {
            // Read reflectively so this also works off Android; non-positive values count as unknown
            val sdkInt : Int? = try {
                Class.forName("android.os.Build\$VERSION").getField("SDK_INT").get(null) as? Int
            }
            catch (throwable : Throwable) {null}
            ?.takeIf { it > 0 }

            val instance = SdkVersion()
        }
    }
}
