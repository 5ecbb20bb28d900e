/*
 * Holds one winner's data for display. smallImage, game and notMoneyPrize are nullable and may be
 * absent, while the other fields are always required.
 */
package ru.evtetra.mobile.redesign.kotlin.models.winners

import java.io.Serializable

/**
 * Serializable, so a WinnerInfo and its Gender field can be Java-serialized together.
 */
data class WinnerInfo(val id: Long,
                      val name: String,
                      val gender: Gender,
                      val draw: Int,
                      val smallImage: String?,
                      val bigImage: String,
                      val game: String?,
                      val prize: Int,
                      val notMoneyPrize: String?,
                      val fullText: String,
                      val actionWinner: Boolean) : Serializable
