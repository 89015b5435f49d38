/*
 * Runs microphone recording for a note as a started, not bound, foreground service, driven by
 * intent actions for start, resume, pause, stop and shutdown. Each start or resume opens a new
 * audio file in the note's directory and opens a time segment. Each stop or pause closes the
 * recorder, appends the segment's length to segmentDurations and broadcasts the times, so
 * totalRecordingTime is the sum of closed segments plus any open one. While recording, an
 * amplitude loop on the shared executor refreshes the elapsed time, the notification and a level.
 * A timer job warns five minutes before the maximum length and then stops recording. All results
 * reach the UI as local broadcasts.
 */
package com.naver.clova.minute.audio

import android.app.Service
import android.content.Intent
import android.content.pm.ServiceInfo
import android.media.MediaRecorder
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.audio.AudioWriterAAC
import app.config.BaseApplication
import app.config.RecordingType
import app.healthcheck.HealthCheckManager
import app.healthcheck.MILLIS_PER_SECOND
import app.healthcheck.formatDuration
import app.notification.RecordingNotifier
import app.prefs.AppPrefs
import audio2.AudioCapture
import audio2.AudioReadException
import audio2.WaveFileWriter
import com.naver.clova.minute.push.model.NOTIFICATION_ID_RECORD
import com.naver.clova.minute.push.model.NOTIFICATION_ID_RECORD_5_MIN_LEFT
import com.naver.clova.minute.utils.AppLogger
import com.naver.clova.minute.utils.AppVersionUtils
import com.naver.clova.minute.utils.NeloLogger
import com.naver.clova.minute.utils.NoteUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import push.PushNotifications
import java.io.File
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.math.log10
import kotlin.math.pow
import kotlin.math.roundToInt

/**
 * Multiplies the log energy in calculateEnergy before it is squared.
 */
const val VOLUME_BOOST = 0.6
/**
 * Delay in milliseconds between two amplitude ticks in runAmplitude.
 */
const val AMPLITUDE_CHECK_INTERVAL = 100L
/**
 * Minimum gap in milliseconds between two energy-level broadcasts in getAmplitude.
 */
const val AMPLITUDE_UPDATE_INTERVAL = AMPLITUDE_CHECK_INTERVAL
/**
 * Number of leading samples of a captured block that calculateEnergy sums.
 */
const val QUIET_SAMPLE_WINDOW = 32
/**
 * Top of the MediaRecorder level scale: a full-scale peak maps to about this value.
 */
const val AMPLITUDE_SCALE = 18

class AudioService : Service() {
    private val logTag = "AudioService_"
    /**
     * Shared by the amplitude loop, the force-stop timer and the microphone reader, each launched
     * as a coroutine on this pool.
     */
    private val executor by lazy { Executors.newFixedThreadPool(3) }
    /**
     * Fixed at AAC, so each when on recordingType below takes its else branch and uses
     * AudioWriterAAC.
     */
    private val recordingType = RecordingType.RECORDING_TYPE_AAC

    private var recordingStatus = RecordingStatus.NONE
    private var filePath: String = ""

    private var noteId = ""
    /**
     * Lengths in milliseconds of closed segments. stopVoiceRecording appends one per stop or
     * pause, and ACTION_START_RECORDING clears the list. An empty list on pause or resume is
     * seeded with the total passed in the intent.
     */
    private val segmentDurations = arrayListOf<Long>()
    /**
     * Wall-clock start of the open segment, or 0 when no segment is open. stopVoiceRecording
     * resets it so the total stops growing.
     */
    private var segmentStartTime = 0L
    private val totalRecordingTime: Long
        get() {
            val elapsedTime = segmentDurations.sum()
            return if (segmentStartTime != 0L) {
                elapsedTime + System.currentTimeMillis() - segmentStartTime
            } else {
                elapsedTime
            }
        }

