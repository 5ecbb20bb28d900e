/*
 * Carries a rating, a comment and a device string for the item given by id.
 */
package ru.evtetra.mobile.redesign.maps

data class FeedbackRequest(val id: Long,
                      val rate: Int,
                      val comment: String,
                      val device: String)
