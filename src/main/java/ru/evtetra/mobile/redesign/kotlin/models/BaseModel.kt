/*
 * Serializable base for response models, holding a request status string and error list that only
 * code in this module can set.
 */
package ru.evtetra.mobile.redesign.kotlin.models

import java.io.Serializable

open class BaseModel : Serializable {

    companion object {
        /**
         * The private setter leaves these readable everywhere but reassignable only inside the
         * companion.
         */
        var STATUS_SUCCESS = "success"
            private set
        var STATUS_ERROR = "error"
            private set
    }

    var requestStatus: String? = null
        internal set
    var errors: List<String>? = null
        internal set

}
