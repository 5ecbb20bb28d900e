/*
 * Holds an auto-payment status string and its amount as an immutable, Serializable value.
 */
package ru.evtetra.mobile.redesign.kotlin.models.user

import java.io.Serializable

data class AutoPaymentsInfo(
        val status: String,
        val amount: Long) : Serializable
