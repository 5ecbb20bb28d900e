/*
 * Holds a mutable list of ticket numbers stored as strings.
 */
package ru.evtetra.mobile.redesign.kotlin.models.other

class TicketNumbersForChecking(
    var numbers: ArrayList<String>
)
