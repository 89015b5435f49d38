package elsarex

import android.text.method.PasswordTransformationMethod

/**
 * Shows each typed pin digit as a mask dot, like a password field.
 */
class MaskingTransformationMethod : PasswordTransformationMethod()
