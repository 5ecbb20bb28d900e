/*
 * Holds a bonus price as a Long, plus the inherited status fields.
 */
package ru.evtetra.mobile.redesign.kotlin.models.payments

import java.io.Serializable

data class BonusCost(val price: Long) : StatusModel(), Serializable
