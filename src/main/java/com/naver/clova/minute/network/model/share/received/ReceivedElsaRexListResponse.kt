/*
 * Holds received note entities alongside a total note count kept separately.
 */
package com.naver.clova.minute.network.model.share.received

data class ReceivedElsaRexListResponse (
    val allNoteCount: Int,
    val noteList: ArrayList<ReceivedShareNoteList>
) {

}
