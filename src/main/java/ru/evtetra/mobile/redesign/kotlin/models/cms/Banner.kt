/*
 * Serializable pair of a banner's link string and image string.
 */
package ru.evtetra.mobile.redesign.kotlin.models.cms

import java.io.Serializable

class Banner(val link: String, val image: String) : Serializable
