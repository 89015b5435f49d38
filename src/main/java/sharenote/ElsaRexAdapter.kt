/*
 * Supplies the two pages of a ViewPager2 inside a bottom sheet dialog. Page 0 is a share form
 * filled with the note's id, title, share data, listener and dismiss callback. Page 1 lists the
 * users the note is shared with.
 */
package sharenote

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.share.ShareListener
import app.share.ShareNoteFragment
import app.share.SharedUserListFragment
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.naver.clova.minute.network.model.share.ElsaRex
import com.naver.clova.minute.utils.unescapeHtml

class ElsaRexAdapter(bsdf: BottomSheetDialogFragment,
                        private val noteId: String,
                        private val noteName: String,
                        private val elsaRex: ElsaRex?,
                        private val shareNoteListener: ShareListener,
                        private val doOnDismiss: (() -> Unit)?)
    : FragmentStateAdapter(bsdf) {

    private val dialog = bsdf

    /**
     * The page count is fixed, so every position other than 0 gets the user list.
     */
    override fun getItemCount(): Int = 2

    override fun createFragment(position: Int): Fragment {
        return if (position == 0) {
            ShareNoteFragment().also {
                it.noteId = noteId
                // Uses the raw name when unescaping returns null.
                it.shareTitle = noteName.unescapeHtml() ?: noteName
                it.elsaRex = elsaRex
                it.listener = shareNoteListener
                it.onFinish = doOnDismiss
            }
        } else {
            SharedUserListFragment().also {
                // The note id is passed as the user list's nextCursor.
                it.nextCursor = noteId
            }
        }
    }
}