    /**
     * In seconds, since the timer multiplies it by MILLIS_PER_SECOND. It is read once per service
     * instance and defaults to 10800 s.
     */
    private val maxRecordingTime: Long = AppPrefs.config?.maxRecordingTime ?: (3L * SECONDS_IN_AN_HOUR)
    private var recordingTimerJob: Job? = null

    /**
     * Latest sample block from the microphone reader, used on the WAV path to compute the level.
     */
    private var audioBuffer: ShortArray? = null
    /**
     * Time of the last energy broadcast, used to throttle those broadcasts.
     */
    private var lastEnergyUpdateTime = 0L
    private var amplitudeJob: Job? = null
    private var amplitudeLoopRunning = false
    private var audioWriter: WaveFileWriter? = null
    private var audioRecorder: AudioWriterAAC? = null
    private var micRecording: Boolean = false
    private var isReady = true
    /**
     * Last formatted elapsed time shown in the notification. getAmplitude compares against it so
     * the notification is refreshed only on change.
     */
    private var notiStatus: String = "00:00"

    /**
     * We do not support binding to this service, only starting it.
     */
    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        AppLogger.instance.debug(logTag, "onCreate()")
        HealthCheckManager.instance.apply {
            clearPing(false)
            refreshPing()
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        AppLogger.instance.debug(logTag, "onStartCommand : action=${intent?.action}")
        // Every action re-reads the note id and its directory from the intent, so an intent
        // without KEY_NEW_NOTE_ID leaves noteId empty for that action.
        noteId = intent?.getStringExtra(KEY_NEW_NOTE_ID) ?: ""
        filePath = NoteUtils.getAudioFileDirectory(this, noteId)

        when (intent?.action) {
            ACTION_START_RECORDING -> {
                recordingStatus = RecordingStatus.START_REQUESTED
                // A fresh start discards earlier segments so the total begins at zero.
                segmentDurations.clear()
                segmentStartTime = 0L
                val dir = File(filePath)
                // The file index is the number of entries already in the note directory, so the
                // first file is -audio-0 and each later file gets the next number. A null listing
                // also gives 0.
                val recordingIndex = dir.list()?.size ?: 0
                NeloLogger.infoWithThrowable(logTag, "[$logTag] : action=ACTION_START_RECORDING, newNoteId=$noteId, recordingIndex=$recordingIndex")
                AppLogger.instance.debug(logTag, "onStartCommand : action=${intent.action}, filePath=$filePath, newNoteId=$noteId, recordingIndex=$recordingIndex")
                startVoiceRecording(noteId, recordingIndex)
            }
            ACTION_RESUME_RECORDING -> {
                recordingStatus = RecordingStatus.RESUMED
                val dir = File(filePath)
                // Same counting as on start, but a null listing gives 1.
                val recordingIndex = dir.list()?.size ?: 1
                // An empty list means this service instance holds no segment history, so the
                // earlier total comes from the intent as a single segment. Otherwise the in-memory
                // segments are kept.
                if (segmentDurations.isEmpty()) {
                    segmentDurations.add(intent.getLongExtra(KEY_TOTAL_RECORDING_TIME, 0))
                }
                NeloLogger.infoWithThrowable(logTag, "[$logTag] : action=ACTION_RESUME_RECORDING, newNoteId=$noteId, recordingIndex=$recordingIndex")
                AppLogger.instance.debug(logTag, "onStartCommand : action=${intent.action}, filePath=$filePath, newNoteId=$noteId, recordingIndex=$recordingIndex")
                startVoiceRecording(noteId, recordingIndex)
            }
            ACTION_PAUSE_RECORDING -> {
                if (segmentDurations.isEmpty()) {
                    // Same seeding as on resume. The notification text then comes from the seeded
                    // total rounded to a second, for example 125400 ms becomes 125000 ms.
                    segmentDurations.add(intent.getLongExtra(KEY_TOTAL_RECORDING_TIME, 0))
                    notiStatus = formatDuration(displayRecordingTime) ?: ""
                }
                isReady = true
                // The notification is re-posted with the last shown time before the recorder
                // stops, which keeps the service in the foreground while paused.
                showForegroundNotification(notiStatus)
                NeloLogger.infoWithThrowable(logTag, "[$logTag] : action=ACTION_PAUSE_RECORDING, newNoteId=$noteId, totalRecordingTime=$totalRecordingTime")
                stopVoiceRecording()
                // stopVoiceRecording has already sent ACTION_UPDATE_UI with the final times. The
                // paused event is posted 100 ms later on the main looper, so it is sent after that
                // update.
                Handler(Looper.getMainLooper()).postDelayed({
                    val i = Intent()
                    i.action = ACTION_ON_RECORDING_PAUSED
                    sendBroadcastIntent(i)
                }, 100)
            }
            ACTION_STOP_RECORDING -> {
                NeloLogger.infoWithThrowable(logTag, "[$logTag] : action=ACTION_STOP_RECORDING, newNoteId=$noteId, voiceRecordingStatus=$recordingStatus, totalRecordingTime=${totalRecordingTime}")
                stopVoiceRecording()
                // Same ordering as pause: the stopped event follows the final time update by 100
                // ms. Unlike pause, the notification is not re-posted here.
                Handler(Looper.getMainLooper()).postDelayed({
                    val i = Intent()
                    i.action = ACTION_ON_RECORDING_STOPPED
                    sendBroadcastIntent(i)
                }, 100)
            }
            ACTION_STOP_SERVICE -> {
                NeloLogger.infoWithThrowable(logTag, "[$logTag] : action=ACTION_STOP_SERVICE, newNoteId=$noteId, voiceRecordingStatus=$recordingStatus, totalRecordingTime=${totalRecordingTime}")
                // Leaves the foreground state, which removes the notification, and stops the
                // service. A running recorder is closed later by stopVoiceRecording in onDestroy.
                stopService()
            }
            ACTION_FORCE_STOP_AS_LOGOUT -> {
                NeloLogger.infoWithThrowable(logTag, "[$logTag] : action=ACTION_FORCE_STOP_AS_LOGOUT, newNoteId=$noteId, voiceRecordingStatus=$recordingStatus, totalRecordingTime=${totalRecordingTime}")
                stopVoiceRecording()
                // The service is stopped 100 ms after the recorder, on the main looper.
                Handler(Looper.getMainLooper()).postDelayed({
                    stopService()
                }, 100)
            }
        }
        // With START_NOT_STICKY the system does not recreate the service after killing it, so an
        // interrupted recording is not restarted automatically.
        return START_NOT_STICKY
    }

