/*
 * Shows one memo for a note block in a panel. The panel is read-only with tappable links, or it
 * can be edited to add or change the memo. The host calls setMemoViewMode with the block, its
 * position and the memo text, which sets viewMode, fills the field and swaps the menus, then
 * reveals the panel with showMemoView or showKeyboard. A TextWatcher enables the save button only
 * when the text differs from memoText and is not blank, and it reports over-length input through
 * excessTextCallback. Keyboard heights reported by the host size a spacer below the field while
 * editing.
 */
package com.naver.clova.minute.note.view

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.analytics.AnalyticsLogger
import app.analytics.NoteTranscriptTabEvents
import app.binding.MemoEditorBinding
import app.browser.BrowserHelper
import app.healthcheck.formatDuration
import app.prefs.AppPrefs
import url.UrlClickMovementMethod
import url.UrlSpanHelper
import com.linecorp.clova.note.R
import com.naver.clova.minute.network.model.note.NoteBlock
import com.naver.clova.minute.utils.AppLogger
import com.naver.clova.minute.utils.MaxLengthInputFilter
import com.naver.clova.minute.utils.graphemeCount
import com.naver.clova.minute.utils.unescapeHtml
import com.naver.clova.minute.utils.hideKeyboard
import com.naver.clova.minute.utils.setOnClickAction

