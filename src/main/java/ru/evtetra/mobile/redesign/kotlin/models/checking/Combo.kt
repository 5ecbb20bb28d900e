/*
 * Wraps a list of integers; data class equality compares the list contents.
 */
package ru.evtetra.mobile.redesign.kotlin.models.checking

import java.util.ArrayList

data class Combo(val combo: ArrayList<Int>)
