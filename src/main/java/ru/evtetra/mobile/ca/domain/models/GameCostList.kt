/*
 * Wraps a list of GameCost entries as one value.
 */
package ru.evtetra.mobile.ca.domain.models

data class GameCostList(val costs: List<GameCost>)
