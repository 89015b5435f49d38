/*
 * Maps share validity periods, each with a string id and a length in days, and converts between
 * the two.
 */
package app.config

enum class SharePeriod(val expiredId: String, val extension: Int) {
    VAILD_PERIOD_1DAYS("notemain_titlebar_share_validperiod_1days", 1),
    VAILD_PERIOD_7DAYS("notemain_titlebar_share_validperiod_7days", 7),
    VAILD_PERIOD_30DAYS("notemain_titlebar_share_validperiod_30days", 30),
    VAILD_PERIOD_90DAYS("notemain_titlebar_share_validperiod_90days", 90),
    VAILD_PERIOD_180DAYS("notemain_titlebar_share_validperiod_180days", 180),
    VAILD_PERIOD_1YEAR("notemain_titlebar_share_validperiod_1year", 365),
    VAILD_PERIOD_3YEARS("notemain_titlebar_share_validperiod_3years", 1095);

    companion object {
        /**
         * Linear scan by id; an unknown id falls back to VAILD_PERIOD_7DAYS rather than failing.
         */
        fun findByExpiredId(expiredId: String): SharePeriod {
            val entries = values()
            for (entry in entries) {
                if (entry.expiredId == expiredId) {
                    return entry
                }
            }
            return VAILD_PERIOD_7DAYS
        }

        /**
         * Reverse lookup by days; e.g. 30 gives the 30-day id, while 14 matches nothing, so the
         * 7-day id is returned.
         */
        fun getExpiredIdByExtension(extension: Int): String {
            val entries = values()
            for (entry in entries) {
                if (entry.extension == extension) {
                    return entry.expiredId
                }
            }
            return VAILD_PERIOD_7DAYS.expiredId
        }
    }
}
