/*
 * Immutable serializable record of one category's number, prize amount and prizes count.
 */
package ru.evtetra.mobile.redesign.kotlin.models.archive

import java.io.Serializable

data class Category(val number: Int, val prize: Long, val prizesCount: Int) : Serializable