    // task manager에서 앱이 제거되었을 때 호출
    override fun onTaskRemoved(rootIntent: Intent?) {
        NeloLogger.infoWithThrowable(logTag, "[$logTag onTaskRemoved] : newNoteId=$noteId, calculateTotalRecodingTime=$totalRecordingTime, voiceRecordingStatus=$recordingStatus, currentActivity=${BaseApplication.instance.currentActivity}")
        AppLogger.instance.debug(logTag, "onTaskRemoved : currentActivity=${BaseApplication.instance.currentActivity}")

        try {
            // The timer is cancelled before stopVoiceRecording, so no force-stop fires after the
            // task is removed, even when no recording is active.
            recordingTimerJob?.cancel()
            recordingTimerJob = null
        } catch (e: Exception) {
            AppLogger.instance.error(logTag, "onTaskRemoved : timer job got exception.")
        }
        stopVoiceRecording()

        // The ping is cleared only when BaseApplication reports no current activity.
        if (BaseApplication.instance.currentActivity == null) {
            AppLogger.instance.debug(logTag, "currentActivity is null")
            HealthCheckManager.instance.clearPing()
        }
        stopSelf()
    }

    override fun onDestroy() {
        AppLogger.instance.debug(logTag, "AudioService is destroyed : currentActivity=${BaseApplication.instance.currentActivity}")

        try {
            recordingTimerJob?.cancel()
            recordingTimerJob = null
        } catch (e: Exception) {
            AppLogger.instance.error(logTag, "onTaskRemoved : timer job got exception.")
        }
        // stopVoiceRecording returns at once unless the status is STARTED or RESUMED, so calling
        // it after a pause or stop does nothing.
        stopVoiceRecording()

        super.onDestroy()
    }

