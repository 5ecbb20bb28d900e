/*
 * Holds the Gson-filled en and ru variants of one text and picks one by the app language.
 */
package ru.evtetra.mobile.redesign.kotlin.models.cms

import android.content.Context

import com.google.gson.annotations.SerializedName

import java.io.Serializable

import ru.evtetra.mobile.redesign.utils.Helpers

class Translator : Serializable {
    @SerializedName("en")
    var enTranslate: String? = null

    @SerializedName("ru")
    var ruTranslate: String? = null

    /**
     * Any language other than Russian yields English, and the result may be null with no fallback
     * to the other variant.
     */
    fun getTranslate(context: Context) =
        if (Helpers.getTranslation(context) == Helpers.RU_LANGUAGE) {
            ruTranslate
        } else {
            enTranslate
        }
}
