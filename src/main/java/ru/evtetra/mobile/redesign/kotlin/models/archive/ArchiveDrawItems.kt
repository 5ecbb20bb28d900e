/*
 * Serializable wrapper around a nullable, mutable list of draws.
 */
package ru.evtetra.mobile.redesign.kotlin.models.archive

import java.io.Serializable

data class ArchiveDrawItems(val draws: ArrayList<DrawItem>?) : Serializable
