/*
 * Mutable holder of cabinet fields; every field is nullable and starts as null until a caller
 * assigns it.
 */
package ru.evtetra.mobile.redesign.kotlin.models.user

class CabinetModel {

    var firstName: String? = null
    var lastName: String? = null
    var walletNumber: Long? = null
    var status: IdentificationLevel? = null
    var email: String? = null
    var ofertaConfirmed: Boolean? = null
    var overlimitWallet: Long? = null

    /**
     * Lists all seven fields in declaration order, and any field never assigned prints as the text
     * null.
     */
    override fun toString(): String {
        return "CabinetModel(firstName=$firstName, " +
                "lastName=$lastName, " +
                "walletNumber=$walletNumber, " +
                "status=$status, " +
                "email=$email, " +
                "ofertaConfirmed=$ofertaConfirmed, " +
                "overlimitWallet=$overlimitWallet)"
    }
}
