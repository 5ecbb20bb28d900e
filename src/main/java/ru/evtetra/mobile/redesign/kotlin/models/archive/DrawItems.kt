/*
 * Immutable list of draws plus the request status and errors inherited from BaseModel.
 */
package ru.evtetra.mobile.redesign.kotlin.models.archive

import java.io.Serializable

import ru.evtetra.mobile.redesign.kotlin.models.BaseModel

/**
 * The generated equals and hashCode compare only draws, not the inherited fields.
 */
data class DrawItems(val draws: List<DrawItem>) : BaseModel(), Serializable
