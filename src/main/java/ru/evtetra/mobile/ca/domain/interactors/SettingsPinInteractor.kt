/*
 * Stores, reads and clears the PIN in PrefsRepo; an empty string means no PIN is set.
 */
package ru.evtetra.mobile.ca.domain.interactors

import ru.evtetra.mobile.ca.data.repositories.local.PrefsRepo

class SettingsPinInteractor(private val prefsRepo: PrefsRepo) {

    fun isPinSetup() = prefsRepo.pin.isNotEmpty()

    fun setPin(pin: String) {
        prefsRepo.pin = pin
    }

    fun getPin(): String = prefsRepo.pin

    fun deletePin() {
        setPin("")
    }
}
