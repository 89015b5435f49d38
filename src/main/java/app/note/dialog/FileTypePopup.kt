/*
 * Shows a width-matched list popup directly under an anchor view as soon as the object is
 * constructed, and reports which row the user picks. The init block measures the anchor, opens the
 * window, then builds the adapter. The click lambda reads the adapter field, so it relies on
 * setupAdapter having assigned it. A pick updates the adapter's selection, calls onItemClick, then
 * closes the window, and every dismissal, including outside taps, calls onClosePopup.
 */
package app.note.dialog

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import app.binding.DownloadScriptSelectorBinding
import app.note.ui.FileChoiceAdapter
import com.linecorp.clova.note.R

/**
 * 파일 타입 선택 팝업
 */
class FileTypePopup(
    activity: Activity,
    anchor: View,
    fileType: ArrayList<Pair<String, String>>,
    selectedIdx: Int,
    onClosePopup: () -> Unit,
    onItemClick: (Int) -> Unit
) {
    private val binding = DownloadScriptSelectorBinding.inflate(activity.layoutInflater)
    private val popupWindow = PopupWindow(
        binding.root,
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
    ).apply {
        // A non-null background together with isOutsideTouchable lets taps outside the popup
        // dismiss the window.
        setBackgroundDrawable(ColorDrawable())
        isOutsideTouchable = true
        isFocusable = true
    }

    private var adapter: FileChoiceAdapter? = null

    init {
        val location = IntArray(2)
        anchor.getLocationInWindow(location) // 앵커 전체 좌표값
        binding.rvFileTypeList.layoutParams.width = anchor.width
        val offsetX = location[0]
        // The window's y position is below the anchor plus a dimension gap; for example, anchor
        // top 400, height 120 and a 24 px gap give 544.
        val offsetY = location[1] + anchor.height + anchor.context.resources.getDimensionPixelSize(R.dimen.dialog_script_download_popup_height)
        popupWindow.showAtLocation(anchor, Gravity.TOP or Gravity.LEFT, offsetX, offsetY)
        popupWindow.setOnDismissListener {
            onClosePopup.invoke()
        }

        setupAdapter(fileType, onItemClick, selectedIdx)
    }

    private fun setupAdapter(list: ArrayList<Pair<String, String>>, onClickItemListener: (Int) -> Unit, selectedIdx: Int) {
        adapter = FileChoiceAdapter(list, selectedIdx, onClickItemClicked(onClickItemListener))
        binding.rvFileTypeList.adapter = adapter
    }

    private fun onClickItemClicked(onClickItemListener: (Int) -> Unit): (Int) -> Unit {
        return { idx ->
            adapter?.setSelectedIndex(idx)
            adapter?.notifyDataSetChanged()

            onClickItemListener.invoke(idx)

            // The window closes 50 ms after onItemClick has already run, and its dismiss listener
            // then calls onClosePopup.
            binding.root.postDelayed(
                { popupWindow.dismiss() },
                50L
            )
        }
    }
}
