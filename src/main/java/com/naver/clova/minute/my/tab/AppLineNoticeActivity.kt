/*
 * Hands each lifecycle step of this activity to a NoticeBoardActivityImpl that runs the notice
 * board and is created first in onCreate.
 */
package com.naver.clova.minute.my.tab

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import jp.quatenex.common.android.notice.board.NoticeBoardActivityImpl

/**
 * The notice board screen that the notice SDK opens (registered in BaseApplication with
 * LineNoticeConfig.setBoardActivity); the board itself is NoticeBoardActivityImpl.
 */
class AppLineNoticeActivity : AppCompatActivity() {

    private lateinit var board: NoticeBoardActivityImpl

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Built with this activity, so board is set before any later lifecycle method reads it.
        board = NoticeBoardActivityImpl(this)
        board.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        board.onResume()
    }

    override fun onPause() {
        // On the way down, the board runs before the base class, the reverse of the order in
        // onCreate and onResume.
        board.onPause()
        super.onPause()
    }

    override fun onStop() {
        board.onStop()
        super.onStop()
    }

    override fun onDestroy() {
        board.onDestroy()
        super.onDestroy()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Default back runs only when the board does not consume the press.
        if (!board.onBackPressed()) {
            super.onBackPressed()
        }
    }
}
