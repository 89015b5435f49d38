/*
 * Process-wide cache of preview texts per file id and of the uploaded file ids, both loaded once
 * from NoteDevicePreference. Text changes stay in memory until flush writes them back, while
 * addFileUid saves the set immediately. The id "-1" is never stored: getText returns "" for it,
 * and both checks return false.
 */
package app.ondevice

import app.prefs.NoteDevicePreference
import java.util.TreeMap
import java.util.TreeSet

object TextCache {
    private val lock = Any()

    /**
     * Set only when putText changes a value and cleared by flush, so texts that have not changed
     * are not rewritten.
     */
    private var changed = false

    private var texts = NoteDevicePreference.getOnDevicePreviewText() ?: TreeMap()
    private var fileUids = NoteDevicePreference.getOnDeviceUploadedFiles() ?: TreeSet()

    fun getText(fileUid: String): String? {
        if (fileUid == "-1") return ""
        return texts?.get(fileUid)
    }
    fun containsText(fileUid: String): Boolean = fileUid != "-1" && texts?.containsKey(fileUid) ?: false
    fun hasFileUid(fileUid: String): Boolean = fileUid != "-1" && synchronized(lock) { fileUids?.contains(fileUid) ?: false }
    fun flush() {
        synchronized(lock) {
            if (changed) {
                texts?.let { NoteDevicePreference.setOnDevicePreviewText(it) }
                changed = false
            }
        }
    }

    fun putText(fileUid: String, prevText: String) {
        synchronized(lock) {
            if (fileUid == "-1") return
            val before = texts?.get(fileUid)
            texts?.put(fileUid, prevText)
            // Putting the same text again, e.g. "hi" over "hi", leaves changed false.
            if (before != prevText){
                changed = true
            }
        }
    }

    fun addFileUid(fileUid: String) {
        synchronized(lock) {
            if (fileUid == "-1") return
            fileUids?.add(fileUid)
            fileUids?.let { NoteDevicePreference.setOnDeviceUploadedFiles(it) }
        }
    }
}
