package com.naver.clova.minute.note.model

import androidx.annotation.Keep
import com.google.gson.Gson
import com.naver.clova.minute.network.model.note.NoteBlock
import com.naver.clova.minute.network.model.note.NoteScript
import com.naver.clova.minute.utils.graphemeCount
import com.naver.clova.minute.utils.unescapeHtml

@Keep
data class HighlightResponse(
        var noteId: String,
        var highlightBlocks: MutableList<HighlightBlock>
) {
    /**
     * blockId로 검색한 결과를 반환하는 함수
     * @param blockId getBlock할 blockId
     * @return blockId에 해당하는 HighlightBlock, none이면 null반환
     */
    fun getBlock(blockId: String): HighlightBlock? {
        return highlightBlocks.firstOrNull { it.blockId == blockId }
    }

    /**
     * 노트 스크립트에서 하이라이트 텍스트를 다시 찾아 시작, 끝 index를 맞춤
     * @param scriptBlockList 노트 스크립트의 block 리스트
     * @param done 보정 전 복사본과 보정된 결과를 받는 클로저
     */
    fun correctByNoteScript(scriptBlockList: List<NoteBlock>?, done: (origin: HighlightResponse, edited: HighlightResponse?) -> Unit) {
        // correct() mutates Highlight objects in place, so only a deep copy keeps the state from
        // before correction for done.
        val originHighlightResponse = this.deepCopy()
        if (scriptBlockList == null) {
            // With no script, nothing changes and done receives null as the edited result.
            done(this, null)
            return
        }
        val editedList = arrayListOf<Highlight>()

        highlightBlocks.replaceAll { highlightBlock ->
            val scriptBlock = scriptBlockList.firstOrNull { it.blockId == highlightBlock.blockId }
            // Blocks without a matching script block are kept unchanged.
            if (scriptBlock == null) {
                highlightBlock
            } else {
                highlightBlock.highlightList.replaceAll {
                    // Highlight text is matched against unescaped display text. A null result
                    // becomes "", so a non-empty text is not found and stays put.
                    val displayScript = scriptBlock.displayScript.unescapeHtml() ?: ""
                    it.correct(displayScript) { editedHighlight -> editedList.add(editedHighlight) }
                }
                highlightBlock
            }
        }
        done(originHighlightResponse, this)
    }

    /**
     * blockId에 (시작, 끝, 텍스트 순으로)highlight 추가하는 함수
     * @param blockId 추가할 해당 block의 blockId
     * @param start 시작 index
     * @param end 끝 index
     * @param text 추가할 하이라이트의 텍스트
     */
    fun addHighlight(blockId: String, start: Int, end: Int, text: String) {
        val blockIdx = highlightBlocks.indexOfFirst { it.blockId == blockId }
        val block = if (blockIdx >= 0) {
            highlightBlocks[blockIdx]
        } else {
            HighlightBlock(blockId, arrayListOf())
        }
        // Works on a copied list, so a highlightList obtained earlier keeps its old contents.
        val newHighlightList = block.highlightList.toMutableList()
        // The new highlight has an empty highlightId and null dates.
        newHighlightList.add(Highlight(start = start, end = end, text = text))
        block.highlightList = newHighlightList

        val newBlockList = highlightBlocks.toMutableList()
        if (blockIdx < 0) {
            // An unknown blockId appends a new block at the end.
            newBlockList.add(block)
        } else {
            newBlockList.set(blockIdx, block)
        }
        highlightBlocks = newBlockList
    }


    /**
     * highlight 아이디로 highlightBlocks에서 찾아 삭제하는 함수
     * @param highlightId 삭제하고자 하는 하이라이트의 id
     * @return 변경된 HighlightResponse 포멧
     */
    fun removeHighlight(vararg highlightId: String): HighlightResponse {
        highlightId.forEach { id ->
            this.highlightBlocks = this.highlightBlocks.toMutableList().apply {
                forEachIndexed { idx, block ->
                    block.highlightList = block.highlightList.toMutableList().apply {
                        removeAll { it.highlightId == id }
                    }
                }
            }
        }

        // Drops every block left with no highlights, including blocks that were already empty.
        highlightBlocks.removeAll { it.highlightList.isEmpty() }

        return this
    }


    /**
     * PlayerView의 highlight 영역을 그리기 위한 pair반환
     * @param noteScript: 노트의 스크립트
     * @return 플레이어뷰에 그려야 할 highlightMarking 리스트
     */
    fun getPlayerHighlightMarkings(noteScript: NoteScript?): ArrayList<Pair<Long, Long>> {
        val list = arrayListOf<Pair<Long, Long>>()

        noteScript?.blockList?.forEach { block ->
            val highlightBlock = getBlock(block.blockId) ?: return@forEach

            val blockStart = block.start
            val audioLength = (block.end - block.start)
            val scriptLength = block.displayScript.graphemeCount()
            highlightBlock.highlightList.forEach {
                // Maps the character position proportionally onto the block's audio span. For
                // example, block 1000..3000 with 100 graphemes and highlight 25..50 gives
                // 1500..2000.
                val start = (it.start / scriptLength.toFloat() * audioLength.toFloat() + blockStart.toFloat()).toLong()
                val end = (blockStart.toFloat() + audioLength.toFloat() * (it.end / scriptLength.toFloat())).toLong()
                list.add(Pair(start, end))
            }
        }

        return list
    }

    fun prettyResult() = highlightBlocks
            .map { block ->
                block.highlightList.map { highlight ->
                    "(\'${highlight.text}\', "+"start:${highlight.start}, end:${highlight.end})," + "\n"
                }
            }
            .joinToString(separator = ",\n")

    /**
     * self를 깊은 복사해주는 함수
     * @return 깊은 복사한 객체
     */
    fun deepCopy(): HighlightResponse = gson.fromJson(gson.toJson(this), HighlightResponse::class.java)

    companion object {
        val gson = Gson()
        private const val TAG = "<Highlight>"
    }
}
