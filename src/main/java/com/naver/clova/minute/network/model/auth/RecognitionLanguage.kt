/*
 * Sealed, serializable set of recognition languages, each carrying a code string, two string
 * resource ids and a logger parameter; parse turns a code back into an instance, and the getters
 * resolve display text through a Context.
 */
package com.naver.clova.minute.network.model.auth

import android.content.Context
import androidx.annotation.StringRes
import com.naver.clova.minute.utils.getStringOrDefault
import java.io.Serializable

sealed class RecognitionLanguage(
    val name: String,
    @StringRes private val nameResId: Int,
    @StringRes private val fileUploadSettingNameResId: Int,
    val loggerParam: String
) : Serializable {

    companion object {
        /**
         * Any code not matched, including null, yields a new Unknown holding that code, so "fr"
         * gives an Unknown named "fr".
         */
        fun parse(language: String?): RecognitionLanguage = when (language) {
            Korean.name -> Korean
            English.name -> English
            Japanese.name -> Japanese
            Enko.name -> Enko
            Taiwanese.name -> Taiwanese
            Chinese.name -> Chinese
            else -> Unknown(language)
        }
    }

    fun getFileUploadSettingNameString(context: Context): String =
        context.getStringOrDefault(fileUploadSettingNameResId, name)

    fun getNameString(context: Context): String =
        context.getStringOrDefault(nameResId, name)
}
