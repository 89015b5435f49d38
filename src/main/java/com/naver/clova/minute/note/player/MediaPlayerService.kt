/*
 * Plays one note's audio, stored as several files, as a single timeline inside a media browser
 * service, and keeps a media session, a foreground notification and in-process broadcasts in step
 * with playback. Commands arrive as intents in onStartCommand, as notification buttons, or as
 * session transport callbacks, and all of them reach the same play, pause and seek methods.
 * Loading reads every file's duration, so a timeline position in milliseconds maps to fileIndex
 * plus seekPositionInFile. Each prepare() is followed by onPrepared, which starts playback only if
 * playRequested is set; onCompletion uses this to chain into the next file. Progress is broadcast
 * every 500 ms from a main-looper handler until pause, seek, completion of the last file or
 * teardown removes it.
 */
package com.naver.clova.minute.note.player

import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.content.res.Configuration
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.telephony.TelephonyManager
import androidx.core.app.NotificationCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.media.MediaBrowserServiceCompat
import androidx.media.app.NotificationCompat.MediaStyle
import androidx.media.session.MediaButtonReceiver
import com.linecorp.clova.note.R
import com.naver.clova.minute.push.model.NOTIFICATION_ID_MEDIA_PLAYER
import com.naver.clova.minute.utils.AppLogger
import com.naver.clova.minute.utils.AppVersionUtils
import com.naver.clova.minute.utils.NeloLogger
import app.analytics.AnalyticsLogger
import app.analytics.NoteDetailEvents
import app.config.BaseApplication
import app.newnote.CallStateManager
import app.healthcheck.HealthCheckManager
import push.PushChannel
import push.PushNotifications
import java.io.File
import java.io.FileInputStream
import java.io.IOException

/**
 * Implements the player and audio-focus listener interfaces itself, so the MediaPlayer and
 * AudioManager call back into this same instance and its shared fields.
 */
