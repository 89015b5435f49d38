/*
 * Shows an AI summary banner and a summary result card inside one RecyclerView row, chosen from a
 * mode, a tab status and a SummaryState. updateSummary first sets banner visibility and text from
 * the mode and tabStatus, then hands off to applyStatus, which may override that per state and
 * records status and expanded for the click handlers to read. Clicks are forwarded to
 * NoteActionListener, and restore and retry clicks also log through AnalyticsLogger and track
 * events on NoteMemoTabEvents. Callers get mode values only through the companion getters, since
 * the constants are private.
 */
package app.note.ui

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.analytics.AnalyticsLogger
import app.analytics.NoteMemoTabEvents
import com.airbnb.lottie.LottieAnimationView
import com.linecorp.clova.note.R
import com.naver.clova.minute.utils.onClick
import com.naver.clova.minute.utils.setVisible
import note.NoteViewModel.SummaryState
import note.list.NoteActionListener

/**
 * When isElsaRex is true, updateSummary hides the banner before applyStatus runs, and an expanded
 * DONE result uses the received-shared-note subtitle string.
 */
class AiSummaryViewHolder(view: View, private val isElsaRex: Boolean, userActionListener: NoteActionListener): RecyclerView.ViewHolder(view) {
    private val aiSummaryWrapper = view.findViewById<View>(R.id.ai_summary_wrapper)
    private val aiSummaryDesc = view.findViewById<TextView>(R.id.ai_summary_desc)
    private val aiSummaryArrow = view.findViewById<ImageView>(R.id.ai_summary_arrow)
    private val aiSummaryProcessing = view.findViewById<LottieAnimationView>(R.id.ai_summary_processing)
    private val aiSummaryRestore = view.findViewById<TextView>(R.id.ai_summary_restore)
    private val aiSummaryRetry = view.findViewById<TextView>(R.id.ai_summary_retry)
    private val aiSummaryResultLayout = view.findViewById<View>(R.id.ai_summary_result_wrapper)
    private val aiSummaryTitle = view.findViewById<TextView>(R.id.ai_summary_title)
    private val aiSummarySubTitle = view.findViewById<TextView>(R.id.ai_summary_subtitle)
    /**
     * Last state passed to applyStatus. It starts at NONE so the banner tap works before the first
     * bind, and NONE is the only value for which that tap is forwarded.
     */
    private var status = SummaryState.NONE
    /**
     * Mirrors isShowAllSummary from the latest bind; the title tap reports its inverse, and DONE
     * picks the expanded or folded layout from it.
     */
    private var expanded = true
    /**
     * Each holder owns its own NoteMemoTabEvents, used only for the reload and retry tracking
     * calls below.
     */
    private val summaryController = NoteMemoTabEvents()

    init {
        aiSummaryWrapper.onClick {
            // Taps are ignored once any other state is applied, e.g. while PROCESSING or DONE the
            // banner does nothing.
            if (status != SummaryState.NONE) {
                return@onClick
            }
            userActionListener.onNoteMoreClicked()
        }
        aiSummaryRestore.onClick {
            // The listener is called first, then the two analytics calls; the retry handler below
            // keeps the same order but calls onRecordingStart.
            userActionListener.onRetryUpload()
            AnalyticsLogger.logSummaryReloadClick()
            summaryController.summaryReloadEvent.track()
        }
        aiSummaryRetry.onClick {
            userActionListener.onRecordingStart()
            AnalyticsLogger.logSummaryRetryClick()
            summaryController.summaryRetryEvent.track()
        }
        aiSummaryTitle.onClick {
            // Sends the negation of the current flag without changing expanded here; e.g. with
            // expanded true the listener gets false, and the icon only flips when a later bind
            // passes the new isShowAllSummary.
            userActionListener.onShareChanged(!expanded)
        }
    }