    /**
     * num is the file index from onStartCommand. The file is named "<noteId>-audio-<num>" inside
     * filePath.
     */
    private fun startVoiceRecording(noteId: String, num: Int) {
        AppLogger.instance.debug(logTag, "startVoiceRecording")

        val audioFileName = "$noteId-audio-$num"
        val recordStatus = when (recordingType) {
            RecordingType.RECORDING_TYPE_WAV -> {
                startWavRecorder(filePath, audioFileName)
            }
            else -> {
                startAacRecorder(filePath, audioFileName)
            }
        }

        // On failure the partly created .aac file is deleted and the status becomes STOPPED, so
        // later stop calls do nothing. The recorder is closed and ACTION_ON_RECORDING_START_ERROR
        // is broadcast. No timer starts and no segment opens.
        if (!recordStatus) {
            NeloLogger.errorWithThrowable(logTag, "[$logTag] : RECORDING_START_ERROR, newNoteId=$noteId, recordingIndex=$num")
            try {
                File("$filePath/$audioFileName.aac").delete()
            } catch (e: RuntimeException) {
                NeloLogger.errorWithThrowable(logTag, "[$logTag] : recording error file delete failure")
            }

            recordingStatus = RecordingStatus.STOPPED
            when (recordingType) {
                RecordingType.RECORDING_TYPE_WAV -> {
                    stopWavRecorder()
                }
                else -> {
                    stopAacRecorder()
                }
            }
            Intent().apply {
                action = ACTION_ON_RECORDING_START_ERROR
                sendBroadcastIntent(this)
            }
            return
        }

        Intent().apply {
            // The broadcast action follows the status set in onStartCommand: START_REQUESTED gives
            // STARTED and RESUMED gives RESUMED.
            if (RecordingStatus.START_REQUESTED == recordingStatus) {
                action = ACTION_ON_RECORDING_STARTED
            } else if (RecordingStatus.RESUMED == recordingStatus) {
                action = ACTION_ON_RECORDING_RESUMED
            }
            sendBroadcastIntent(this)
        }

        // A new recording replaces any timer with one for the full maximum and moves the status to
        // STARTED. A resume keeps the status RESUMED, which stopVoiceRecording also accepts.
        if (RecordingStatus.START_REQUESTED == recordingStatus) {
            NeloLogger.infoWithThrowable(logTag, "[$logTag Start VoiceRecording] : newNoteId=$noteId, startedRecording=$recordingStatus, maxRecordingTime=$maxRecordingTime")
            recordingStatus = RecordingStatus.STARTED
            recordingTimerJob?.cancel()
            recordingTimerJob = startForceStopTimer(maxRecordingTime)
        } else if (recordingTimerJob == null) {
            // On a resume with no running timer, only the remaining seconds are scheduled. For
            // example, 3600 s already recorded out of 10800 gives a 7200 s timer. Pausing or
            // stopping cancels the timer, so each resume schedules it again.
            val elapsedTime = displayRecordingTime / MILLIS_PER_SECOND
            recordingTimerJob = startForceStopTimer(maxRecordingTime - elapsedTime)
        }

        // The segment opens only after the recorder has started, so a failed start adds no time.
        segmentStartTime = System.currentTimeMillis()
        NeloLogger.infoWithThrowable(logTag, "[$logTag Start VoiceRecording] : newNoteId=$noteId, audioFileName=$audioFileName")
    }

