/*
 * One country entry: numeric code, name, symbol and a length value.
 */
package ru.evtetra.mobile.redesign.kotlin.models.other

import java.io.Serializable

data class Country(
    val defCode: Int,
    val name: String,
    val symbol: String,
    val length: Int
) : Serializable
