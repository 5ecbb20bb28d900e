/*
 * Wraps a list of Country entries in a BaseModel that is also Serializable.
 */
package ru.evtetra.mobile.redesign.kotlin.models.other

import java.io.Serializable

import ru.evtetra.mobile.redesign.kotlin.models.BaseModel

class Countries(
    val countries: ArrayList<Country>
) : BaseModel(), Serializable {
}