class MediaPlayerService : MediaBrowserServiceCompat(),
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnCompletionListener,
        AudioManager.OnAudioFocusChangeListener {

    /**
     * Actions handled by onStartCommand are commands; the ACTION_ON_* actions are only sent out by
     * sendLocalBroadcast. The NOTI_* play and pause variants do the same work as PLAY and PAUSE
     * but log different analytics events.
     */
    companion object {
        val ACTION_INIT_PLAYER = "init_player"
        val ACTION_PLAY = "play"
        val ACTION_PAUSE = "pause"
        val ACTION_REMOVE_NOTIFICATION = "remove_notification"
        val ACTION_STOP = "stop"

        val ACTION_NOTI_PLAY = "noti_play"
        val ACTION_NOTI_PAUSE = "noti_pause"
        val ACTION_REWIND = "noti_rewind"
        val ACTION_FAST_FORWARD = "noti_fastforward"

        val ACTION_SPEED = "speed"
        val ACTION_SEEK_TO = "seek_to"

        /**
         * Resets the index and the pending offset and drops a pending play request, without
         * touching the player.
         */
        val ACTION_CLEAR_REQUESTED_PLAY = "clear_requested_play"
        val ACTION_UPDATE_TITLE = "update_title"

        // 재생 상태를 클라이언트에 알리는 broadcast
        val ACTION_ON_PLAYER_INITIALIZED = "on_player_initialized"
        val ACTION_ON_PLAYER_PREPARED = "on_player_prepared"
        val ACTION_ON_PLAYER_COMPLETION = "on_player_completion"
        /**
         * Carried with KEY_POSITION in whole seconds of the full timeline, not milliseconds.
         */
        val ACTION_ON_PLAYER_PROGRESS = "on_player_progress"
        val ACTION_ON_PLAYER_PLAY_PAUSE = "on_player_play_pause"

        val KEY_SPEED = "key_speed"
        val KEY_POSITION = "key_position"
        /**
         * Set on a completion broadcast only when the file list is empty.
         */
        val KEY_LIST_EMPTY = "key_list_empty"
        /**
         * Set on a completion broadcast when the last file has finished.
         */
        val KEY_IS_PLAYER_OVER = "key_is_player_over"
        /**
         * Read only by ACTION_SEEK_TO; it defaults to false when absent.
         */
        val KEY_PLAY_REQUESTED = "key_play_requested"
        /**
         * Must hold a serializable ArrayList of File; any other type is treated as if no list was
         * sent.
         */
        val KEY_FILE_LIST = "key_file_list"

        val KEY_DURATION = "key_duration"
        val KEY_IS_PLAYING = "key_is_playing"
        val KEY_NOTE_TITLE = "key_note_title"
        val KEY_NOTE_DESC = "key_note_desc"
        val KEY_NOTE_ID = "key_note_id"

        /**
         * Skip length in milliseconds for rewind and fast-forward; when it is absent,
         * defaultSeekMs is used and the 15-second analytics events are logged.
         */
        val KEY_MOVE_TIME = "key_move_time"
    }

    /**
     * Files are played back to back in list order; the position of every file in the timeline
     * depends on this order.
     */
    private var audioFileList = ArrayList<File>()
    // audioFileList 에 초기화 이후 duration 정보 입력
    private val audioFileDurations = ArrayList<Long>()

    /**
     * Created once by the first successful load and kept through stopPlayback, which only
     * deactivates it.
     */
    private var mediaSession: MediaSessionCompat? = null
    /**
     * Attached on the first play, so transport controls reach this service only after playback has
     * been started once.
     */
    private var mediaPlayerCallback: MediaPlayerCallback? = null

    /**
     * Null means nothing is loaded; stopPlayback, onDestroy and onTaskRemoved release the player
     * and set this back to null.
     */
    private var mediaPlayer: MediaPlayer? = null

    // list index
    private var fileIndex: Int = 0
    // file 내 재생 시점을 기록(millisecond)
    // onPrepared() 에서 참고
    // 새로 재생하거나, resume 하는 경우 -1
    private var seekPositionInFile: Int = -1
    /**
     * A one-shot request that onPrepared consumes and clears; it is set by a play before loading,
     * by the completion of a file that isn't the last, and by seekTo.
     */
    private var playRequested: Boolean = false
    /**
     * Stored while paused and applied by updateSpeed right after start() in playFromCallback.
     */
    private var speed:Float = 1F

    /**
     * Main-looper handler that runs progressRunnable; removeCallbacks on it is how every stop path
     * halts progress broadcasts.
     */
    private val handler = Handler(Looper.getMainLooper())
    private var noteTitle = ""
    /**
     * Current note; onStartCommand drops commands that carry a different id while this is set.
     */
    private var noteId:String? = null
    private var noteDesc = ""
    private val tag = this::class.java.simpleName + "_"

    /**
     * Skip length in milliseconds for notification and session rewind and fast-forward.
     */
    private val defaultSeekMs = 15000L
    private val playbackRecorder = NoteDetailEvents()

    /**
     * Builds a timeline position: durations of earlier files, plus the offset in the current file,
     * plus time, capped at the total, and keeps the player's current playing state. Example:
     * durations [60000, 90000], fileIndex 1, offset 30000, time 15000 gives 60000 + 30000 + 15000
     * = 105000, which is under 150000, so seekTo lands in file 1 at 45000.
     */
    private fun seekForward(time: Long) {
        if(mediaPlayer == null) return
        val msBeforeCurrentFile = audioFileDurations.subList(0, fileIndex).sum()
        // After seekTo the player is reset and prepared at 0, and the target offset waits in
        // seekPositionInFile until play; a positive pending offset is therefore preferred over
        // currentPosition, which would still read 0.
        val currentFileSeekPosition = (if (0 < seekPositionInFile) seekPositionInFile else mediaPlayer!!.currentPosition)
        var newPosition = msBeforeCurrentFile + currentFileSeekPosition + time
        val totalDuration = audioFileDurations.sum()
        // A target at or past the total lands exactly at the end of the last file, and seekTo then
        // clears playRequested.
        newPosition = if (totalDuration < newPosition) totalDuration else newPosition
        seekTo(newPosition, mediaPlayer!!.isPlaying)
    }

    /**
     * Reads the duration metadata in milliseconds; if the key is missing or the retriever throws a
     * RuntimeException (which is logged), the result is 0.
     */
    private fun getDurationFromFile(file: File): Long {
        val metaDataRetriever = MediaMetadataRetriever()
        var duration: Long = 0
        try {
            metaDataRetriever.setDataSource(this, Uri.fromFile(file))
            metaDataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.let {
                duration = it.toLong()
            }
        }
        catch (e: RuntimeException) {
            NeloLogger.error(tag, "getDurationFormFile path=${file.absolutePath}, message=${e.message}")
        }
        return duration
    }

    // 이전 input file, mediaSession 초기화
    // input file 설정 후 다음 파일 로드
    private fun loadAudioFiles(fileList: ArrayList<File>?) {
        // An empty non-null list clears the current files, so the isEmpty check below returns.
        fileList?.let {
            this.audioFileList.clear()
            if (fileList.isNotEmpty()) {
                this.audioFileList.addAll(fileList)
            }
        }

        if (audioFileList.isEmpty()) {
            return
        }

        // Durations are read again on every call, synchronously and one file at a time.
        audioFileDurations.clear()
        audioFileDurations.addAll(audioFileList.map { getDurationFromFile(it) })

        val context = applicationContext

        // The session is built only once; its title is the noteTitle of that moment, and play
        // refreshes it later.
        if(mediaSession == null) {
            mediaSession = MediaSessionCompat(context, tag).apply {
                setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS or MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS)
                setMetadata(MediaMetadataCompat.Builder()
                    .putString(MediaMetadataCompat.METADATA_KEY_TITLE, noteTitle)
                    .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, " ")
                    .build())
                // Inside apply, sessionToken resolves to the session's own token, which is then
                // published as the service's token for browser clients.
                this@MediaPlayerService.sessionToken = sessionToken
            }
        }

        // MediaPlayer 를 처음 로드한 경우
        if (mediaPlayer == null) {
            // Listeners are set before prepare() so that the prepared callback reaches onPrepared;
            // the partial wake lock keeps the CPU running during playback. An IOException is only
            // printed and leaves the player unprepared.
            mediaPlayer = MediaPlayer().apply {
                setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK)
                setOnPreparedListener(this@MediaPlayerService)
                setOnCompletionListener(this@MediaPlayerService)
                setOnSeekCompleteListener(this@MediaPlayerService)
                try {
                    // Loads the file at fileIndex: 0 after an init, or the file a seek chose when
                    // seekTo triggers the load.
                    setDataSource(FileInputStream(audioFileList[fileIndex].path).fd)
                    prepare()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }

        // Tells the client the total length in milliseconds of all files.
        Intent().apply {
            action = ACTION_ON_PLAYER_INITIALIZED
            putExtra(KEY_DURATION, audioFileDurations.sum())
            sendLocalBroadcast(this)
        }
    }

    /**
     * Order: the session is marked paused at the offset within the current file, the player
     * pauses, the notification switches to a Play button, the client is told, and then progress
     * updates stop.
     */
    private fun pausePlayback() {
        AppLogger.debug(tag, "pause() : speed=$speed, mediaPlayer=$mediaPlayer, audioFileList=$audioFileList")
        if (audioFileList.isEmpty()) {
            return
        }

        // mediaService 와 MediaController 가 서로 stateChanged 콜백으로 상태를 동기화
        mediaSession?.setPlaybackState(PlaybackStateCompat.Builder()
                .setState(PlaybackStateCompat.STATE_PAUSED, mediaPlayer?.currentPosition?.toLong() ?: 0, speed)
                .setActions(PlaybackStateCompat.ACTION_PLAY or PlaybackStateCompat.ACTION_PAUSE or PlaybackStateCompat.ACTION_REWIND or PlaybackStateCompat.ACTION_FAST_FORWARD)
                .build())

        mediaPlayer?.pause()

        // 알림 상태 업데이트
        this@MediaPlayerService.showNotification(false)

        // 클라이언트에 재생 상태 업데이트
        Intent().apply {
            action = ACTION_ON_PLAYER_PLAY_PAUSE
            putExtra(KEY_IS_PLAYING, false)
            sendLocalBroadcast(this)
        }

        // Without this, the runnable would go on broadcasting the same position while paused.
        handler.removeCallbacks(progressRunnable)
    }

    /**
     * Created lazily when onCreate starts listening. The second callback pauses only when audio is
     * actually playing; the third reports true only for the ringing state.
     */
    private val callManager by lazy {CallStateManager(
        { isCallIdle ->
            AppLogger.debug(tag, "hang up the phone.")
        },
        { phoneState ->
            AppLogger.debug(tag, "called.")

            if (mediaPlayer?.isPlaying == true) {
                pausePlayback()
            }
        },
        { state ->
            (TelephonyManager.CALL_STATE_RINGING == state)
        }
    )}

    // request focus 설정한 경우에만 재생
    private fun playFromCallback() {
        //콜 진행 상황 파악하여
        if(callManager.isBusy){
            // While a call is busy nothing plays and no audio focus is requested; the client and
            // the session are told the state is paused instead.
            Intent().apply {
                action = ACTION_ON_PLAYER_PLAY_PAUSE
                putExtra(KEY_IS_PLAYING, false)
                sendLocalBroadcast(this)
            }

            mediaPlayer?.let { media_player ->
                mediaSession?.setPlaybackState(PlaybackStateCompat.Builder()
                    .setState(PlaybackStateCompat.STATE_PAUSED, media_player.currentPosition.toLong(), speed)
                    .setActions(PlaybackStateCompat.ACTION_PLAY or PlaybackStateCompat.ACTION_PAUSE or PlaybackStateCompat.ACTION_REWIND or PlaybackStateCompat.ACTION_FAST_FORWARD)
                    .build())
            }

            // The notification is refreshed only if it is already shown, so a refused play does
            // not put the service into the foreground.
            val noti = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            // 알림이 있는 경우 업데이트
            noti.activeNotifications.firstOrNull { it.id == NOTIFICATION_ID_MEDIA_PLAYER?.toInt() }?.let {
                this@MediaPlayerService.showNotification(false)
            }

            return
        }

        AppLogger.debug(tag, "play() : speed=$speed, mediaPlayer=$mediaPlayer, audioFileList=$audioFileList")

        if (audioFileList.isEmpty()) {
            return
        }

        // initialize 되지 않은 경우 파일 로드 후 onPrepared() 에서 처리
        if (mediaPlayer == null) {
            // The player was released, so the current list is reloaded and the request is parked
            // in playRequested; onPrepared then calls this method again with a player ready.
            AppLogger.debug(tag, "play() : mediaPlayer is null")
            playRequested = true
            loadAudioFiles(null)
            return
        }

        // Attaches the session callback on first play so that media buttons and controllers go
        // through MediaPlayerCallback.
        if (mediaPlayerCallback == null) {
            AppLogger.debug(tag, "play() : mediaPlayerCallback is null")
            mediaPlayerCallback = MediaPlayerCallback()
            mediaSession?.setCallback(mediaPlayerCallback)
        }

        // The newer path asks for full focus with this service as listener. The older path asks
        // for transient, may-duck focus with a null listener, so onAudioFocusChange is not called
        // on that path.
        val audioManager = applicationContext.getSystemService (Context.AUDIO_SERVICE) as AudioManager
        val audioFocusRequest = if (AppVersionUtils.isAudioFocusRequestSupported()) {
            audioManager.requestAudioFocus(
                AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN).run {
                    setOnAudioFocusChangeListener(this@MediaPlayerService)
                    setAudioAttributes(AudioAttributes.Builder().run {
                        setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        build()
                    })
                    build()
                }
            )
        } else {
            audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK)
        }

        // Without focus the method returns before any state, notification or broadcast change.
        if (audioFocusRequest != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            //없는 경우.
            AppLogger.debug(tag, "play() : audioFocusRequest is not granted.")
            return
        }

        var mp = mediaPlayer!!

        // 마지막 파일에서의 재생 상태이면, 다시 처음으로 seek
        if (fileIndex == audioFileDurations.size - 1 && seekPositionInFile == audioFileDurations[fileIndex].toInt()) {
            AppLogger.debug(tag, "play() : seek")

            seekTo(0, true)
            return
        }

        // 기존 재생 파일에 seekPosition 이 있을 경우
        if(seekPositionInFile > -1){
            AppLogger.debug(tag, "play() : seekPosition")

            mp.seekTo(seekPositionInFile)
            seekPositionInFile = -1
        }

        // The position reported to the session is the offset within the current file, not the
        // timeline position.
        mediaSession?.setPlaybackState(PlaybackStateCompat.Builder()
                .setState(PlaybackStateCompat.STATE_PLAYING, mp.currentPosition.toLong(), speed)
                .setActions(PlaybackStateCompat.ACTION_PLAY or PlaybackStateCompat.ACTION_PAUSE or PlaybackStateCompat.ACTION_REWIND or PlaybackStateCompat.ACTION_FAST_FORWARD)
                .build())

        mediaSession?.setMetadata(MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, this@MediaPlayerService.noteTitle)
                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, " ")
                .build())

        mediaSession?.isActive = true


        AppLogger.debug(tag, "play() : start()")
        // 노트 재생
        mp.start()

        // play 상태일 때 재생속도 SET
        updateSpeed(speed)

        // The notification gets a Pause button and the service enters the foreground; the progress
        // runnable is started next.
        this.showNotification(true)

        // progress 바 업데이트 시작
        handler.post(progressRunnable)
    }

    // 재생 위치를 클라이언트에 broadcast 하여 progressBar 갱신, 500ms 마다 반복
    private val progressRunnable = object : Runnable {
        override fun run() {
            // Passes the offset within the current file; updatePlayerProgress adds the earlier
            // files. The runnable reposts itself until it is removed.
            updatePlayerProgress(mediaPlayer?.currentPosition)
            handler.postDelayed(this, 500)
        }
    }

    /**
     * Maps a timeline position to a file by subtracting durations in order until the rest fits in
     * a file. Example: durations [60000, 90000] and position 75000 give 75000 - 60000 = 15000,
     * which fits in file 1, so fileIndex 1 and offset 15000. Position 200000 never fits; gap ends
     * at 50000 and is replaced with 90000, the end of the last file. An empty duration list
     * changes nothing.
     */
    private fun seekTo(position: Long, playRequested:Boolean) {
        AppLogger.debug(tag, "seekTo(), position=$position, playRequested=$playRequested, audioFileDurations.size=${audioFileDurations.size}")

        if (audioFileDurations.isEmpty()) {
            return
        }
        // Progress stops during the reload; play posts the runnable again.
        handler.removeCallbacks(progressRunnable)

        var index = 0
        var gap = position
        var found = false
        for (item in audioFileDurations) {
            if (gap < item ) {
                fileIndex = index
                found = true
                break
            }
            gap -= item
            index++
        }

        // 전체 duration 을 넘어선 경우 마지막 파일로 seek
        if (!found) {
            fileIndex = audioFileDurations.size - 1

            // index 범위를 벗어나거나 마지막 index 도 duration 범위를 벗어난 경우
            if (gap >= 0) {
                gap = audioFileDurations[fileIndex]
            }
        }

        // Only stored here; playFromCallback applies it after the file has been prepared.
        seekPositionInFile = gap.toInt()
        // A target at or past the total never starts playback, which leaves the player at the
        // end-of-list state that play checks for.
        this.playRequested = if(position < audioFileDurations.sum()) playRequested else false

        AppLogger.debug(tag, "seekTo(), position=$position, fileIndex=$fileIndex/${audioFileDurations.size - 1}, gap=$gap playRequested=$playRequested")

        // player progress 업데이트
        updatePlayerProgress(seekPositionInFile)

        // Either path ends in a synchronous prepare() on the chosen file, so onPrepared runs next
        // and plays if playRequested is set. Exceptions during the reload are swallowed.
        if (mediaPlayer == null) {
            loadAudioFiles(null)
            return
        } else {
            mediaPlayer!!.apply {
                try {
                    reset()
                    setDataSource(FileInputStream(audioFileList[fileIndex].path).fd)
                    prepare()
                }catch (e: Exception) {
                }
            }
        }

        // Seek analytics are logged only for seeks that are meant to play.
        if(playRequested) {
            AnalyticsLogger.logPlaySeekbar()
            playbackRecorder.seekBarEvent.send()
        }
    }

    /**
     * Same arithmetic as seekForward, but it subtracts and floors at 0. Example: durations [60000,
     * 90000], fileIndex 1, offset 5000, time 15000 gives 60000 + 5000 - 15000 = 50000, which is
     * file 0 at 50000.
     */
    private fun rewindBy(time: Long) {
        if(mediaPlayer == null) return
        val msBeforeCurrentFile = audioFileDurations.subList(0, fileIndex).sum()
        var currentFileSeekPosition = (if (0 < seekPositionInFile) seekPositionInFile else mediaPlayer!!.currentPosition)
        var newPosition = msBeforeCurrentFile + currentFileSeekPosition - time
        seekTo( if(0 > newPosition) 0 else newPosition, mediaPlayer!!.isPlaying)
    }

    /**
     * withSound true means playing: the middle button is Pause and sends ACTION_NOTI_PAUSE; false
     * shows Play. Each call also broadcasts that state and calls startForeground, so a paused
     * player still keeps the service in the foreground.
     */
    private fun showNotification(withSound: Boolean) {
        val intentPlayPause = Intent(this, MediaPlayerService::class.java).apply {
            action = if (withSound) ACTION_NOTI_PAUSE else ACTION_NOTI_PLAY
            putExtra(KEY_NOTE_ID, noteId)
        }
        // Separate request codes keep the three service PendingIntents from replacing one another;
        // FLAG_UPDATE_CURRENT refreshes the noteId extra on each rebuild.
        val pendingIntentPlayPause = PendingIntent.getService(this, 1700, intentPlayPause,  if (AppVersionUtils.isImmutableFlagRequired()) PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT else PendingIntent.FLAG_UPDATE_CURRENT)

        val intentRewind = Intent(this, MediaPlayerService::class.java).apply {
            action = ACTION_REWIND
            putExtra(KEY_NOTE_ID, noteId)
        }
        val pendingIntentRewind = PendingIntent.getService(this, 1701, intentRewind,  if (AppVersionUtils.isImmutableFlagRequired()) PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT else PendingIntent.FLAG_UPDATE_CURRENT)

        val intentFastForward = Intent(this, MediaPlayerService::class.java).apply {
            action = ACTION_FAST_FORWARD
            putExtra(KEY_NOTE_ID, noteId)
        }
        val pendingIntentFastforward = PendingIntent.getService(this, 1702, intentFastForward, if (AppVersionUtils.isImmutableFlagRequired()) PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT else PendingIntent.FLAG_UPDATE_CURRENT)

        // Tapping the notification body launches the app through an ACTION_VIEW intent.
        val contentIntent = Intent().run {
            action = Intent.ACTION_VIEW
            data = Uri.parse("lineclovanote://launch")
            PendingIntent.getActivity(
                    this@MediaPlayerService,
                    1703,
                    this,
                    if (AppVersionUtils.isImmutableFlagRequired()) PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT else PendingIntent.FLAG_UPDATE_CURRENT)
        }

        val builder = NotificationCompat.Builder(this, PushChannel.Player.id).apply {
            setContentTitle(noteTitle)
            setContentText(noteDesc)

            setColorized(true)

            setDeleteIntent(MediaButtonReceiver.buildMediaButtonPendingIntent(this@MediaPlayerService, 1L))


            addAction(NotificationCompat.Action(R.drawable.icon_noti_player_rewind, "Rewind", pendingIntentRewind))
            addAction(if (withSound)
                NotificationCompat.Action(R.drawable.icon_noti_player_pause, "Pause", pendingIntentPlayPause)
            else
                NotificationCompat.Action(R.drawable.icon_noti_player_play, "Play", pendingIntentPlayPause)
            )
            addAction(NotificationCompat.Action(R.drawable.icon_noti_player_fast_forward, "FastForward", pendingIntentFastforward))

            setContentIntent(contentIntent)

            setShowWhen(false)
            setVisibility(PushChannel.Player.lockscreenVisibility)
            setSmallIcon(R.drawable.ic_statusbar)

            // The indices are in addAction order (rewind, play/pause, fast-forward), so all three
            // show in the compact view; the session token links the notification to the session.
            setStyle(MediaStyle()
                .setShowActionsInCompactView(0,1,2)
                .setShowCancelButton(false)
                .setMediaSession(mediaSession?.sessionToken))
        }

        val notification = builder.build()

        Intent().apply {
            action = ACTION_ON_PLAYER_PLAY_PAUSE
            putExtra(KEY_IS_PLAYING, withSound)
            sendLocalBroadcast(this)
        }

        // The media-playback service type is passed only on versions that support it.
        if (AppVersionUtils.isForegroundServiceTypeSupported()) {
            startForeground(NOTIFICATION_ID_MEDIA_PLAYER.toInt(), notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK)
        } else {
            startForeground(NOTIFICATION_ID_MEDIA_PLAYER.toInt(), notification)
        }
    }

    // 재생 상태 업데이트
    private fun updatePlayerProgress(playInPosition: Int?) {
        val position = audioFileDurations.subList(0, fileIndex).sum() + (playInPosition ?: 0).toLong()

        AppLogger.debug(tag, "updatePlayerProcess fileIndex=$fileIndex : position=$position, currentPosition=${mediaPlayer?.currentPosition}")

        // Player 의 progress 업데이트
        Intent().apply {
            action = ACTION_ON_PLAYER_PROGRESS
            putExtra(KEY_POSITION, (position/1000).toInt())
            sendLocalBroadcast(this)
        }
    }

    /**
     * While playing, the new speed goes straight to the player's playbackParams; otherwise it is
     * only stored and applied at the next play. An IllegalArgumentException is logged and leaves
     * the speed as it was.
     */
    private fun updateSpeed(speed: Float) {
        AppLogger.debug(tag, "updateSpeed(), speed=$speed, isPlaying=${mediaPlayer?.isPlaying}")
        if(mediaPlayer?.isPlaying == true) {
            mediaPlayer?.playbackParams?.let { playbackParams ->
                try {
                    mediaPlayer?.playbackParams = playbackParams.setSpeed(speed)
                    playbackParams.setSpeed(speed)
                } catch (e: IllegalArgumentException) {
                    AppLogger.errorWithThrowable(tag, "Error on updateSpeed()", e)
                }
            }
        }else{
            this.speed = speed
        }
    }

    /**
     * Releases the player and clears the files, index, offset and durations, but keeps the session
     * (now inactive), noteId, the title and the speed. Until a new init loads files, play returns
     * early on the empty list.
     */
    fun stopPlayback() {
        stopForeground(true)
        handler.removeCallbacks(progressRunnable)
        
        mediaSession?.setCallback(null)
        mediaPlayerCallback = null

        mediaPlayer?.stop()
        mediaPlayer?.release()
        mediaPlayer = null

        audioFileList.clear()
        fileIndex = 0
        seekPositionInFile = -1
        audioFileDurations.clear()

        mediaSession?.isActive = false
    }

    /**
     * Only a permanent loss pauses; transient losses are logged and ignored.
     */
    override fun onAudioFocusChange(focusChange: Int) {
        AppLogger.debug(tag, "onAudioFocusChange: $focusChange")
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
            //otherApp start - track stop
            if(mediaPlayer?.isPlaying == true) {
                pausePlayback()
            }
        }
    }

    // 재생 종료 및 다음 파일 로드
    override fun onCompletion(mp: MediaPlayer) {
        AppLogger.debug(tag, "onCompletion(), seekTo position = ${mediaPlayer?.currentPosition}, playRequested=$playRequested")
        val player = mediaPlayer ?: return
        player.reset()

        val intent = Intent().apply{ action = ACTION_ON_PLAYER_COMPLETION }

        // With no files left, only the list-empty broadcast is sent and nothing is prepared.
        if(audioFileList.size == 0) {
            fileIndex = 0
            intent.apply{
                putExtra(KEY_LIST_EMPTY, true)
                sendLocalBroadcast(this)
            }
            return
        }

        // load next mediaFile
        if ((audioFileList.size - 1) > fileIndex) {
            fileIndex += 1
            seekPositionInFile = -1
            playRequested = true
        }
        // 마지막 파일 재생 종료 시 상태 표시
        else {
            // The end-of-file offset stored here is what playFromCallback's restart check matches.
            fileIndex = audioFileDurations.size - 1
            seekPositionInFile = audioFileDurations[fileIndex].toInt()
            intent.putExtra(KEY_IS_PLAYER_OVER, true)

            // MediaSession UI 처리
            handler.removeCallbacks(progressRunnable)

            mediaSession?.setPlaybackState(PlaybackStateCompat.Builder()
                    .setState(PlaybackStateCompat.STATE_PAUSED, 0, speed)
                    .setActions(PlaybackStateCompat.ACTION_PLAY
                            or PlaybackStateCompat.ACTION_PAUSE
                            or PlaybackStateCompat.ACTION_REWIND
                            or PlaybackStateCompat.ACTION_FAST_FORWARD).build())

            this@MediaPlayerService.showNotification(false)
        }

        // The completion broadcast is sent in finally, so the client hears about it even when
        // preparing the file fails.
        try {
            player.apply {
                setDataSource(FileInputStream(audioFileList[fileIndex].path).fd)
                prepare()
            }
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            sendLocalBroadcast(intent)
        }
    }

    /**
     * Rebuilds the notification under the new configuration only when it is already shown, keeping
     * the current play or pause button.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // 재생 중인 경우 알림 설정
        val noti = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // 알림이 있는 경우 업데이트
        noti.activeNotifications.firstOrNull { it.id == NOTIFICATION_ID_MEDIA_PLAYER?.toInt() }?.let {
            this@MediaPlayerService.showNotification(mediaPlayer?.isPlaying ?: false)
        }
    }

    /**
     * The first use of callManager here creates it and starts call-state listening for the life of
     * the service.
     */
    override fun onCreate() {
        super.onCreate()
        callManager.startListening(this)
    }

    /**
     * stop and release sit in separate try blocks, so a failing stop still lets release run; the
     * notification and call listener are then removed, and the note id is cleared.
     */
    override fun onDestroy() {
        AppLogger.debug(tag, "onDestroy()")
        handler.removeCallbacks(progressRunnable)

        // 재생상태 초기화
        mediaSession?.setPlaybackState(PlaybackStateCompat.Builder()
                .setState(PlaybackStateCompat.STATE_STOPPED, 0, 1f)
                .setActions(PlaybackStateCompat.ACTION_PLAY or PlaybackStateCompat.ACTION_PAUSE or PlaybackStateCompat.ACTION_REWIND or PlaybackStateCompat.ACTION_FAST_FORWARD)
                .build())

        try {
            mediaPlayer?.stop()
        } catch(e: Exception) {
            e.printStackTrace()
        }

        try {
            mediaPlayer?.release()
        } catch(e: Exception) {
            e.printStackTrace()
        }

        mediaPlayer = null
        mediaSession?.isActive = false

        // MediaPlayer Notification 제거
        PushNotifications.cancelNotification(this, NOTIFICATION_ID_MEDIA_PLAYER)

        callManager.stopListening(this)
        noteId = null
        super.onDestroy()
    }

    /**
     * isWithSound is true when the media notification is shown, not when audio is playing. A
     * pending request plays; otherwise an existing notification is switched to its Play button.
     */
    override fun onPrepared(mp: MediaPlayer) {
        AppLogger.debug(tag, "onPrepared(), seekPositionInFile=$seekPositionInFile, playRequested = $playRequested")

        val noti = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        val isWithSound = noti.activeNotifications.firstOrNull { it.id == NOTIFICATION_ID_MEDIA_PLAYER?.toInt() } != null
        Intent().apply{
            action = ACTION_ON_PLAYER_PREPARED
            putExtra(KEY_IS_PLAYING, isWithSound)
            sendLocalBroadcast(this)
        }

        if (playRequested) {
            playFromCallback()
        } else if (isWithSound) {
            showNotification(false)/*재생안됨 상태.*/
        }

        // Cleared in every case, so each preparation serves at most one request, even when play
        // was refused for focus or a call.
        playRequested = false
    }

    /**
     * Commands other than init are ignored while a note is loaded and the intent's id differs; an
     * intent without an id also differs from a set noteId. Title and description extras are
     * applied before dispatch. Every path returns START_NOT_STICKY, so the system does not
     * recreate the service after killing it.
     */
    override fun onStartCommand(intentOffsite: Intent?, flags: Int, startId: Int): Int {
        val newId = intentOffsite?.getStringExtra(KEY_NOTE_ID)
        AppLogger.debug(tag, "onStartCommand: action=${intentOffsite?.action}, $noteId, newId=$newId")
        if(intentOffsite?.action != ACTION_INIT_PLAYER && !noteId.isNullOrEmpty() && noteId != newId ) {
            return Service.START_NOT_STICKY
        }

        intentOffsite?.let{
            it.getStringExtra(KEY_NOTE_TITLE)?.let { messageTitle -> noteTitle = messageTitle }
        }

        intentOffsite?.let{
            it.getStringExtra(KEY_NOTE_DESC)?.let { messageDesc -> noteDesc = messageDesc }
        }

        when (intentOffsite?.action) {
            // Init for the note already loaded does nothing; any other id stops playback and loads
            // the new list at the speed sent, 1.0 by default.
            ACTION_INIT_PLAYER -> {
                // update file list
                if (newId == noteId) {
                    AppLogger.debug(tag,"already initialized by noteId=$newId")
                    return Service.START_NOT_STICKY
                } else {
                    noteId = newId
                    // 기존 mediaPlayer stop, release
                    stopPlayback()
                }

                speed = intentOffsite.getFloatExtra(KEY_SPEED, 1.0f)
                // A missing or non-ArrayList extra leads to loadAudioFiles(null), which after
                // stopPlayback finds an empty list and returns.
                intentOffsite?.getSerializableExtra(KEY_FILE_LIST)?.let {
                    loadAudioFiles(if (it is ArrayList<*>) it as ArrayList<File> else null)
                }?: loadAudioFiles(null)
            }
            ACTION_PLAY -> {
                playFromCallback()

                AnalyticsLogger.logNotePlayerPlay()
                AnalyticsLogger.logPlayPlayerButton()
                playbackRecorder.playPlayEvent.send()
            }
            ACTION_PAUSE -> {
                pausePlayback()
                AnalyticsLogger.logNotePlayerPause()
                playbackRecorder.pausePlayEvent.send()
            }
            // Leaves the foreground and detaches the session callback but keeps the player and the
            // loaded files.
            ACTION_REMOVE_NOTIFICATION -> {
                mediaPlayerCallback = null
                mediaSession?.setCallback(null)
                stopForeground(true)

                // MediaPlayer Notification 제거
                PushNotifications.cancelNotification(this, NOTIFICATION_ID_MEDIA_PLAYER)
            }
            ACTION_NOTI_PLAY -> {
                playFromCallback()
                AnalyticsLogger.logBackgroundAudioPlay()
            }
            ACTION_NOTI_PAUSE -> {
                pausePlayback()
                AnalyticsLogger.logBackgroundAudioPause()
            }
            ACTION_REWIND -> {
                // An explicit skip length logs no analytics; the default 15-second skip does.
                if (intentOffsite.hasExtra(KEY_MOVE_TIME)) {
                    rewindBy(intentOffsite.getLongExtra(KEY_MOVE_TIME, defaultSeekMs))
                } else {
                    rewindBy(defaultSeekMs)
                    AnalyticsLogger.logBackgroundAudioBackward15()
                }
            }
            ACTION_FAST_FORWARD -> {
                if (intentOffsite.hasExtra(KEY_MOVE_TIME)) {
                    seekForward(intentOffsite.getLongExtra(KEY_MOVE_TIME, defaultSeekMs))
                } else {
                    seekForward(defaultSeekMs)
                    AnalyticsLogger.logBackgroundAudioForward15()
                }
            }
            // Also forgets the note identity, so the next command is accepted whatever id it
            // carries.
            ACTION_STOP -> {
                stopPlayback()
                noteTitle = ""
                noteDesc = ""
                noteId = null
            }
            ACTION_SPEED -> {
                speed = intentOffsite.getFloatExtra(KEY_SPEED, 1.0f)
                updateSpeed(speed)
            }
            // The position is in milliseconds of the whole timeline; when it is missing, the
            // pending in-file offset is used instead.
            ACTION_SEEK_TO -> seekTo(intentOffsite.getLongExtra(KEY_POSITION, seekPositionInFile.toLong()),
                                     intentOffsite.getBooleanExtra(KEY_PLAY_REQUESTED, false))

            // Applies a title already copied from the extras to the notification and the session,
            // but only while the notification is shown.
            ACTION_UPDATE_TITLE -> {
                val noti = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
                // 알림이 없는 경우(재생 상태가 아닐 때) 받지 않음
                noti.activeNotifications.firstOrNull { it.id == NOTIFICATION_ID_MEDIA_PLAYER?.toInt() } ?: return Service.START_NOT_STICKY

                this@MediaPlayerService.showNotification(mediaPlayer?.isPlaying ?: false)

                mediaSession?.setMetadata(MediaMetadataCompat.Builder()
                        .putString(MediaMetadataCompat.METADATA_KEY_TITLE, this@MediaPlayerService.noteTitle)
                        .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, " ")
                        .build())

                return Service.START_NOT_STICKY
            }

            ACTION_CLEAR_REQUESTED_PLAY -> {
                playRequested = false
                fileIndex = 0
                seekPositionInFile = -1
            }
        }

        return Service.START_NOT_STICKY
    }

    /**
     * Same teardown as onDestroy, plus stopSelf; HealthCheckManager.clearPing(false) is called
     * only when no current activity remains.
     */
    override fun onTaskRemoved(rootIntent: Intent?) {
        AppLogger.debug(tag, "onTaskRemoved : currentActivity=${BaseApplication.getInstance().currentActivity}")

        noteId = null
        handler.removeCallbacks(progressRunnable)

        // 재생상태 초기화
        mediaSession?.setPlaybackState(PlaybackStateCompat.Builder()
                .setState(PlaybackStateCompat.STATE_STOPPED, 0, 1f)
                .setActions(PlaybackStateCompat.ACTION_PLAY or PlaybackStateCompat.ACTION_PAUSE or PlaybackStateCompat.ACTION_REWIND or PlaybackStateCompat.ACTION_FAST_FORWARD)
                .build())

        try {
            mediaPlayer?.stop()
        } catch(e: Exception) {
            e.printStackTrace()
        }

        try {
            mediaPlayer?.release()
        } catch(e: Exception) {
            e.printStackTrace()
        }
        mediaPlayer = null
        mediaSession?.isActive = false

        // MediaPlayer Notification 제거
        PushNotifications.cancelNotification(this, NOTIFICATION_ID_MEDIA_PLAYER)

        callManager.stopListening(this)
        // currentActivity 가 없으면 종료 처리
        if (null == BaseApplication.getInstance().currentActivity) {
            AppLogger.debug(tag, "currentActivity is null")
            HealthCheckManager.clearPing(false)
        }
        stopSelf()
    }

    /**
     * Routes session transport controls to the same methods the intent commands use; onStop also
     * ends the service.
     */
    inner class MediaPlayerCallback : MediaSessionCompat.Callback() {
        override fun onFastForward() {
            super.onFastForward()
            seekForward(defaultSeekMs)
        }

        override fun onPause() {
            super.onPause()

            AppLogger.debug(tag, "MediaPlayerCallback: onPause()")
            pausePlayback()
        }

        override fun onPlay() {
            AppLogger.debug(tag, "MediaPlayerCallback: onPlay()," )

            super.onPlay()

            playFromCallback()
        }

        override fun onRewind() {
            super.onRewind()

            rewindBy(defaultSeekMs)
        }

        override fun onStop() {
            super.onStop()
            AppLogger.debug(tag, "MediaPlayerCallback: onStop()")
            
            // 알 수 없는 상태
            mediaSession?.setPlaybackState(PlaybackStateCompat.Builder()
                    .setState(PlaybackStateCompat.STATE_NONE, 0, 1f)
                    .setActions(PlaybackStateCompat.ACTION_PLAY or PlaybackStateCompat.ACTION_PAUSE or PlaybackStateCompat.ACTION_REWIND or PlaybackStateCompat.ACTION_FAST_FORWARD)
                    .build()
            )

            mediaSession?.setMetadata(MediaMetadataCompat.Builder()
                    .putString(MediaMetadataCompat.METADATA_KEY_TITLE, noteTitle)
                    .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, " ")
                    .build())

            stopSelf()
        }

        /**
         * The base class turns media key events into the onPlay, onPause and other callbacks
         * below.
         */
        override fun onMediaButtonEvent(mediaButtonEvent: Intent?): Boolean {
            val result = super.onMediaButtonEvent(mediaButtonEvent)
            return result
        }
    }

    /**
     * Every client gets the same root with an empty id.
     */
    override fun onGetRoot(clientPackageName: String, clientUid: Int, rootHints: Bundle?): BrowserRoot {
        return BrowserRoot("", null)
    }

    override fun onLoadChildren(parentId: String, result: Result<MutableList<MediaBrowserCompat.MediaItem>>) {
        // 미디어리소스가 전달되지 않아 발생하는 문제를 해결하기 위해 빈 값을 전달
        result.sendResult(ArrayList<MediaBrowserCompat.MediaItem>() )
    }

    /**
     * Only logs; seeks take effect through the reload and offset path, not this callback.
     */
    override fun onSeekComplete(mp: MediaPlayer?) {
        AppLogger.debug(tag, "onSeekComplete(), seekTo position = ${mediaPlayer?.currentPosition}, playRequested=$playRequested")
    }

    /**
     * Broadcasts go through the application's LocalBroadcastManager, so only receivers in this
     * process get them.
     */
    private fun sendLocalBroadcast(intent: Intent) {
        LocalBroadcastManager.getInstance(BaseApplication.getInstance()).sendBroadcast(intent)
    }
}
