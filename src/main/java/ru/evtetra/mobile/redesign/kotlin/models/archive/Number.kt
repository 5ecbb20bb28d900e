/*
 * Pairs an integer id with a number kept as text.
 */
package ru.evtetra.mobile.redesign.kotlin.models.archive

class Number(val id: Int, val number : String) {
}
