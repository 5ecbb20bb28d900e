/*
 * Mutable serializable record of one draw. Every field has a default, so the class gets a
 * no-argument constructor and values are assigned after creation.
 */
package ru.evtetra.mobile.redesign.kotlin.models.archive

import java.io.Serializable

class DrawItem : Serializable {

    var id: Long = 0
    var number: Int = 0
    /**
     * Defaults to the moment the object is created, as do both sales dates below.
     */
    var date: java.util.Date = java.util.Date()
    var superPrize: String = ""
    var winningCombination: ArrayList<String> = ArrayList()
    var winningCategories: String = ""
    var videoLink: String = ""
    var winners: List<Winner> = ArrayList()
    /**
     * Unlike winners, this is nullable and starts as null, so readers must handle null; jackpots
     * behaves the same way.
     */
    var categories: List<Category>? = null
    var ticketCount: Int = 0
    var betsCount: Int = 0
    var summPayed: Long = 0
    var fundIncreased: Float = 0f
    var game: String = ""
    var dateStopSales: java.util.Date = java.util.Date()
    var dateStartSales: java.util.Date = java.util.Date()
    var superPrizeWon: Boolean = false
    var ticketPrice: Int = 0
    var completed: Boolean = false
    var status: String = ""
    var jackpots: ArrayList<Long>? = null

    /**
     * Lists all twenty-one fields in declaration order and quotes the string ones. Because this is
     * not a data class, a new field must be added here by hand.
     */
    override fun toString(): String {
        return "DrawItem(id=$id, number=$number, date=$date, superPrize='$superPrize', winningCombination=$winningCombination, winningCategories='$winningCategories', videoLink='$videoLink', winners=$winners, categories=$categories, ticketCount=$ticketCount, betsCount=$betsCount, summPayed=$summPayed, fundIncreased=$fundIncreased, game='$game', dateStopSales=$dateStopSales, dateStartSales=$dateStartSales, superPrizeWon=$superPrizeWon, ticketPrice=$ticketPrice, completed=$completed, status='$status', jackpots=$jackpots)"
    }
}
