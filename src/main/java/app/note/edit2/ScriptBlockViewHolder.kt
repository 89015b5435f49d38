/*
 * Binds one transcript block of a note into a list row: the speaker avatar or coloured initial,
 * the name, the start time, the highlighted script text and a bookmark strip. bind fills every
 * part for first display. It picks the anonymous-label, master or attendee path and sizes the text
 * from the stored text scale. bindEditedScript and applyTextChange re-render only the script
 * through the shared HighlightRenderer and Spannable.Factory, then place the cursor.
 * updateSpeakerAnimation and updateBookmark later toggle parts of the row, and expandTouchArea
 * enlarges the remove-bookmark hit box once the button has been laid out.
 */
package app.note.edit2

import android.graphics.Rect
import android.text.Spannable
import android.util.TypedValue
import android.view.TouchDelegate
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.healthcheck.formatDuration
import app.highlight.HighlightRenderer
import app.prefs.AppPrefs
import app.prefs.NoteDevicePreference
import com.naver.clova.minute.utils.StringUtils
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.linecorp.clova.note.R
import com.naver.clova.minute.network.model.note.Attendee
import com.naver.clova.minute.network.model.note.Master
import com.naver.clova.minute.network.model.note.NoteBlock
import com.naver.clova.minute.note.model.Highlight
import com.naver.clova.minute.utils.AppLogger
import com.naver.clova.minute.utils.TextChangeEvent
import com.naver.clova.minute.utils.setVisible
import com.naver.clova.minute.utils.truncateGraphemes
import com.naver.clova.minute.utils.unescapeHtml
import com.naver.clova.minute.view.WordBreakTransformEditText

class ScriptBlockViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    private val rootView = view
    /**
     * Fixed pixel size that the master's profile bitmap is resized to, so the decoded image
     * matches the avatar slot.
     */
    private val profileSize = view.context.resources.getDimensionPixelSize(R.dimen.note_profile_size)

    private val bookmarkLayout = view.findViewById<View>(R.id.bookmark_layout) // 하이라이트 뷰
    private val removeBookMark = view.findViewById<View>(R.id.btn_remove_bookmark) // 하이라이트 삭제 버튼
    private val speakerLayout = view.findViewById<View>(R.id.speaker_layout) // 화자 레이아웃
    private val speakerName = view.findViewById<TextView>(R.id.speaker) // 화자 이름
    private val speakerImage = view.findViewById<ImageView>(R.id.speaker_image) // 화자 이미지
    private val speakerAnim = view.findViewById<LottieAnimationView>(R.id.speaker_anim_layout) // 화자 애니메이션 뷰
    private val nameView = view.findViewById<TextView>(R.id.name)
    private val timeView = view.findViewById<TextView>(androidx.media.R.id.time) // 대본 시간
    private val scriptView: WordBreakTransformEditText = view.findViewById(R.id.script) // 대본 텍스트

    /**
     * One renderer and one factory per holder, reused by every script render, so the view and
     * applyHighlights always work with the same factory.
     */
    private val spannableHelper = HighlightRenderer()
    private val spannableFactory = Spannable.Factory.getInstance()

    /**
     * 화자, 화자 이름 설정
     */
    private fun bindAttendee(attendees: List<Attendee>, speakerId: String, mod: Int) {
        // When speakerId matches no attendee, the name is cleared and both avatar views are
        // hidden, so a recycled row never keeps the previous speaker; the return leaves only
        // bindAttendee.
        val attendee = attendees.firstOrNull { it.attendeeId == speakerId } ?: run {
            nameView.text = ""
            speakerLayout.setBackgroundResource(0)
            speakerName.setBackgroundResource(0)
            speakerName.visibility = View.GONE
            speakerImage.visibility = View.GONE
            return
        }
        // The colour slot comes from the attendee's list position plus the offset, wrapped to
        // 0..9; for example position 2 with mod 2 gives 4, which selects bg_note_scripter_4.
        val position = attendees.indexOf(attendee)
        val index = (position + mod) % 10

        nameView.text = attendee.attendeeName
        // With no profile URL the first grapheme of the name is drawn on a coloured circle;
        // otherwise Glide loads a circle-cropped image and shows the placeholder while loading and
        // on error.
        if (StringUtils.isNullOrEmpty(attendee.attendeeProfile)) {
            bindSpeakerName(attendee.attendeeName.truncateGraphemes(1), index)
        } else {
            Glide.with(itemView.context)
                .load(attendee.attendeeProfile)
                .placeholder(R.drawable.profile_placeholder)
                .error(R.drawable.profile_placeholder)
                .circleCrop()
                .into(speakerImage)
            // Clearing both backgrounds here removes a coloured circle that a recycled row may
            // still carry from bindSpeakerName.
            speakerLayout.setBackgroundResource(0)
            speakerName.setBackgroundResource(0)
            speakerName.visibility = View.GONE
            speakerImage.visibility = View.VISIBLE
        }
    }

    private fun bindSpeakerName(name: String, index: Int) {
        speakerName.text = name
        speakerLayout.setBackgroundResource(0)
        // The drawable is looked up by name at run time; if no drawable has that name,
        // getIdentifier returns 0 and the background is simply cleared.
        speakerName.setBackgroundResource(rootView.resources.getIdentifier("bg_note_scripter_$index", "drawable", rootView.context.packageName))
        speakerName.visibility = View.VISIBLE
        speakerImage.visibility = View.GONE
    }

    /**
     * Works like bindAttendee, but the colour slot is taken as given; bind passes 1, so the
     * master's initial always uses bg_note_scripter_1.
     */
    private fun bindMaster(master: Master, modulo: Int) {
        nameView.text = master.masterName
        if (StringUtils.isNullOrEmpty(master.profile)) {
            bindSpeakerName(master.masterName.truncateGraphemes(1), modulo)
        } else {
            Glide.with(itemView.context)
                .asBitmap()
                .apply(RequestOptions.circleCropTransform().override(profileSize, profileSize))
                .placeholder(R.drawable.profile_placeholder)
                .error(R.drawable.profile_placeholder)
                .load(master.profile)
                .into(speakerImage)
            speakerLayout.setBackgroundResource(0)
            speakerName.setBackgroundResource(0)
            speakerName.visibility = View.GONE
            speakerImage.visibility = View.VISIBLE
        }
    }

    /**
     * Takes the button's hit rectangle in its parent's coordinates and widens it by dimension
     * offsets on the left, top and bottom, leaving the right edge alone. It then installs the
     * rectangle as the parent's single TouchDelegate, replacing any earlier one, so taps in the
     * padding reach the button.
     */
    private fun setTouchArea(scriptBlockViewHolder: ScriptBlockViewHolder, rect: Rect, removeBookMarkParent: View) {
        scriptBlockViewHolder.removeBookMark.getHitRect(rect)
        rect.left -= scriptBlockViewHolder.removeBookMark.resources.getDimensionPixelOffset(R.dimen.note_script_bookmark_remove_button_padding_left)
        rect.top -= scriptBlockViewHolder.removeBookMark.resources.getDimensionPixelOffset(R.dimen.note_script_bookmark_remove_button_padding_vertical)
        rect.bottom += scriptBlockViewHolder.removeBookMark.resources.getDimensionPixelOffset(R.dimen.note_script_bookmark_remove_button_padding_vertical)
        removeBookMarkParent.touchDelegate = TouchDelegate(rect, scriptBlockViewHolder.removeBookMark)
    }

    /**
     * Text precedence is the explicit script, then the unescaped displayScript, then an empty
     * string; null bookmarks become an empty list. The factory is set on the view before
     * highlights are applied.
     */
    private fun bindScript(block: NoteBlock, script: String?, bookmarks: List<Highlight>?) {
        scriptView.setSpannableFactory(spannableFactory)
        spannableHelper.applyHighlights(
            scriptView,
            script ?: (block.displayScript.unescapeHtml() ?: ""),
            bookmarks ?: emptyList(),
            false,
            spannableFactory
        )
    }

    /**
     * 노트 첫 로드
     *
     * @param data
     *   대본 데이터
     * @param master
     *   노트장 데이터
     * @param attendeeList
     *   대화 참여자 목록
     * @param bookmarks
     *   북마크 데이터
     * @param editBookmark
     *   북마크(textRender) 여부
     * @param playingPosition
     *   음성 재생 중인 position
     *
     * @return [Unit]
     */
    fun bind(
        data: NoteBlock,
        script: String?,
        master: Master?,
        attendeeList: List<Attendee>,
        bookmarks: List<Highlight>?,
        editBookmark: String,
        playingPosition: Int
    ) {
        // The bookmark strip shows when the block has a bookmarkId and editBookmark is empty, or
        // when it has none and editBookmark is "Y". Every other case hides it, including a
        // bookmarked block while editBookmark is "Y".
        if (StringUtils.isNotNullOrEmpty(data.noteBookmarkDoc.bookmarkId) && StringUtils.isNullOrEmpty(editBookmark)) {
            bookmarkLayout.visibility = View.VISIBLE
        } else if (StringUtils.isNullOrEmpty(data.noteBookmarkDoc.bookmarkId) && editBookmark == "Y") {
            bookmarkLayout.visibility = View.VISIBLE
        } else {
            bookmarkLayout.visibility = View.GONE
        }

        // For an unsplit speaker, sttLabel mod 8 mapped into 1..8 picks both the background and
        // the animation; label "16" gives 0, which becomes 8, and label "3" gives 3. A non-numeric
        // label makes toInt throw NumberFormatException.
        if (data.isAnonymousSpeaker) { // 화자 분리 실패
            nameView.text = itemView.context.getString(R.string.notemain_tab_transcript_speaker, data.sttLabel)
            var index = data.sttLabel.toInt() % 8
            if (index == 0) {
                index = 8
            }
            speakerLayout.setBackgroundResource(rootView.resources.getIdentifier("speaker_$index", "drawable", rootView.context.packageName))
            speakerName.visibility = View.GONE
            speakerImage.visibility = View.GONE
            speakerAnim.setAnimation("speaker_anim_$index.json")
        } else if (master != null && master.masterId == data.speakerId) {
            bindMaster(master, 1)
        } else {
            bindAttendee(attendeeList, data.speakerId, 2)
        }

        // The size in dp is read from an integer array at the index given by the stored scale
        // preference; the time label uses one dp less.
        val textSize =
            this@ScriptBlockViewHolder.rootView.resources
                .getIntArray(R.array.note_text_scale_size)[NoteDevicePreference.getNoteTextScaleSize()].toFloat()
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize)

        timeView.text = formatDuration(data.start)
        timeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize - 1)

        bindScript(data, script, bookmarks)
        scriptView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize)

        // Only the row whose position equals playingPosition shows the animation in place of the
        // avatar. INVISIBLE rather than GONE keeps the avatar's space, so the row layout does not
        // shift.
        if (position == playingPosition) {
            speakerAnim.visibility = View.VISIBLE
            speakerLayout.visibility = View.INVISIBLE
        } else {
            speakerAnim.visibility = View.INVISIBLE
            speakerLayout.visibility = View.VISIBLE
        }
    }

    /**
     * 대본 수정을 통한 bind
     *
     * @param noteBlock local 반영된 대본 데이터
     * @param editedScript 편집한 새로운 script
     * @param bookmarks 북마크 데이터
     * @param cursorPosition 커서 위치
     */
    fun bindEditedScript(
        noteBlock: NoteBlock,
        editedScript: String,
        bookmarks: List<Highlight>?,
        cursorPosition: Int
    ) {
        bindScript(noteBlock, editedScript, bookmarks)
        // Only a non-negative position moves the cursor.
        if (cursorPosition > -1) {
            scriptView.setSelection(cursorPosition)
        }
    }

    /**
     * 대본 수정을 통한 spannable 처리
     *
     * @param textChange 편집한 새로운 script이 포함 된 textChangeEvent
     * @param bookmarks 북마크 데이터
     */
    fun applyTextChange(textChange: TextChangeEvent, bookmarks: List<Highlight>?) {
        spannableHelper.applyHighlights(
            scriptView,
            textChange.changedText,
            bookmarks ?: emptyList(),
            false,
            spannableFactory
        )
        // The cursor is placed only when the text was truncated, at start plus before, clamped to
        // the new length. For example, start 990 and before 20 against a length of 1000 gives
        // 1010, so the cursor goes to 1000.
        if (textChange.isTruncated) {
            if (textChange.start + textChange.before > textChange.changedText.length) {
                scriptView.setSelection(textChange.changedText.length)
            } else {
                scriptView.setSelection(textChange.start + textChange.before)
            }
        }
    }

    /**
     * 대본 하이라이트 삭제 버튼의 터치 영역 확장
     */
    fun expandTouchArea() {
        // post defers the measurement until the button has been laid out, because getHitRect
        // yields an empty rectangle before layout.
        val removeBookmarkBtnParent = removeBookMark.parent as View
        val hitRect = Rect()
        removeBookMark.post { setTouchArea(this, hitRect, removeBookmarkBtnParent) }
    }

    /**
     * 화자 레이아웃 애니메이션 처리
     *
     * @param data 보여줄 스트립트
     * @param isAnimation 애니메이션 여부
     *
     * @return [Unit]
     */
    fun updateSpeakerAnimation(data: NoteBlock, isAnimation: Boolean) {
        if (isAnimation) {
            // Only blocks without a speakerId get the animation, chosen from sttLabel mod 8 in the
            // same way as in bind; speakers with an id keep their avatar visible.
            if (StringUtils.isNullOrEmpty(data.speakerId)) {
                var index = data.sttLabel.toInt() % 8
                if (index == 0) {
                    index = 8
                }
                speakerAnim.setAnimation("speaker_anim_$index.json")
                speakerAnim.visibility = View.VISIBLE
                speakerLayout.visibility = View.INVISIBLE
            } else {
                speakerAnim.visibility = View.INVISIBLE
                speakerLayout.visibility = View.VISIBLE
            }
        } else {
            speakerAnim.visibility = View.INVISIBLE
            speakerLayout.visibility = View.VISIBLE
        }
    }

    /**
     * 북마크 표시
     *
     * @param enable 노출 여부
     *
     * @return [Unit]
     */
    fun updateBookmark(enable: String) {
        // The strip and the remove button both show only for exactly "Y"; any other value,
        // including an empty one, hides them.
        setVisible(bookmarkLayout, enable == "Y")
        setVisible(removeBookMark, enable == "Y")
        AppLogger.instance.debug("NoteVoiceEdit", "updateBookmark enable : $enable")
    }
    fun getBookmarkLayout(): View = bookmarkLayout
    fun getScriptView(): WordBreakTransformEditText = scriptView
    fun getRemoveBookMark(): View = removeBookMark

    companion object {
        /**
         * Uses the configured limit when it is positive; otherwise, or when no config is loaded,
         * it falls back to 1000. It is read once, when the companion is initialised.
         */
        val maxScriptLength: Int =
            AppPrefs.instance.getConfig()?.scriptBlockMaxTextSize?.takeIf { it > 0 } ?: 1000
    }
}
