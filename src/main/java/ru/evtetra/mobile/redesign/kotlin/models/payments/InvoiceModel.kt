/*
 * Holds a nullable transaction id and a status URL, plus status fields.
 */
package ru.evtetra.mobile.redesign.kotlin.models.payments

import java.io.Serializable

class InvoiceModel(val transactionId: Long?,
                   val statusUrl: String
) : StatusModel(), Serializable
