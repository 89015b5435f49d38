/*
 * Defines the fixed set of eleven interest options, each pairing a stored key with a display
 * string resource and a Firebase key. The companion builds this set and offers lookups from a
 * stored key to its entry or to its Firebase key.
 */
package com.naver.clova.minute.my.model

import com.linecorp.clova.note.R

/**
 * As a data class, equality compares all three fields, while the lookups below match on key alone.
 */
data class Interest(
    val key: String,
    val nameResId: Int,
    val firebaseKey: String
) {
    companion object {
        // interest key
        val KEY_option_1 = "registration_interest_option_1"
        val KEY_option_2 = "registration_interest_option_2"
        val KEY_option_3 = "registration_interest_option_3"
        val KEY_option_4 = "registration_interest_option_4"
        val KEY_option_5 = "registration_interest_option_5"
        val KEY_option_6 = "registration_interest_option_6"
        val KEY_option_7 = "registration_interest_option_7"
        val KEY_option_8 = "registration_interest_option_8"
        val KEY_option_9 = "registration_interest_option_9"
        val KEY_option_10 = "registration_interest_option_10"
        val KEY_option_11 = "registration_interest_option_11"

        /**
         * Returns a new list on each call, ordered option 1 to 11, so a caller can change it
         * without affecting later calls.
         */
        fun getInterestList(): ArrayList<Interest> {
            return arrayListOf(
                Interest(
                    KEY_option_1,
                    R.string.registration_interest_option_1,
                    "interest_society"
                ),
                Interest(
                    KEY_option_2,
                    R.string.registration_interest_option_2,
                    "interest_economy"
                ),
                Interest(
                    KEY_option_3,
                    R.string.registration_interest_option_3,
                    "interest_itscience"
                ),
                Interest(KEY_option_4, R.string.registration_interest_option_4, "interest_media"),
                Interest(
                    KEY_option_5,
                    R.string.registration_interest_option_5,
                    "interest_education"
                ),
                Interest(KEY_option_6, R.string.registration_interest_option_6, "interest_sales"),
                Interest(
                    KEY_option_7,
                    R.string.registration_interest_option_7,
                    "interest_marketing"
                ),
                Interest(KEY_option_8, R.string.registration_interest_option_8, "interest_law"),
                Interest(
                    KEY_option_9,
                    R.string.registration_interest_option_9,
                    "interest_medical"
                ),
                Interest(
                    KEY_option_10,
                    R.string.registration_interest_option_10,
                    "interest_culture"
                ),
                Interest(KEY_option_11, R.string.registration_interest_option_11, "interest_etc")
            )
        }

        /**
         * Scans a newly built list for the first entry whose key equals the argument; an unknown
         * key gives null rather than an error, and KEY_option_8, for example, gives
         * "interest_law".
         */
        fun getInterestFirebaseKey(key: String): String? {
            return getInterestList()
                .firstOrNull { it.key == key }?.firebaseKey
        }

        /**
         * Runs the same scan as getInterestFirebaseKey but returns the whole entry, or null when
         * no key matches.
         */
        fun findInterestByKey(key: String): Interest? {
            return getInterestList()
                .firstOrNull { it.key == key }
        }
    }
}
