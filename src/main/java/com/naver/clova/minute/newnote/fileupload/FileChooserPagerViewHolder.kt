/*
 * Shows one page of a file chooser: a RecyclerView list of AudioFile items backed by
 * FileChooserAdapter, plus an empty-state layout with a title and a description. The init block
 * attaches the adapter and the layout manager once. After that, updateContent swaps in new data,
 * language and texts.
 */
package com.naver.clova.minute.newnote.fileupload

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.linecorp.clova.note.R
import com.naver.clova.minute.network.model.auth.RecognitionLanguage
import com.naver.clova.minute.newnote.fileupload.model.AudioFile
import com.naver.clova.minute.utils.setVisible

import filechooser.FileChooserAdapter
import filechooser.FileChooserListener

class FileChooserPagerViewHolder(
    view: View,
    listener: FileChooserListener
) : RecyclerView.ViewHolder(view) {
    private val adapter = FileChooserAdapter(listener)

    private val recyclerView : RecyclerView = view.findViewById(R.id.recycler_view)

    private val layoutEmpty : LinearLayout = view.findViewById(R.id.layout_empty)
    private val titleView : TextView = view.findViewById(R.id.txt_empty_title)
    private val descView : TextView = view.findViewById(R.id.txt_empty_desc)

    init {
        recyclerView.adapter = adapter
        // onLayoutCompleted runs after every layout pass, so the listener can be called many
        // times, not just after the first layout.
        recyclerView.layoutManager = object : LinearLayoutManager(view.context) {
            override fun onLayoutCompleted(state: RecyclerView.State) {
                super.onLayoutCompleted(state)
                // Notify the listener only once at least one item is visible
                if (findFirstVisibleItemPosition() >= 0 && findLastVisibleItemPosition() >= 0) {
                    listener.onRecyclerAttached(recyclerView)
                }
            }
        }
    }

    fun updateContent(list: List<AudioFile>?, title: Int, desc: Int, language: RecognitionLanguage) {
        // A null list leaves the page as it was, with the old texts and adapter data.
        list ?: return

        // Only the empty layout is toggled; the recycler's own visibility is never changed.
        layoutEmpty.setVisible(list.isEmpty())
        titleView.setText(title)
        descView.setText(desc)

        adapter.setFileList(list)
        adapter.language = language
        // The full refresh comes after both setters, so every row is bound with the new list and
        // language together.
        adapter.notifyDataSetChanged()
    }
}
