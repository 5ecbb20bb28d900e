/*
 * Wraps a list of Promocode entries together with the inherited response status fields.
 */
package ru.evtetra.mobile.redesign.kotlin.models.payments

import java.io.Serializable

class Promocodes(val promocodes: List<Promocode>) : StatusModel(), Serializable
