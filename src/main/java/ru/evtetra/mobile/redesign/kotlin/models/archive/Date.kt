/*
 * Pairs an id with a date string; this name forces DrawItem to qualify java.util.Date.
 */
package ru.evtetra.mobile.redesign.kotlin.models.archive

class Date(val id: Int, val date: String)
