/*
 * Sealed row type for lists; ListItemBonusGame wraps one BonusGame.
 */
package ru.evtetra.mobile.ca.domain.models

sealed class ListItem {
    data class ListItemBonusGame(val item: BonusGame) : ListItem()
}
