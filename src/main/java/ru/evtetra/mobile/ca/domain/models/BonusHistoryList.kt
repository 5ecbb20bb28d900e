/*
 * Holds a status string and its transactions; three getters test the status against the companion
 * constants.
 */
package ru.evtetra.mobile.ca.domain.models

data class BonusHistoryList(var status: String, var transactions: List<BonusHistoryItem>) {

    /**
     * Exact, case-sensitive match, so any other status, such as "OK", makes all three getters
     * false.
     */
    val isStatusSuccessful: Boolean get() = status == STATUS_OK
    val isStatusError: Boolean get() = status == STATUS_ERROR
    val isStatusPending: Boolean get() = status == STATUS_PENDING


    companion object {

        val STATUS_OK = "ok"
        val STATUS_ERROR = "error"
        val STATUS_PENDING = "pending"
    }


}