    // tabStatus -1 hides the banner; in unavailable mode 0 shows it as unavailable
    fun updateSummary(mode: Int, tabStatus: Int, summaryState: SummaryState, isShowAllSummary: Boolean, isSummaryDisabled: Boolean = false): Unit {
        expanded = isShowAllSummary
        // isElsaRex overrides mode here, but applyStatus can still show the banner again, e.g.
        // PROCESSING with a mode other than MODE_AVAILABLE.
        if (isElsaRex) {
            aiSummaryWrapper.setVisible(false)
        } else if (mode == MODE_AVAILABLE) {
            // In available mode only a positive tabStatus shows the banner: 0 or -1 hide it, and 1
            // shows the available text. A mode that is neither constant leaves the banner
            // untouched in this method.
            if (tabStatus <= 0) {
                aiSummaryWrapper.setVisible(false)
            } else {
                aiSummaryWrapper.setVisible(true)
                aiSummaryDesc.text = itemView.context.getText(R.string.notemain_summary_banner_available)
            }
        } else if (mode == MODE_UNAVAILABLE) {
            if (tabStatus == -1) {
                aiSummaryWrapper.setVisible(false)
            } else {
                aiSummaryWrapper.setVisible(true)
                aiSummaryDesc.text = if (tabStatus == 0) itemView.context.getText(R.string.notemain_summary_banner_unavailable) else itemView.context.getText(R.string.notemain_summary_banner_available)
            }
        }
        // Every branch of applyStatus sets the banner visibility again, so the checks above only
        // decide the outcome for states that reach its fallback branch, where the same rules are
        // repeated.
        applyStatus(tabStatus, summaryState, mode, isShowAllSummary)
        // Runs on each bind, so a disabled summary turns title taps off and a later bind with the
        // default false turns them back on.
        aiSummaryTitle.isClickable = !isSummaryDisabled
    }

