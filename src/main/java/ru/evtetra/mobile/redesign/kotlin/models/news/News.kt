/*
 * Serializable holder for a mutable list of news items.
 */
package ru.evtetra.mobile.redesign.kotlin.models.news

import java.io.Serializable

data class News(val news: MutableList<Item>)  : Serializable
