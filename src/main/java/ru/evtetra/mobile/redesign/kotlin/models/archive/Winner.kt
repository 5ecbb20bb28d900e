/*
 * Serializable value record of one category's participant count, per-winner amount and total
 * amount.
 */
package ru.evtetra.mobile.redesign.kotlin.models.archive

import java.io.Serializable

data class Winner(val participants : Int,
                  val amount : Long,
                  val totalAmount : Long,
                  val category : Int) : Serializable
