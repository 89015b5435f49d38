/*
 * Lays out attendee names as wrapping rows of single-line labels, with the search keyword
 * highlighted in each label. setAttendees clears the old views and strips em tags from the names.
 * It then measures each name with a Paint and starts a new horizontal row when the next name would
 * pass maxLineWidth. Spacers separate labels within a row, and the row being filled is attached
 * after the last name.
 */
package com.naver.clova.minute.search.viewholder

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.linecorp.clova.note.R
import com.naver.clova.minute.utils.highlightAllMatches
import com.naver.clova.minute.utils.stripEmTags
import java.util.ArrayList

class AttendeeView : LinearLayout {
  private val attendees: MutableList<String> = mutableListOf()
  private var keyword: String = ""
  private val textPaint = Paint()
  private var maxLineWidth: Int = 0

  constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, -1)

  constructor(context: Context?, attrs: AttributeSet?, index: Int): super(context, attrs, index) {
    configure()
  }

  private fun createRow(): LinearLayout {
    val row = LinearLayout(context)
    row.orientation = HORIZONTAL
    val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
    row.layoutParams = params
    row.gravity = Gravity.CENTER_VERTICAL
    return row
  }

  private fun createSpacer(): View {
    return View(context).apply {
      layoutParams = LayoutParams(
          context.resources.getDimensionPixelSize(R.dimen.search_attendee_item_decoration),
          context.resources.getDimensionPixelSize(R.dimen.search_attendee_item_decoration)
      )
    }
  }

  private fun createAttendeeLabel(attendee: String): TextView {
    return TextView(context).apply {
      text = attendee
      setTextColor(ContextCompat.getColor(context, R.color.black))
      setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)

      isFocusable = false
      isClickable = false
      maxLines = 1

      val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
      params.topMargin = context.resources.getDimensionPixelOffset(R.dimen.search_attendee_item_margin)
      params.bottomMargin = context.resources.getDimensionPixelOffset(R.dimen.search_attendee_item_margin)
      layoutParams = params
      includeFontPadding = false

      highlightAllMatches(context, this, keyword)
    }
  }

  private fun configure() {
    // Usable line width is the screen width minus the side margin on both sides, e.g. 1080 px with
    // a 16 px margin gives 1048.
    maxLineWidth = resources.displayMetrics.widthPixels.minus(context.resources.getDimensionPixelSize(R.dimen.search_attendee_item_side_margin) * 2)
    textPaint.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14f, context.resources.displayMetrics)
    orientation = VERTICAL
  }

  fun setAttendees(list: ArrayList<String>, keyword: String) {
    removeAllViews()

    this.keyword = keyword

    this.attendees.clear()
    // Null results of stripEmTags become empty strings, so every entry can still be measured and
    // shown.
    this.attendees.addAll(list.map { it.stripEmTags() ?: "" })

    var row = createRow()
    var usedWidth = 0
    // The paint size is set to 14 here, and the measurement below multiplies by density to turn
    // the width into pixels.
    textPaint.textSize = 14f

    attendees.forEachIndexed { index, attendee ->
      val attendeeWidth = textPaint.measureText(attendee, 0, attendee.length) * resources.displayMetrics.density + context.resources.getDimensionPixelSize(R.dimen.search_attendee_item_decoration).toFloat()

      // With maxLineWidth 1000, usedWidth 900 and a width of 150, the sum is 1050, so the name
      // opens a new row and usedWidth becomes 150.
      if (usedWidth + attendeeWidth > maxLineWidth) {
        usedWidth = attendeeWidth.toInt()
        // Skipping an empty row keeps a too-wide first name from leaving a blank row above it.
        if (row.childCount > 0) {
          addView(row)
        }
        row = createRow()
        row.addView(createAttendeeLabel(attendee))
      } else {
        usedWidth += attendeeWidth.toInt()
        // A spacer goes only between labels, and its width is counted in usedWidth.
        if (row.childCount > 0) {
          row.addView(createSpacer())
          usedWidth += context.resources.getDimensionPixelSize(R.dimen.search_attendee_item_decoration)
        }
        row.addView(createAttendeeLabel(attendee))
      }

      // Rows are otherwise attached only on overflow, so the last row is attached here; an empty
      // list attaches none.
      if (this.attendees.lastIndex == index) {
        addView(row)
      }
    }
  }
}
