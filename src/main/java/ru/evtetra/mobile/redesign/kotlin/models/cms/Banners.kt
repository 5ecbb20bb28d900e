/*
 * Serializable wrapper around a replaceable, mutable list of Banner entries.
 */
package ru.evtetra.mobile.redesign.kotlin.models.cms

import java.io.Serializable

class Banners(var banners: ArrayList<Banner>) : Serializable
