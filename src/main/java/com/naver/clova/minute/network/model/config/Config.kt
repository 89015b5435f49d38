/*
 * Holds configuration limits for recordings, folders, keywords, text sizes and languages in one
 * data class, and derives a readable size label from maxRecordingSize.
 */
package com.naver.clova.minute.network.model.config

data class Config(
    val audioFormat: ArrayList<String>,
    val expirationTime: Long,
    val folderLimitCnt: Int,
    val maxRecordingTime: Long,
    val maxRecordingSize: Long,
    val onlineTime: Long,
    val serviceImprovementQuota: Long,
    val pingInterval: Long,
    val userKeywordMaxCount: Int? = 500,
    val userKeywordMaxTextSize: Int? = 20,
    val userKeywordMinTextSize: Int? = 2,
    val noteNameMaxTextSize: Int,
    val folderNameMaxTextSize: Int,
    val scriptBlockMaxTextSize: Int,
    val memoMaxTextSize: Int,
    val lastMemoMaxTextSize: Int,
    val attendeeNameMaxTextSize: Int,
    val attendeeNameMinTextSize: Int,
    val preferredLanguage: String,
    val availableLanguage: List<String>,
    val noteScriptKeywordLanguage: List<String>,
    val noteDownloadFileType: List<String>,
    val memoDownloadFileType: List<String>,
    val summaryMaxTextSize: Int,
    val noteSummaryLanguage: List<String>
) {
    /**
     * Recomputed on every read, so it always matches maxRecordingSize.
     */
    val displayFileMaxSize: String
        get() {
            val kByteSize = maxRecordingSize / 1024f
            val mByteSize = kByteSize / 1024f
            // Below 1 MB the label falls back to KB: 524288 bytes gives 0.5 MB, so it shows
            // "512KB".
            return if (mByteSize < 1) {
                String.format("%.2f", kByteSize).replace(".00", "") + "KB"
            } else {
                // replace(".00", "") drops only whole-number decimals: 10485760 bytes shows
                // "10MB", while 1.5 MB stays "1.50MB".
                String.format("%.2f", mByteSize).replace(".00", "") + "MB"
            }
        }
}
