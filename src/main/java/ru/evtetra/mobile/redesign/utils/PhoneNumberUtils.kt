/*
 * Checks phone numbers against Android's PHONE pattern and removes or adds a leading prefix such
 * as PHONE_PREFIX_PLUS.
 */
package ru.evtetra.mobile.redesign.utils

import android.util.Patterns

object PhoneNumberUtils {
    const val PHONE_PREFIX_PLUS = "+"

    fun isValidPhoneNumber(phoneNumber: String): Boolean = Patterns.PHONE.matcher(phoneNumber).matches()

    /**
     * Separators are stripped first, then the prefix is removed only if the number starts with it.
     */
    fun removeSeparatorsAndPrefix(phoneNumber: String, prefix: String): String = android.telephony.PhoneNumberUtils.stripSeparators(phoneNumber).removePrefix(prefix)

    fun insertPrefix(phoneNumber: String, prefix: String): String = prefix + phoneNumber
}