    /**
     * Public, so it can refresh the row without the mode checks of updateSummary; it still needs
     * tabStatus and mode because the fallback branch re-derives the banner from them.
     */
    fun applyStatus(tabStatus: Int, summaryState: SummaryState, mode: Int, isShowAllSummary: Boolean) {
        status = summaryState
        expanded = isShowAllSummary
        // Each branch sets only some views and leaves the rest as the previous bind left them;
        // e.g. TOOSHORT, DONE and INVISIBLE never touch the arrow, animation, restore and retry
        // views, and only DONE changes the subtitle's visibility.
        when(summaryState) {
            SummaryState.PROCESSING -> {
                // Like WAIT, RETRY, RESTORE and ERROR, this state hides the banner in available
                // mode and shows it for any other mode value.
                if (mode == MODE_AVAILABLE) {
                    aiSummaryWrapper.setVisible(false)
                } else {
                    aiSummaryWrapper.setVisible(true)
                }
                aiSummaryResultLayout.setVisible(false)
                aiSummaryDesc?.text = itemView.context.getString(R.string.notemain_summary_banner_generating)
                aiSummaryArrow.setVisible(false)
                // PROCESSING and WAIT both run the progress animation and differ only in the
                // banner text.
                aiSummaryProcessing.setVisible(true)
                aiSummaryRestore.setVisible(false)
                aiSummaryRetry.setVisible(false)
            }
            SummaryState.WAIT -> {
                if (mode == MODE_AVAILABLE) {
                    aiSummaryWrapper.setVisible(false)
                } else {
                    aiSummaryWrapper.setVisible(true)
                }
                aiSummaryResultLayout.setVisible(false)
                aiSummaryDesc?.text = itemView.context.getString(R.string.notemain_summary_banner_waiting)
                aiSummaryArrow.setVisible(false)
                aiSummaryProcessing.setVisible(true)
                aiSummaryRestore.setVisible(false)
                aiSummaryRetry.setVisible(false)
            }
            // RETRY shares its error text with ERROR but adds the retry button, which calls
            // onRecordingStart; ERROR shows no action button.
            SummaryState.RETRY -> {
                if (mode == MODE_AVAILABLE) {
                    aiSummaryWrapper.setVisible(false)
                } else {
                    aiSummaryWrapper.setVisible(true)
                }
                aiSummaryResultLayout.setVisible(false)
                aiSummaryDesc?.text = itemView.context.getString(R.string.notemain_summary_fail_etc_error)
                aiSummaryArrow.setVisible(false)
                aiSummaryProcessing.setVisible(false)
                aiSummaryRestore.setVisible(false)
                aiSummaryRetry.setVisible(true)
            }
            SummaryState.RESTORE -> {
                if (mode == MODE_AVAILABLE) {
                    aiSummaryWrapper.setVisible(false)
                } else {
                    aiSummaryWrapper.setVisible(true)
                }
                aiSummaryResultLayout.setVisible(false)
                aiSummaryDesc?.text = itemView.context.getString(R.string.notemain_summary_banner_deleteall)
                aiSummaryArrow.setVisible(false)
                aiSummaryProcessing.setVisible(false)
                // Tapping this button is what calls onRetryUpload on the listener.
                aiSummaryRestore.setVisible(true)
                aiSummaryRetry.setVisible(false)
            }
            SummaryState.ERROR -> {
                if (mode == MODE_AVAILABLE) {
                    aiSummaryWrapper.setVisible(false)
                } else {
                    aiSummaryWrapper.setVisible(true)
                }
                aiSummaryResultLayout.setVisible(false)
                aiSummaryDesc?.text = itemView.context.getString(R.string.notemain_summary_fail_etc_error)
                aiSummaryArrow.setVisible(false)
                aiSummaryProcessing.setVisible(false)
                aiSummaryRestore.setVisible(false)
                aiSummaryRetry.setVisible(false)
            }
            SummaryState.TOOSHORT -> {
                // Result states never show the banner; the card appears only outside available
                // mode.
                aiSummaryWrapper.setVisible(false)
                if (mode == MODE_AVAILABLE) {
                    aiSummaryResultLayout.setVisible(false)
                } else {
                    aiSummaryResultLayout.setVisible(true)
                }
                // Zero ids clear every compound drawable, removing the arrow icon an earlier DONE
                // bind may have set.
                aiSummaryTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                aiSummaryTitle.text = itemView.context.getString(R.string.notemain_summary_common_title)
                aiSummarySubTitle.text = itemView.context.getText(R.string.notemain_summary_fail_data)
            }
            SummaryState.DONE -> {
                aiSummaryWrapper.setVisible(false)
                if (mode == MODE_AVAILABLE) {
                    aiSummaryResultLayout.setVisible(false)
                } else {
                    aiSummaryResultLayout.setVisible(true)
                    // Expanded shows the up icon, the common title and a description subtitle;
                    // folded shows the down icon and fold title and hides the subtitle.
                    if (expanded) {
                        aiSummaryTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_ai_up, 0)
                        aiSummaryTitle.text = itemView.context.getString(R.string.notemain_summary_common_title)
                        if (isElsaRex) {
                            aiSummarySubTitle.text = itemView.context.getString(R.string.notemain_receivedsharednote_summary_dsc)
                        } else {
                            aiSummarySubTitle.text = itemView.context.getString(R.string.notemain_summary_dsc)
                        }
                        aiSummarySubTitle.setVisible(true)
                    } else {
                        aiSummaryTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_ai_down, 0)
                        aiSummaryTitle.text = itemView.context.getString(R.string.notemain_summary_fold_title)
                        aiSummarySubTitle.setVisible(false)
                    }
                }
            }
            SummaryState.INVISIBLE -> {
                aiSummaryWrapper.setVisible(false)
                aiSummaryResultLayout.setVisible(false)
            }
            else -> {
                if (mode == MODE_AVAILABLE) {
                    if (tabStatus <= 0) {
                        aiSummaryWrapper.setVisible(false)
                    } else {
                        aiSummaryWrapper.setVisible(true)
                        aiSummaryDesc.text = itemView.context.getText(R.string.notemain_summary_banner_available)
                    }
                } else {
                    if (tabStatus == -1) {
                        aiSummaryWrapper.setVisible(false)
                    } else {
                        aiSummaryWrapper.setVisible(true)
                        aiSummaryDesc.text = if (tabStatus == 0) itemView.context.getText(R.string.notemain_summary_banner_unavailable) else itemView.context.getText(R.string.notemain_summary_banner_available)
                    }
                }
                aiSummaryResultLayout.setVisible(false)
                // Only this path shows the arrow; when the state is NONE, the banner tap is also
                // forwarded.
                aiSummaryArrow.setVisible(true)
                aiSummaryProcessing.setVisible(false)
                aiSummaryRestore.setVisible(false)
                aiSummaryRetry.setVisible(false)
            }
        }
    }

    /**
     * The constants are private, so callers pass modes through getModeAvailable and
     * getModeUnavailable.
     */
    companion object {
        private const val MODE_AVAILABLE = 1
        private const val MODE_UNAVAILABLE = 2

        fun getModeUnavailable(): Int {
            return MODE_UNAVAILABLE
        }
        fun getModeAvailable(): Int {
            return MODE_AVAILABLE
        }
    }
}