    /**
     * Returns true only when startRecording hands back a MediaRecorder. The amplitude loop then
     * polls that recorder for its level.
     */
    private fun startAacRecorder(audioFilePath: String, audioFileName: String): Boolean {
        audioRecorder = AudioWriterAAC()
        audioRecorder?.let {
            val mRecorder = it.startRecording(audioFilePath, audioFileName)
            if (mRecorder != null) {
                startAmplitude(mRecorder)
                return true
            }
        }
        return false
    }

    /**
     * Opens the WAV file and starts the microphone reader on the executor. The level is taken from
     * audioBuffer because no MediaRecorder exists on this path.
     */
    private fun startWavRecorder(audioFilePath: String, audioFileName: String): Boolean {
        audioWriter = WaveFileWriter(audioFilePath)
        audioWriter?.let {
            it.open(audioFileName)
            inputMicJob = startInputMicBuffer()
            startAmplitude(null)
            return true
        }
        return false
    }

    private var inputMicJob: kotlinx.coroutines.Job? = null

    /**
     * Only one amplitude loop runs at a time: a call made while amplitudeJob is set returns
     * without starting another.
     */
    private fun startAmplitude(mediaRecorder: MediaRecorder?) {
        if (amplitudeJob != null) {
            AppLogger.instance.debug(logTag, "startAmplitude already started")
            return
        }
        AppLogger.instance.debug(logTag, "startAmplitude() called.")
        amplitudeLoopRunning = true
        amplitudeJob = runAmplitude(mediaRecorder)
    }

