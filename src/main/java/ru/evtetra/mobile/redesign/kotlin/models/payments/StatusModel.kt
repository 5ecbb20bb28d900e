/*
 * Base for response models, carrying status, error code and invoice id; their setters are private,
 * so other classes can read these fields but not assign them.
 */
package ru.evtetra.mobile.redesign.kotlin.models.payments

import java.io.Serializable
import ru.evtetra.mobile.redesign.kotlin.models.BaseModel

open class StatusModel : BaseModel(), Serializable {

    var status: String? = null
        private set
    var errorCode: Int? = null
        private set
    var invoiceId: Long? = null
        private set
}
