/*
 * A login response as nullable fields (token, phone flag, wallet, mobile, social sign-up data),
 * Java-serializable through BaseModel.
 */
package ru.evtetra.mobile.redesign.kotlin.models.auth

import java.io.Serializable

import ru.evtetra.mobile.redesign.kotlin.models.BaseModel

class LoginResult(
        val token: String?,
        val phoneConfirmed: Boolean?,
        val wallet: String?,
        val mobile: String?,
        val socialRegData: SocialRegData?
) : BaseModel(), Serializable
