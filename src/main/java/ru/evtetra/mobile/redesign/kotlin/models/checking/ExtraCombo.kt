package ru.evtetra.mobile.redesign.kotlin.models.checking

import java.util.ArrayList

/**
 * The extra combination (RAPIDO, G5x36PLUS) as posted on the bus, apart from the ticket numbers'
 * list.
 */
data class ExtraCombo(val combo: ArrayList<Int>)
