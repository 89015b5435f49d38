/*
 * Mutable, Java-serializable holder for a script's first block, its progress value and a read-done
 * flag.
 */
package com.naver.clova.minute.network.model.notelist

import java.io.Serializable

data class NoteListScript(
    var firstBlock: String,
    var progress: Float,
    var readDone: Boolean
): Serializable
