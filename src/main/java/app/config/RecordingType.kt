/*
 * Lists the two recording formats, each carrying its lowercase format string.
 */
package app.config

enum class RecordingType(val type: String) {
    RECORDING_TYPE_WAV("wav"),
    RECORDING_TYPE_AAC("aac");
}
