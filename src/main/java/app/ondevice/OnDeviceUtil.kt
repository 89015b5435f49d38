/*
 * Runs on-device speech recognition over queued audio files on one background coroutine and caches
 * each transcript in TextCache under the file's key. start marks READY files as WAITING, queues
 * them and launches the worker job if none is active. The worker polls the queue, recognizes each
 * WAITING file (or reuses cached text), marks it DONE and notifies the listener on the main
 * thread. stop clears the queue, waits for the job and flushes the cache. The job and both locks
 * live in the companion object, so every instance shares them.
 */
package app.ondevice

import android.content.Context
import audio.AudioDecoder
import app.prefs.NoteDevicePreference
import com.naver.clova.minute.newnote.fileupload.model.AudioFile
import com.naver.clova.minute.utils.AppLogger
import com.naver.speech.nestondevicesdk.DefaultNestOnDevice
import com.naver.speech.nestondevicesdk.NESTOnDevice
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import options.RecognizerOptions
import java.util.LinkedList
import java.util.Queue

class OnDeviceUtil (
    private val listener: SttListener?
){
    private val tag: String = OnDeviceUtil::class.java.simpleName + "_"
    private var context: Context? = null
    /**
     * Changes go through queueLock. A file queued twice is recognized only once, because by its
     * second poll its status is DONE and it is skipped.
     */
    private var pendingQueue: Queue<AudioFile> = LinkedList()
    private val cache = TextCache

    /**
     * Order of states: updateSttStatus sets READY or DONE, enqueueFiles turns READY into WAITING,
     * and the worker moves WAITING to PROCESSING and then to DONE.
     */
    enum class SttStatus {
        STT_READY,  // 병렬 처리 대기중
        STT_PROCESSING, // 변환중
        STT_WAITING, // 변환 대기중
        STT_DONE // 변환 완료

    }

    /**
     * readPcmChunk is called once per track with this value, so each track yields a single chunk
     * for recognition.
     */
    private val chunkSize: Int = 30
    private val maxThreads: Int = 4
    private val maxAlternatives: Int = 2

    /**
     * Cached text alone marks a file DONE, even if it was recognized in an earlier session. Every
     * other file goes back to READY.
     */
    fun updateSttStatus(audioFile: AudioFile){
        if(cache.containsText(audioFile.key)){
            audioFile.sttStatus = SttStatus.STT_DONE
        } else {
            audioFile.sttStatus = SttStatus.STT_READY
        }
    }

    fun updateSttStatuses(fileList: List<AudioFile>){
        fileList.forEach {
            updateSttStatus(it)
        }
    }

    fun clearQueue(){
        synchronized(queueLock){
            pendingQueue.clear()
        }
    }

    /**
     * Only the first context is kept; later ones are ignored. Cancelling is cooperative: the
     * worker stops at its next ensureActive check, at the top of its loop.
     */
    fun initialize(con: Context) {
        if(this.context == null){
            this.context = con
        }
        recognitionJob?.cancel()
        recognitionJob = null
        synchronized(queueLock){
            if(pendingQueue.isNotEmpty()){
                pendingQueue.clear()
            }
        }
    }

    fun getPendingQueue() : Queue<AudioFile> { return pendingQueue }

    private fun runQueue(){
        recognitionJob = CoroutineScope(Dispatchers.Default).launch {
            AppLogger.debug(tag,"OnDevice Run Thread")

            // The loop ends as soon as the queue is empty. Files added after that need another
            // start call to launch a new job.
            while (getPendingQueue().isNotEmpty()) {

                ensureActive()

                var nowProcessingFile: AudioFile? = synchronized(queueLock){
                    getPendingQueue().poll()
                }

                if(nowProcessingFile != null){
                    // key가 "-1"인 항목은 변환 없이 완료 처리
                    if(nowProcessingFile.key == "-1"){
                        nowProcessingFile.sttStatus = SttStatus.STT_DONE
                        withContext(Dispatchers.Main) {
                            listener?.onRecognitionFinished()
                        }
                        continue
                    }

                    // A polled file in any state other than WAITING is dropped here with no status
                    // change and no listener call.
                    if(nowProcessingFile.sttStatus == SttStatus.STT_WAITING){
                        nowProcessingFile.sttStatus = SttStatus.STT_PROCESSING

                        var cachedText: String? = nowProcessingFile.key?.let { cache.getText(it) }

                        // If the context is missing, the duration is zero or less, or recognition
                        // throws, an empty string is cached. The file then counts as DONE and is
                        // not retried while the cache holds that key.
                        if(cachedText == null){
                            var sttResult = ""

                            if(context != null && nowProcessingFile.duration > 0){
                                try {
                                    sttResult = recognizeFile(nowProcessingFile, context!!)
                                } catch (e: Exception){

                                }

                            }

                            nowProcessingFile.key?.let {
                                cache.putText(it, sttResult)
                            }
                        }

                        nowProcessingFile.sttStatus = SttStatus.STT_DONE
                        withContext(Dispatchers.Main) {
                            listener?.onRecognitionFinished()
                        }
                    }
                }
            }

            cache.flush()

            AppLogger.debug(tag,"OnDevice Stop Thread")
        }
    }

    /**
     * Builds a fresh engine for each file. It appends the text of every successful track result
     * (code 0) with no separator, then joins the whole string. It returns an empty string if the
     * engine cannot be created.
     */
    private fun recognizeFile(audioFile: AudioFile, context: Context) : String {
        var sentence = ""
        var sttResult = ""

        val audioDecoder = AudioDecoder(audioFile.fileUri, context)

        val audioTracks = audioDecoder.getAudioTracks()

        var options = RecognizerOptions().apply {
            this.maxThreads = this@OnDeviceUtil.maxThreads
            maxAlternatives = this@OnDeviceUtil.maxAlternatives
        }

        val device: NESTOnDevice
        try {
            // Uses the instance context field, not the context parameter.
            device = DefaultNestOnDevice(this@OnDeviceUtil.context, options)
        } catch (e: Throwable) {
            return sttResult
        }


        for (i in audioTracks) {
            audioDecoder.startTrack(i)

            if (!audioDecoder.isRunning()) {
                continue
            }

            var chunk = audioDecoder.readPcmChunk(this@OnDeviceUtil.chunkSize)

            AppLogger.debug(tag,"OnDevice Target File = ${audioFile.fileName}, size = ${chunk!!.size}")

            val mediaFormat = audioDecoder.getOutputFormat()

            val result = device.recognize(AudioDecoder.toShorts(mediaFormat!!, chunk))
            if (result != null && result.code == 0) {
                sentence += result.text
            }

        }

        // An empty concatenation skips joinSentences, and a null result from the join becomes an
        // empty string.
        if (sentence.isEmpty()) {
            sttResult = ""
        } else {

            sttResult = device.joinSentences(sentence) ?: ""

        }

        // on-device 엔진 사용 종료
        device.release()
        audioDecoder.release()

        // 디버깅용 로그
        AppLogger.debug(tag,"OnDevice Recognize Result = $sttResult")

        return sttResult
    }

    /**
     * Recognizes one file synchronously without touching the cache. It holds queueLock throughout,
     * so queue changes and worker polls wait until it finishes. It returns an empty string before
     * initialize has been called.
     */
    fun recognize(file: AudioFile) : String {
        var sentence = ""
        synchronized(queueLock){
            val con = context ?: return sentence

            sentence = recognizeFile(file, con)
        }

        return sentence
    }

    /**
     * startLock serializes this with stop. When the preview preference is off, nothing is queued.
     * The immediate listener call lets observers see the new WAITING statuses.
     */
    fun start(list: List<AudioFile>) {

        CoroutineScope(Dispatchers.IO).launch {
            synchronized(startLock) {

                if(!NoteDevicePreference.isOnDeviceFilePreview()){
                    AppLogger.debug(tag, "OnDevice Start Fail : Option not able")
                    return@synchronized
                }

                enqueueFiles(list)

                if(recognitionJob?.isActive == false || recognitionJob == null){
                    runQueue()
                }

                CoroutineScope(Dispatchers.Main).launch {
                    listener?.onRecognitionFinished()
                }

                AppLogger.debug(tag,"OnDevice Start Complete")
            }
        }
    }

    private fun enqueueFiles(list: List<AudioFile>) {
        synchronized(queueLock){
            list.forEach {
                if(it.sttStatus == SttStatus.STT_READY){
                    it.sttStatus = SttStatus.STT_WAITING
                }
            }

            pendingQueue.addAll(list)
        }
    }

    /**
     * The job is not cancelled, so the file in progress finishes. runBlocking holds startLock
     * until join returns, so any start call waits for it.
     */
    fun stop() {

        CoroutineScope(Dispatchers.IO).launch {
            synchronized(startLock) {
                clearQueue()
                runBlocking {
                    AppLogger.debug(tag, "OnDevice Stop Waiting")
                    recognitionJob?.join()
                    cache.flush()
                }
            }

            AppLogger.debug(tag, "OnDevice Stop Complete")
        }

    }

    companion object {
        var recognitionJob: Job? = null
            private set

        val queueLock = Any()
        val startLock = Any()
    }
}
