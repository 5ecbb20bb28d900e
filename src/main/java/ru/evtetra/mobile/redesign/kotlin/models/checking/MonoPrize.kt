/*
 * A serializable record of a number with its prize and prize name as text.
 */
package ru.evtetra.mobile.redesign.kotlin.models.checking

import java.io.Serializable

class MonoPrize(val number: Int,
                val prize: String,
                val prizeName: String) : Serializable
