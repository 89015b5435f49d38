/*
 * Modal dialog for entering an alphanumeric invite code, reporting submit, cancel and resend to an
 * InviteCodeListener. The view is built once in init. show() focuses the field and raises the
 * keyboard 100 ms later, filling in the inviteCode passed in, and dismiss() hides the keyboard
 * again. Callers drive its state through setStatus: a locked status freezes the field and enables
 * submit, and an unlocked one reopens editing with submit off. Resend follows the field's
 * contents, but setStatus always switches it off until the next edit.
 */
package app.session

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AlertDialog
import app.binding.InviteCodeBinding
import com.naver.clova.minute.utils.graphemeCount
import java.util.regex.Pattern

class InviteCodeDialog(
    context: Context,
    private var inviteCode: String?
) : AlertDialog(context) {

    interface InviteCodeListener {
        fun onSubmit(inviteCode: String)

        fun onCancel()

        fun onResend(reInviteCode: String)
    }

    private var binding: InviteCodeBinding? = null
    private var inputText: String = ""
    private var listener: InviteCodeListener? = null

    init {
        // A transparent window background, so only the inflated layout's own background shows.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        binding = InviteCodeBinding.inflate(layoutInflater).also { viewBinding ->
            setView(viewBinding.root)

            viewBinding.statusText.text = ""
            // At first only cancel works; resend waits for text, and submit waits for a locked
            // setStatus.
            viewBinding.submitButton.isEnabled = false
            viewBinding.submitButton.setOnClickListener(::onSubmitClicked)
            viewBinding.cancelButton.isEnabled = true
            viewBinding.cancelButton.setOnClickListener(::onCancelClicked)
            viewBinding.resendButton.isEnabled = false
            viewBinding.resendButton.setOnClickListener(::onResendClicked)

            // Input Filtering
            val regex = "^[a-zA-Z0-9]+$"
            val pattern = Pattern.compile(regex)
            // Checks each inserted chunk, not the whole field. Returning null keeps the chunk, and
            // returning an empty replacement drops it whole, so pasting "ab-1" inserts nothing
            // while "ab1" goes in. A deletion arrives as an empty source, which fails the pattern,
            // but replacing nothing with nothing still lets the deletion go through.
            val filter = InputFilter { source, start, end, dest, dstart, dend ->
                val matcher = pattern.matcher(source)
                return@InputFilter if (matcher.matches()) {
                    null
                } else {
                    ""
                }
            }
            viewBinding.inputField.filters = arrayOf(filter)
            viewBinding.inputField.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(string: Editable?) {
                    string?.let {
                        // 입력창에 모든 글자가 BackSpace 되었을 때 재전송 비활성화
                        binding?.apply {
                            // Counts graphemes, not chars, so clearing the field to zero visible
                            // characters turns resend off.
                            resendButton.isEnabled = string.graphemeCount() > 0
                        }
                    }
                }

                override fun beforeTextChanged(string: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(string: CharSequence?, start: Int, before: Int, count: Int) {
                }
            })
        }

        // Back presses and taps outside do not close it.
        setCancelable(false)
    }

    private fun focusInputField() {
        binding?.inputField?.requestFocus()
        val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.showSoftInput(binding?.inputField, InputMethodManager.SHOW_FORCED)
        inviteCode?.let {
            binding?.inputField?.setText(it)
            // Puts the cursor after the prefilled code; for "AB12" it lands at index 4.
            binding?.inputField?.setSelection(it.length)
        }
    }

    override fun dismiss() {
        val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(binding?.inputField?.windowToken, 0)
        super.dismiss()
    }

    /**
     * Sets the status text and the lock state together, and always disables resend.
     */
    fun setStatus(textId: Int, locked: Boolean) {
        binding?.statusText?.let {
            it.text = context.getString(textId)
            it.isActivated = locked
        }
        binding?.resendButton?.isEnabled = false
        binding?.submitButton?.isEnabled = locked
        binding?.inputField?.apply {
            // Locked uses TYPE_NULL so the keyboard cannot edit; unlocked restores text input with
            // capital letters.
            inputType = if (locked) InputType.TYPE_NULL else InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS
            isEnabled = !locked
        }

        if (locked) {
            binding?.inputField?.inputType = InputType.TYPE_NULL
            // Keeps a copy of the field's text as it was when locked.
            inputText = "${binding?.inputField?.text}"
        }
    }

    override fun show() {
        super.show()
        // Runs 100 ms after the dialog shows, on the field's handler.
        binding?.inputField?.postDelayed({
            focusInputField()
        }, 100L)
    }

    private fun onSubmitClicked(view: View) {
        listener?.onSubmit("${binding?.inputField?.text}")
    }

    private fun onCancelClicked(view: View) {
        listener?.onCancel()
    }

    private fun onResendClicked(view: View) {
        listener?.onResend("${binding?.inputField?.text}")
    }

    /**
     * With no listener set, the three buttons still respond to clicks but report nothing.
     */
    fun setListener(listener: InviteCodeListener?) {
        this.listener = listener
    }
}
