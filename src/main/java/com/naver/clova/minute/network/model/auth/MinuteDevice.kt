/*
 * Models a device record and orders it using login dates parsed by parseCalendar and the app's
 * device UUID.
 */
package com.naver.clova.minute.network.model.auth

import app.config.BaseApplication
import app.healthcheck.parseCalendar
import com.naver.clova.minute.utils.AppLogger

data class MinuteDevice(
            val deviceId: String,
            val deviceName: String,
            val loginDate: String,
            val logoutDate: String,
            val registeredDate: String,
            val lastConnectedDate: String
    ) : Comparable<MinuteDevice> {

        // The current device always sorts first; others by login date, newest first.
        override fun compareTo(other: MinuteDevice): Int {
            try {
                // If either login date fails to parse, the pair compares equal.
                val pinnedDate = parseCalendar(loginDate)
                        ?.time
                        ?: return 0

                val targetDate = parseCalendar(other.loginDate)
                        ?.time
                        ?: return 0

                // Example: neither id matches the app's UUID and this login is later, so this
                // returns -1.
                if (BaseApplication.instance.deviceUuid.toString() == deviceId
                        || ((BaseApplication.instance.deviceUuid.toString() != other.deviceId
                                && pinnedDate > targetDate))) {
                    return -1
                }

                // Reached when the other device is current or this login is not later, including
                // equal dates.
                return 1
            } catch (e: Exception) {
                AppLogger.instance.error("MinuteDevice_" , "error : " + e.message)
            }
            return 0
        }
    }
