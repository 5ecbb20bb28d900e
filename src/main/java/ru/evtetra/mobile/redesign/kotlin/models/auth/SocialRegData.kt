/*
 * Serializable email and login pair; Gson fills login from the JSON key firstName.
 */
package ru.evtetra.mobile.redesign.kotlin.models.auth

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class SocialRegData(
        val email: String?,
        @SerializedName("firstName") val login: String?
) : Serializable
