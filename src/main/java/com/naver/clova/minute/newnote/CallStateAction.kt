/*
 * Reacts to a non-idle call state by logging it. Only while recording, it also sets the shared
 * lock flag and disables the play/pause, stop-and-save and bookmark buttons. CallIdleAction holds
 * the same flag and undoes this one second after the call ends.
 */
package com.naver.clova.minute.newnote

import android.telephony.TelephonyManager
import com.naver.clova.minute.utils.NeloLogger
import kotlin.jvm.internal.Ref
import com.naver.clova.minute.utils.StringUtils

internal class CallStateAction(
    private val activity: NewNoteActivity,
    private val callControlsLocked: Ref.BooleanRef,
) : (Int) -> Unit {
    override fun invoke(state: Int) {
        // Any state other than OFFHOOK is labelled RINGING in the log.
        NeloLogger.debug(activity.logTag, "newNoteId = ${if (StringUtils.isNotNullOrEmpty(activity.newNoteId)) activity.newNoteId else activity.tempNoteId},\t${if (TelephonyManager.CALL_STATE_OFFHOOK == state) "CALL_STATE_OFFHOOK" else "CALL_STATE_RINGING"} called. isVoiceRecording=${activity.isRecording}")

        if (!activity.isRecording) {
            return
        }
        // Lock the recording controls while a call is ringing or active
        callControlsLocked.element = true

        activity.setCallControlsEnabled()
        activity.binding?.playNPause?.isEnabled = false
        activity.binding?.stopNSave?.isEnabled = false
        activity.binding?.bookmark?.isEnabled = false
    }
}
