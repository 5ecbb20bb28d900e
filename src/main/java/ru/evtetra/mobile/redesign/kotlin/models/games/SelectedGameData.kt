/*
 * Pairs a selected bet with its multiplier event metadata and checks whether the pair passes
 * validation.
 */
package ru.evtetra.mobile.redesign.kotlin.models.games

import ru.evtetra.mobile.redesign.kotlin.models.games.event.SelectedMultiplierEvent
import ru.evtetra.mobile.redesign.utils.Helpers

class SelectedGameData(
    val selectedBet: SelectedBet?,
    val selectedEventMetadata: SelectedMultiplierEvent?
) {

    /**
     * True only when the bet has non-empty selectedNumbers, the metadata and its limits exist, and
     * Helpers.isGameValid accepts them; && stops before that call on any null.
     */
    fun isValid(): Boolean = with(selectedBet){
        selectedBet?.selectedNumbers != null &&
            selectedBet.selectedNumbers.isNotEmpty() &&
            selectedEventMetadata != null &&
            selectedEventMetadata.limits != null &&
            Helpers.isGameValid(selectedBet, selectedEventMetadata.limits)
    }

    companion object {
        val TAG: String = SelectedGameData::class.java.simpleName

        fun of(selectedBet: SelectedBet, selectedEventMetadata: SelectedMultiplierEvent) =
            SelectedGameData(selectedBet, selectedEventMetadata)

        /**
         * Looser than the instance check: it tests only that selectedNumbers exists, not
         * emptiness, limits or Helpers.isGameValid.
         */
        fun isValid(data: SelectedGameData?) = data?.selectedBet?.selectedNumbers != null
    }

    override fun toString(): String = "SelectedGameData{" +
        "selectedBet=" + selectedBet +
        ", selectedEventMetadata=" + selectedEventMetadata +
        '}'
}
