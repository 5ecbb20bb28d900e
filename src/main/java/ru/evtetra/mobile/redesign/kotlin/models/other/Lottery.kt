/*
 * Holds only the integer id of a lottery.
 */
package ru.evtetra.mobile.redesign.kotlin.models.other

class Lottery (
    val id: Int
)
