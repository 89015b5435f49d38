/*
 * Drives the custom dictionary settings screen against the signed-in backend and checks the
 * server's keyword list after each action. words() reads that list directly from the server, and
 * row() forces a layout so that list rows exist before one is matched by its text. Every wait goes
 * through idleUntil rather than fixed sleeps. Between two registrations the main looper is idled
 * for 1 s so that the register button accepts the second click.
 */
package com.naver.clova.minute.my.dictionary

import android.content.Context
import android.net.ConnectivityManager
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import api.MinuteRepository
import api.NetTestSupport
import api.NetTestSupport.idleUntil
import api.SignedInTest
import com.linecorp.clova.note.R
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

class CustomDictionaryTest : SignedInTest() {
    /**
     * Blocks on the server call so it can be used inside idleUntil conditions; only the texts are
     * kept, so comparing with listOf ignores every other keyword field.
     */
    private fun words() = runBlocking { MinuteRepository().getKeywordList(KeywordSortKey.CreatedSortKey()).body()!!.contents!!.keywordList.map { it.text } }

    private fun row(list: RecyclerView, text: String): View? {
        // Measures the list at exactly 1080 by 2000 px and lays it out so the adapter binds rows;
        // only rows attached within that area are searched, and a row whose view is not itself a
        // TextView never matches.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 2000)
        return (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { (it as? TextView)?.text == text }
    }

    @Test
    fun wordIsAddedAndRemovedAndASuggestionAccepted() {
        // A note named "Budget" gives the server a word to suggest, expected on screen in
        // lowercase as "budget".
        runBlocking { MinuteRepository().createNoteWithUploadType(null, "Budget", null, "FILE") }
        val activity = Robolectric.buildActivity(SettingCustomDictionaryActivity::class.java).setup().get()
        val binding = activity.binding!!
        idleUntil { binding.viewModel?.loading?.value == false }
        idleUntil { row(binding.rvSuggestedKeyword, "budget") != null }

        val suggested = binding.viewModel!!.suggestedKeywords
        // The current suggestions object is kept so that !== can detect a reload by identity, even
        // when the reloaded list holds the same words.
        val shown = suggested.value
        binding.inputKeyword.setText("Zebra")
        binding.btnRegister.performClick()
        // The screen takes the next registration only once the lists reloaded after this one are back.
        idleUntil { words() == listOf("Zebra") && row(binding.rvKeywordList, "Zebra") != null && suggested.value !== shown }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS) // the register button's debounce
        val reloaded = suggested.value
        binding.inputKeyword.setText("Zebra")
        binding.btnRegister.performClick()
        // Registering the same word a second time must bring up the already-registered toast
        // instead of adding a duplicate.
        idleUntil { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.customdictionary_setting_textfield_error_registeredword_toastpopup) }
        // Even the rejected registration reloads the suggestions, so this waits for that reload
        // before the next tap.
        idleUntil { suggested.value !== reloaded }

        // Tapping a registered word removes it, as the server list then comes back empty.
        row(binding.rvKeywordList, "Zebra")!!.performClick()
        idleUntil { words().isEmpty() && row(binding.rvKeywordList, "Zebra") == null }

        // Tapping a suggestion registers it as a word.
        row(binding.rvSuggestedKeyword, "budget")!!.performClick()
        idleUntil { words() == listOf("budget") }
    }

    @Test
    fun aWordRegisteredWithNoNetworkShownLeavesTheNextRegistrationFree() {
        val activity = Robolectric.buildActivity(SettingCustomDictionaryActivity::class.java).setup().get()
        val binding = activity.binding!!
        idleUntil { binding.viewModel?.loading?.value == false }
        val cm = NetTestSupport.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val wifi = cm.getNetworkCapabilities(cm.activeNetwork)
        // Replaces the active network's capabilities with an empty set, so the screen sees no
        // usable connection; the saved Wi-Fi capabilities are put back afterwards.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance())
        binding.inputKeyword.setText("Zebra")
        binding.btnRegister.performClick()
        // With no network shown, the screen still reports the registration as completed.
        idleUntil { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.customdictionary_setting_textfield_completed_toastpopup) }

        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, wifi)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS) // the register button's debounce
        binding.inputKeyword.setText("Yak")
        binding.btnRegister.performClick()
        // Both words must reach the server; toSet ignores the order in which they come back.
        idleUntil { words().toSet() == setOf("Zebra", "Yak") }
    }
}
