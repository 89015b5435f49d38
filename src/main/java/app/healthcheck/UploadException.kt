/*
 * An exception type with no message, cause or extra fields.
 */
package app.healthcheck

class UploadException : Exception() {

}
