/*
 * One bonus transaction: date strings, optional expiry date, float amount and description.
 */
package ru.evtetra.mobile.ca.domain.models

data class BonusHistoryItem(val date: String, val expireDate: String?, val amount: Float, val description: String)