    /**
     * Clearing the flag and cancelling the job ends the loop. amplitudeJob is reset so the next
     * start can launch a new one.
     */
    private fun stopAmplitude() {
        AppLogger.instance.debug(logTag, "stopAmplitude() called.")
        try {
            amplitudeLoopRunning = false
            amplitudeJob?.cancel()
            amplitudeJob = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Each tick launches getAmplitude on the default dispatcher and waits for it before the delay.
     * Ticks never overlap and start at least AMPLITUDE_CHECK_INTERVAL apart. An exception in one
     * tick is printed and the loop goes on.
     */
    private fun runAmplitude(mediaRecorder: MediaRecorder?): kotlinx.coroutines.Job =
        CoroutineScope(executor.asCoroutineDispatcher()).launch {
            AppLogger.instance.debug(logTag, "runAmplitude() called.")
            lastEnergyUpdateTime = System.currentTimeMillis()
            while (amplitudeLoopRunning) {
                try {
                    val updateJob = getAmplitude(mediaRecorder)
                    updateJob.join()
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
                delay(AMPLITUDE_CHECK_INTERVAL)
            }
        }

    /**
     * Reads sample blocks until stopWavRecorder clears micRecording. Each block is written to the
     * WAV file and kept in audioBuffer for the level. An AudioReadException ends the loop.
     */
    private fun startInputMicBuffer(): kotlinx.coroutines.Job =
        CoroutineScope(executor.asCoroutineDispatcher()).launch {
            AppLogger.instance.debug(logTag, "startInputMicBuffer()")
            try {
                micRecording = true
                AudioCapture.getInstance()?.initialize()
                AudioCapture.getInstance()?.start()
                while (micRecording) {
                    val inputBuffer = AudioCapture.getInstance()?.readSamples()
                    audioWriter?.write(inputBuffer!!)
                    audioBuffer = inputBuffer
                }
            } catch (e: AudioReadException) {
                e.printStackTrace()
            }
        }

    /**
     * Closes the open segment. It cancels the force-stop timer, stops the recorder, appends now
     * minus segmentStartTime and broadcasts the rounded and raw totals. Example: a segment opened
     * at 1000 and closed at 61000 adds 60000 ms.
     */
    private fun stopVoiceRecording() {
        if (RecordingStatus.STARTED != recordingStatus && RecordingStatus.RESUMED != recordingStatus) {
            return
        }
        AppLogger.instance.debug(logTag, "stopVoiceRecording")
        NeloLogger.infoWithThrowable(logTag, "[$logTag Stop VoiceRecording] : newNoteId=$noteId")
        recordingStatus = RecordingStatus.STOPPED
        recordingTimerJob?.cancel()
        recordingTimerJob = null

        when (recordingType) {
            RecordingType.RECORDING_TYPE_WAV -> {
                stopWavRecorder()
            }
            else -> {
                stopAacRecorder()
            }
        }
        // The segment is added before the broadcast below so both reported times include it.
        segmentDurations.add(System.currentTimeMillis() - segmentStartTime)
        segmentStartTime = 0
        Intent().apply {
            action = ACTION_UPDATE_UI
            putExtra(KEY_DISPLAY_RECORDING_TIME, displayRecordingTime)
            putExtra(KEY_ORIGIN_RECORDING_TIME, totalRecordingTime)
            sendBroadcastIntent(this)
        }
    }

    private fun stopAacRecorder() {
        // Stops the recorder first, then the amplitude loop that polls it.
        audioRecorder!!.stopRecording()
        stopAmplitude()
    }

    private fun stopWavRecorder() {
        // Finishes the WAV file and cancels the reader. Capture is stopped and released only while
        // micRecording is set, and the flag is then cleared.
        audioWriter?.finish()
        inputMicJob?.cancel()

        if (micRecording) {
            AudioCapture.getInstance()?.stop()
            AudioCapture.getInstance()?.release()
            micRecording = false
        }

        stopAmplitude()
    }

    private fun sendBroadcastIntent(intent: Intent) {
        // LocalBroadcastManager delivers these intents only to receivers registered in this app
        // process.
        LocalBroadcastManager.getInstance(BaseApplication.instance).sendBroadcast(intent)
    }

    // UI와는 별도로 백그라운드에서 갱신
    private fun getAmplitude(mediaRecorder: MediaRecorder?): kotlinx.coroutines.Job {
        // In one tick the elapsed time goes to the UI and the notification only when its formatted
        // text changes. The level is sent at most once per AMPLITUDE_UPDATE_INTERVAL.
        return CoroutineScope(Dispatchers.Default).launch {
            try {
                val recodingTime = displayRecordingTime
                val formatTime = formatDuration(recodingTime) ?: ""
                if (notiStatus != formatTime) {
                    notiStatus = formatTime
                    Intent().apply {
                        action = ACTION_UPDATE_UI
                        putExtra(KEY_DISPLAY_RECORDING_TIME, displayRecordingTime)
                        putExtra(KEY_ORIGIN_RECORDING_TIME, totalRecordingTime)
                        sendBroadcastIntent(this)
                    }

                    if (recodingTime >= (AppPrefs.config?.maxRecordingTime
                                ?: (3L * SECONDS_IN_AN_HOUR)) * MILLIS_PER_SECOND
                    ) {
                        isReady = true
                    }
                    showForegroundNotification(formatTime)
                }

                // For MediaRecorder the level is AMPLITUDE_SCALE times the square root of
                // maxAmplitude over 32768, since 10^(10·log10(x)/20) equals sqrt(x). maxAmplitude
                // reports the peak since its previous call. A peak of 8192 gives 18·0.5 = 9, and a
                // peak of 0 gives 0. Without a recorder the energy of audioBuffer is used, or 0
                // before the first block.
                val amplitudeScale: Int = when {
                    (mediaRecorder == null) -> {
                        audioBuffer?.let {
                            synchronized(it) {
                                calculateEnergy(it).roundToInt()
                            }
                        } ?: 0
                    }
                    else -> {
                        (AMPLITUDE_SCALE * 10.0.pow(
                            (10.0f * log10(mediaRecorder.maxAmplitude / 32768.0f)
                                .toFloat() / 20.0f).toDouble()
                        )).roundToInt()
                    }
                }

                // 0.1초 이상 걸러 최신값으로 sending
                if (System.currentTimeMillis() > lastEnergyUpdateTime + AMPLITUDE_UPDATE_INTERVAL) {
                    lastEnergyUpdateTime = System.currentTimeMillis()
                    Intent().apply {
                        action = ACTION_UPDATE_UI
                        putExtra(KEY_ENERGY_LEVEL, amplitudeScale)
                        sendBroadcastIntent(this)
                    }
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
                AppLogger.instance.error(logTag, e.toString())
                // When any step of the tick throws, a level of 0 is broadcast in place of a
                // computed one.
                Intent().apply {
                    action = ACTION_UPDATE_UI
                    putExtra(KEY_ENERGY_LEVEL, 0)
                    sendBroadcastIntent(this)
                }
            }
        }
    }

    // force stop 5분 전까지 대기
    private fun startForceStopTimer(elapsedMaxRecordingTime: Long): kotlinx.coroutines.Job {
        // The argument is the remaining time in seconds. Example: 10800 s waits 10500 s, warns,
        // waits 300 s more, then stops. With 300 s or less remaining the first delay is not
        // positive, so the warning comes at once.
        return CoroutineScope(executor.asCoroutineDispatcher()).launch {
            delay((elapsedMaxRecordingTime - FIVE_MINUTE) * MILLIS_PER_SECOND)
            AppLogger.instance.debug(logTag, "newNoteId = $noteId,\tfiveMinLeftTimerTask run() calculateTotalRecodingTime=$totalRecordingTime, voiceRecordingStatus=$recordingStatus")
            NeloLogger.infoWithThrowable(logTag, "[$logTag fiveMinLeftTimerTask] : newNoteId=${noteId}, calculateTotalRecodingTime=$totalRecordingTime, voiceRecordingStatus=$recordingStatus")
            PushNotifications.showRecordingFiveMinLeftNotification(this@AudioService)
            Intent().apply {
                action = ACTION_ON_FIVE_MINUTE_LEFT
                sendBroadcastIntent(this)
            }

            delay(FIVE_MINUTE * MILLIS_PER_SECOND)
            AppLogger.instance.debug(logTag, "newNoteId = $noteId,\tforceStopRecordingTimerTask run() calculateTotalRecodingTime=$totalRecordingTime, voiceRecordingStatus=$recordingStatus")
            NeloLogger.infoWithThrowable(logTag, "[$logTag forceStopRecordingTimerTask] : newNoteId=${noteId}, calculateTotalRecodingTime=$totalRecordingTime, voiceRecordingStatus=$recordingStatus")
            PushNotifications.cancelNotification(this@AudioService, NOTIFICATION_ID_RECORD_5_MIN_LEFT)
            // stopVoiceRecording cancels recordingTimerJob, which is this coroutine. The calls
            // after it do not suspend, so the stopped notification and broadcast are still sent.
            stopVoiceRecording()
            PushNotifications.showRecordingStoppedNotification(this@AudioService)
            Intent().apply {
                action = ACTION_ON_RECORDING_FORCE_STOPPED
                sendBroadcastIntent(this)
            }
        }
    }

    // 총 녹음 시간을 초 단위로 반올림한 값 (ms)
    private val displayRecordingTime: Long
        get() = (Math.rint(totalRecordingTime.toDouble() / 1000.0) * 1000).toLong()

    /**
     * Sums the squares of the first QUIET_SAMPLE_WINDOW samples, divides by 320, takes log10,
     * multiplies by VOLUME_BOOST and squares. Example: 32 samples of 1000 give 3.2e7, then 1e5,
     * log10 5, times 0.6 is 3, squared 9. A silent block returns 0. A block shorter than 32
     * samples throws inside the try, is logged and returns 0.
     */
    private fun calculateEnergy(buffer: ShortArray): Float {
        var result = 0.0f
        try {
            var sum = 0.0f
            for (i in 0 until QUIET_SAMPLE_WINDOW) {
                sum += buffer[i].toDouble().pow(2.0).toFloat()
            }
            if (sum != 0.0f) {
                result =
                    (log10((sum / 320).toDouble()).toFloat() * VOLUME_BOOST).toDouble()
                        .pow(2.0).toFloat()
            }
        } catch (e: Exception) {
            AppLogger.instance.error(logTag, String.format("%s", e.message))
        }
        return result
    }

    private fun stopService() {
        // Passing true removes the notification before the service stops itself.
        stopForeground(true)
        stopSelf()
    }

    /**
     *  녹음 진행 중이라는 foreground notification 표시
     */
    private fun showForegroundNotification(newStatus: String) {
        // Each call reuses NOTIFICATION_ID_RECORD, so the shown notification is updated in place.
        // From Android R on the microphone foreground type is declared.
        val notification = RecordingNotifier.buildRecordingNotification(this, newStatus)

        if (AppVersionUtils.isAndroidROrLater()) {
            startForeground(NOTIFICATION_ID_RECORD, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE)
        } else {
            startForeground(NOTIFICATION_ID_RECORD, notification)
        }

        isReady = !isReady
    }

    /**
     * NONE until the first action. START_REQUESTED or RESUMED is set by onStartCommand, STARTED
     * once a new recording runs, and STOPPED after any stop or failed start.
     */
    enum class RecordingStatus {
        NONE, START_REQUESTED, STARTED, RESUMED, STOPPED
    }

    companion object AudioServiceCompanion {
        /**
         * The ACTION_ constants without ON are what callers put in the service intent. The
         * ACTION_ON_ values and ACTION_UPDATE_UI come back as local broadcasts.
         */
        internal const val ACTION_START_RECORDING = "start_recording"
        internal const val ACTION_STOP_RECORDING = "stop_recording"
        internal const val ACTION_PAUSE_RECORDING = "pause_recording"
        internal const val ACTION_RESUME_RECORDING = "resume_recording"
        internal const val ACTION_STOP_SERVICE = "stop_service"
        private const val ACTION_FORCE_STOP_AS_LOGOUT = "force_stop_as_logout"

        // broadcast action name
        internal const val ACTION_ON_RECORDING_STARTED = "on_recording_started"
        internal const val ACTION_ON_RECORDING_RESUMED = "on_recording_resumed"
        internal const val ACTION_ON_RECORDING_STOPPED = "on_recording_stopped"
        internal const val ACTION_ON_RECORDING_PAUSED = "on_recording_paused"
        internal const val ACTION_ON_RECORDING_START_ERROR = "on_recording_start_error"
        internal const val ACTION_ON_RECORDING_FORCE_STOPPED = "on_recording_force_stopped"
        internal const val ACTION_ON_FIVE_MINUTE_LEFT = "on_five_minute_left"

        internal const val KEY_NEW_NOTE_ID = "note_note_id"
        internal const val KEY_TOTAL_RECORDING_TIME = "total_recording_time"
        /**
         * The display key carries the total rounded to a whole second and the origin key the raw
         * total, both in milliseconds.
         */
        internal const val KEY_DISPLAY_RECORDING_TIME = "display_recording_time"
        internal const val KEY_ORIGIN_RECORDING_TIME = "origin_recording_time"

        internal const val ACTION_UPDATE_UI = "update_ui"
        internal const val KEY_ENERGY_LEVEL = "energy_level"

        // seconds
        private const val SECONDS_IN_AN_HOUR = 3600L
        /**
         * Five minutes in seconds. It is the lead time of the warning and also the last wait
         * before the force stop.
         */
        private const val FIVE_MINUTE = 300L
    }
}