class MemoEditView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * VIEW is read-only and lets links open; EDIT keeps the current text editable; ADD clears it
     * first. NONE skips both setups in setMemoViewMode but still gets the delayed line sizing and
     * the keyboard.
     */
    enum class ViewMode {
        EDIT, VIEW, ADD, NONE
    }

    companion object {
        /**
         * The limit is counted in graphemes and is read once, when the companion initializes. A
         * missing, zero or negative config value falls back to 5000.
         */
        private val maxTextSize = AppPrefs.instance.config?.memoMaxTextSize?.takeIf { it > 0 } ?: 5000
    }

    private lateinit var binding: MemoEditorBinding

    private val logTag = MemoEditView::class.java.simpleName + "_"

    private var screenHeight: Int = 0           // 스크린 높이
    private var halfScreenHeight: Int = 0       // 스크린 절반 높이
    /**
     * Used as the spacer height. It starts as the full screen height and becomes screen height
     * minus the height passed to updateKeyboardState.
     */
    private var keyboardHeight: Int = 0         // 키보드를 제외한 높이

    /**
     * Stays null until setMemoViewMode runs, and getPosition reports 0 in that case.
     */
    private var position: Int? = null
    /**
     * Baseline for the save button: the unescaped memo, or an empty string in ADD, so any
     * non-blank text differs from it.
     */
    private var memoText: String? = null
    private var noteBlock: NoteBlock? = null
    var viewMode: ViewMode = ViewMode.VIEW

    private val maxLines = 4
    private val analytics = NoteTranscriptTabEvents()

    /**
     * Receives a string resource id to show when text reaches maxTextSize.
     */
    private var excessTextCallback: ((Int) -> Unit)? = null

    /**
     * Cached so setEditFunctionEnable can return early. Because it starts true, a first call with
     * true changes nothing.
     */
    private var editEnabled = true      // 편집 관련 버튼 활성화 상태

    /**
     * Returns true in every mode, but opens a custom tab only in VIEW and only for a non-null url.
     */
    private var urlMovementMethod = UrlClickMovementMethod(
        object : UrlClickMovementMethod.UrlClickListener {
            override fun onUrlClick(url: String?): Boolean {
                if (viewMode == ViewMode.VIEW && url != null) {
                    BrowserHelper.openCustomTab(context, url, false)
                }
                return true
            }
        }
    )

    private var textWatcher = object : TextWatcher {
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            val currString = s.toString()
            // The length check is a cheap shortcut before comparing whole strings. For example, a
            // baseline of "hi" and typed "hi " differ in length, so save is enabled.
            val sameLength = memoText?.length == currString.length

            // Whitespace-only input such as "   " trims to empty and keeps save disabled.
            if ((sameLength && currString == memoText) || currString.trim() == "") {
                binding.memoEditorButtonSave.isEnabled = false
                binding.memoEditorButtonSave.setTextColor(ContextCompat.getColor(context, R.color.memo_editor_save))
            } else {
                binding.memoEditorButtonSave.isEnabled = true
                binding.memoEditorButtonSave.setTextColor(ContextCompat.getColor(context, R.color.green))

                // Counts graphemes so a multi-char emoji counts once. The warning fires at exactly
                // maxTextSize, e.g. on the 5000th grapheme.
                val currentGraphemeCount = currString.graphemeCount()

                if (currentGraphemeCount >= maxTextSize) {
                    excessTextCallback?.invoke(R.string.notemain_editmemo_popup_memo_excess_toastpopup)
                }
            }

            // Update lines
            if (binding.memoEditorEdittextMain.lineCount in 1..maxLines) {
                binding.memoEditorEdittextMain.setLines(binding.memoEditorEdittextMain.lineCount)
            } else if (binding.memoEditorEdittextMain.lineCount >= maxLines) {
                binding.memoEditorEdittextMain.setLines(maxLines)
            }

            if (s != null) {
                // URL spans are rebuilt on every change so typed links stay clickable in VIEW.
                UrlSpanHelper.instance.updateSpans(s)
            }
        }

        override fun afterTextChanged(s: Editable?) {}
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    }

    init {
        AppLogger.instance.debug(logTag, "Init MemoEditorView")

        val view = LayoutInflater.from(context).inflate(R.layout.layout_note_memo_edit, this, true)
        binding = MemoEditorBinding.bind(view)

        binding.memoEditorButtonSave.text = context.getString(R.string.common_save)
        binding.memoEditorButtonCancel.text = context.getString(R.string.common_cancel)

        binding.memoEditorSpaceHidden.visibility = View.GONE
        binding.memoEditorEdittextMain.addTextChangedListener(textWatcher)
        // Caps typed input at the same limit that the watcher and the paste check use.
        binding.memoEditorEdittextMain.filters = arrayOf<InputFilter>(MaxLengthInputFilter(maxTextSize))

        // Adds the clipboard length to the current length and refuses the paste once the sum
        // reaches the limit. For example, 4990 + 10 = 5000 is rejected with the excess notice.
        binding.memoEditorEdittextMain.pasteAllowed = {
            val clipTextLength = binding.memoEditorEdittextMain.getTotalClipBoardTextLength() + binding.memoEditorEdittextMain.length()

            if (clipTextLength >= maxTextSize) {
                excessTextCallback?.invoke(R.string.notemain_editmemo_popup_memo_excess_toastpopup)
                false
            } else {
                true
            }
        }
        binding.memoEditorSpaceHidden.layoutParams = LinearLayout.LayoutParams(1, keyboardHeight)

        // The full height is used as the max height while editing and half of it while viewing.
        screenHeight = resources.displayMetrics.heightPixels
        halfScreenHeight = screenHeight / 2
        keyboardHeight = screenHeight

        // The panel stays hidden until showMemoView or showKeyboard makes it visible.
        visibility = View.GONE

        binding.memoEditorEdittextMain.apply {
            movementMethod = urlMovementMethod
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
        }
        setupViewMode()
    }

    /**
     * In ADD, the text and the baseline are both cleared. In EDIT, the cursor moves to the end of
     * the existing memo. Both modes allow touch focus and cap the field at maxLines.
     */
    private fun setupEditableMode(mode: ViewMode) {
        AppLogger.instance.debug(logTag, "Call setupEditableMode - From($viewMode To($mode)")

        viewMode = mode
        setMenuVisible(false)

        if (mode == ViewMode.ADD) {
            memoText = ""
            binding.memoEditorEdittextMain.setText("")
        } else {
            binding.memoEditorEdittextMain.text?.let { binding.memoEditorEdittextMain.setSelection(it.length) }
        }

        setMaxHeight(screenHeight)
        binding.memoEditorEdittextMain.isFocusableInTouchMode = true
        binding.memoEditorEdittextMain.maxLines = maxLines

        if (binding.memoEditorEdittextMain.lineCount > maxLines) {
            binding.memoEditorEdittextMain.setLines(maxLines)
        }
    }

    private fun setMenuVisible(flag: Boolean) {
        binding.memoEditorLayoutViewMenu.visibility = if (flag) View.VISIBLE else View.GONE
        binding.memoEditorLayoutEditmenu.visibility = if (flag) View.GONE else View.VISIBLE
    }

    /**
     * Disables touch focus and lifts the line cap so a long memo shows in full, within half the
     * screen height.
     */
    private fun setupViewMode() {
        AppLogger.instance.debug(logTag, "Call setupViewMode - Current Mode($viewMode)")

        viewMode = ViewMode.VIEW
        setMenuVisible(true)

        binding.memoEditorEdittextMain.isFocusableInTouchMode = false
        binding.memoEditorEdittextMain.maxLines = Integer.MAX_VALUE

        setMaxHeight(halfScreenHeight)
    }

    /**
     * Without delay, the panel appears at once. With delay, it appears and takes focus after 300
     * ms. In both cases the pager callback gets the position 50 ms after the panel becomes
     * visible.
     */
    fun showMemoView(withDelay: Boolean) {
        AppLogger.instance.debug(logTag, "Show Memo View - Current Mode($viewMode), Delay($withDelay)")

        if (withDelay.not()) {
            this.visibility = View.VISIBLE
            postDelayed({ onUpdatePagerPosCallback?.invoke(getPosition()) }, 50)
        } else {
            postDelayed({
                this.visibility = View.VISIBLE
                postDelayed({ onUpdatePagerPosCallback?.invoke(getPosition()) }, 50)
                binding.memoEditorEdittextMain.requestFocus()
            }, 300)
        }
    }

    /**
     * Returns an empty string while no block has been set; getMemoId does the same.
     */
    fun getBlockId() = noteBlock?.blockId ?: ""

    fun getMemoId() = noteBlock?.memoId ?: ""

    private var onUpdatePagerPosCallback: ((Int) -> Unit)? = null

    fun setOnUpdatePagerPosCallback(callback: ((Int) -> Unit)?) {
        onUpdatePagerPosCallback = callback
    }

    /**
     * Both buttons hide the keyboard before calling the host action. Only cancel logs analytics.
     */
    fun setOnCloseCancelListener(action: OnClickListener) {
        fun hideKeyboard() {
            binding.memoEditorEdittextMain.hideKeyboard()
        }

        binding.memoEditorImagebuttonIconClose.setOnClickAction { view ->
            AppLogger.instance.debug(logTag, "Click Close Image Button")
            hideKeyboard()
            action.onClick(view)
        }
        binding.memoEditorButtonCancel.setOnClickAction { view ->
            AppLogger.instance.debug(logTag, "Click Cancel Button")
            AnalyticsLogger.instance.logEditMemoCancel()
            analytics.memoAddCancelEvent.log()
            hideKeyboard()
            action.onClick(view)
        }
    }

    /**
     * Toggles enabled state and visibility together for edit, save and delete.
     */
    fun setEditFunctionEnable(enable: Boolean) {
        if (this.editEnabled == enable) {
            return
        }

        binding.memoEditorImagebuttonIconEdit.isEnabled = enable
        binding.memoEditorImagebuttonIconEdit.visibility = if (enable) View.VISIBLE else View.GONE

        binding.memoEditorButtonSave.isEnabled = enable
        binding.memoEditorButtonSave.visibility = if (enable) View.VISIBLE else View.GONE

        binding.memoEditorImagebuttonIconDelete.isEnabled = enable
        binding.memoEditorImagebuttonIconDelete.visibility = if (enable) View.VISIBLE else View.GONE

        this.editEnabled = enable
    }

    fun hideMemoView() {
        AppLogger.instance.debug(logTag, "Show Memo View - Current Mode($viewMode)")
        this.visibility = View.GONE
    }

    /**
     * VIEW always reports false, whatever state the save button was left in.
     */
    fun isMemoSaveEnabled() = if (viewMode == ViewMode.VIEW) false else binding.memoEditorButtonSave.isEnabled

    /**
     * The spacer is shown only while the keyboard is open outside VIEW. With a 2000 px screen and
     * height 1200, the spacer becomes 800. A difference of zero or less keeps the previous spacer
     * height.
     */
    fun updateKeyboardState(height: Int, isOpen: Boolean) {
        AppLogger.instance.debug(logTag, "Call setKeyboardState - Height($height), isOpen($isOpen)")

        if (isOpen && viewMode != ViewMode.VIEW) {
            if (screenHeight - height > 0) {
                keyboardHeight = screenHeight - height
            }
            binding.memoEditorSpaceHidden.layoutParams = LinearLayout.LayoutParams(1, keyboardHeight)
            binding.memoEditorSpaceHidden.visibility = View.VISIBLE

        } else {
            binding.memoEditorSpaceHidden.visibility = View.GONE
        }
    }

    /**
     * State is stored before setup runs because setupEditableMode in ADD then overwrites memoText
     * and the field. The hint is the formatted block start followed by the guide string.
     */
    fun setMemoViewMode(mode: ViewMode, data: NoteBlock, position: Int, memo: String) {
        AppLogger.instance.debug(logTag, "Call setMemoViewMode - From($viewMode To($mode), Pos($position), memo($memo)")

        viewMode = mode
        this.noteBlock = data
        this.position = position
        this.memoText = memo.unescapeHtml()

        binding.memoEditorEdittextMain.setText(memo.unescapeHtml())
        binding.memoEditorEdittextMain.hint = formatDuration(data.start) +
            " " + context.getString(R.string.notemain_editmemo_popup_guide)

        // The keyboard is hidden first; edit modes reopen it after the delayed sizing.
        binding.memoEditorEdittextMain.hideKeyboard()

        when (mode) {
            ViewMode.VIEW -> {
                setupViewMode()
                // The delay lets layout finish so lineCount reflects the new text.
                binding.memoEditorEdittextMain.postDelayed({
                    binding.memoEditorEdittextMain.setLines(binding.memoEditorEdittextMain.lineCount)
                }, 100)

                return
            }

            ViewMode.ADD -> {
                setupEditableMode(ViewMode.ADD)
            }
            ViewMode.EDIT -> {
                setupEditableMode(ViewMode.EDIT)
            }
            else -> {}
        }

        // After layout, the field is sized to its text, capped at maxLines, and then the keyboard
        // opens for editing.
        binding.memoEditorEdittextMain.postDelayed({
            if (binding.memoEditorEdittextMain.lineCount >= maxLines) {
                binding.memoEditorEdittextMain.setLines(maxLines)
            } else {
                binding.memoEditorEdittextMain.setLines(binding.memoEditorEdittextMain.lineCount)
            }

            showKeyboard()
        }, 100)
    }

    /**
     * Shows the view, focuses the memo text and asks for the soft input.
     */
    fun showKeyboard() {
        AppLogger.instance.debug(logTag, "Call showKeyboard")

        this.visibility = View.VISIBLE
        // Reapplies the spacer with the latest keyboardHeight from updateKeyboardState.
        binding.memoEditorSpaceHidden.layoutParams = LinearLayout.LayoutParams(1, keyboardHeight)
        binding.memoEditorEdittextMain.requestFocus()

        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).apply {
            showSoftInput(binding.memoEditorEdittextMain, InputMethodManager.SHOW_FORCED)
        }
    }

    fun getMemoText(): String {
        // Returns the text with surrounding whitespace trimmed, which is what the save handler
        // reads.
        return binding.memoEditorEdittextMain.text?.trim().toString()
    }

    fun getPosition() = position ?: 0

    fun setOnDeleteClickListener(action: OnClickListener) {
        binding.memoEditorImagebuttonIconDelete.setOnClickAction { view ->
            AppLogger.instance.debug(logTag, "Click Delete Button")
            action.onClick(view)
        }
    }

    /**
     * Switches to EDIT before the host action runs, then opens the keyboard and reveals the panel
     * with a delayed focus.
     */
    fun setOnEditClickListener(action: OnClickListener) {
        binding.memoEditorImagebuttonIconEdit.setOnClickAction { view ->
            AppLogger.instance.debug(logTag, "Click Edit Button")

            AnalyticsLogger.instance.logEditMemoEdit()
            analytics.viewMemoEditEvent.log()
            setupEditableMode(ViewMode.EDIT)
            action.onClick(view)
            showKeyboard()
            showMemoView(true)
        }
    }

    /**
     * Hides the keyboard before the host action, which can read getMemoText.
     */
    fun setOnSaveClickListener(action: OnClickListener) {
        binding.memoEditorButtonSave.setOnClickAction { view ->
            AppLogger.instance.debug(logTag, "Click Save Button")

            AnalyticsLogger.instance.logEditMemoSave()
            analytics.memoAddSaveEvent.log()

            binding.memoEditorEdittextMain.hideKeyboard()
            action.onClick(view)
        }
    }

    /**
     * Replaces any earlier callback; it is shared by the typing warning and the paste check.
     */
    fun setOnExcessTextCallback(function: (Int) -> Unit) {
        excessTextCallback = function
    }
}
