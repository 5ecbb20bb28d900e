/*
 * Two-state availability enum; each constant carries a mutable Int code, 0 or 1.
 */
package ru.evtetra.mobile.ca.domain.models

enum class AvailableBonusGame(var state: Int) {
    NOT_AVAILABLE(0),
    AVAILABLE(1)
}
