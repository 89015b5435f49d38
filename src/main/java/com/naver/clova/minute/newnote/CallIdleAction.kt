package com.naver.clova.minute.newnote

import android.os.Handler
import android.os.Looper
import com.naver.clova.minute.utils.NeloLogger
import kotlin.jvm.internal.Ref
import com.naver.clova.minute.utils.StringUtils

internal class CallIdleAction(
    private val activity: NewNoteActivity,
    private val callControlsLocked: Ref.BooleanRef,
) : (Boolean) -> Unit {
    override fun invoke(wasBusy: Boolean) {
        NeloLogger.debug(activity.logTag, "newNoteId = ${if (StringUtils.isNotNullOrEmpty(activity.newNoteId)) activity.newNoteId else activity.tempNoteId},\tCALL_STATE_IDLE called. isVoiceRecording=${activity.isRecording}")

        // The log above runs for every state, but only the end of a call continues.
        if (!wasBusy) {
            return
        }

        // Re-enable the recording controls shortly after the call that locked them has ended
        if (callControlsLocked.element) {
            // The flag is cleared now, not in the delayed block, so a second idle report inside
            // that second posts no duplicate re-enable.
            callControlsLocked.element = false
            Handler(Looper.getMainLooper()).postDelayed(
                {
                    activity.setCallControlsEnabled()
                    activity.binding?.playNPause?.isEnabled = true
                    activity.binding?.stopNSave?.isEnabled = true
                    activity.binding?.bookmark?.isEnabled = true
                }, 1000L
            )
        }
    }
}
