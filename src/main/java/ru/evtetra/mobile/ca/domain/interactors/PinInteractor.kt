/*
 * Handles PIN checks and the attempt counter, both backed by PrefsRepo. It also clears secure data
 * and removes the push token. For fingerprint login it creates a keystore key and a cipher. The
 * PIN and attempt count are read from preferences on each access and are not cached here.
 */
package ru.evtetra.mobile.ca.domain.interactors

import android.annotation.TargetApi
import android.os.Build
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import io.reactivex.Completable
import java.security.KeyStore
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import ru.evtetra.mobile.ca.data.repositories.api.UserRepo
import ru.evtetra.mobile.ca.data.repositories.local.PrefsRepo
import ru.evtetra.mobile.redesign.utils.PreferencesHelper

class PinInteractor(
        private val userRepo: UserRepo,
        private val prefsRepo: PrefsRepo) {

    /**
     * Reads and writes go straight to PrefsRepo, so the count outlives this instance.
     */
    var pinAttempts: Int
        get() = prefsRepo.pinAttempts
        set(value) {
            prefsRepo.pinAttempts = value
        }

    fun eraseSecureData() = prefsRepo.eraseSecure()

    fun removePushToken(): Completable {
        // The user token and device id are read from preferences at call time.
        return userRepo.removePushToken(prefsRepo.userToken, prefsRepo.deviceId)
    }

    fun setPinErased() = prefsRepo.setPinErased(true)

    fun isValidPin(pin: String): Boolean = pin == prefsRepo.pin

    /**
     * True only when a user token is stored and PreferencesHelper reports VIP status.
     */
    fun hasVipSplash(): Boolean = prefsRepo.userToken.isNotEmpty() && PreferencesHelper.isVip()

    /**
     * Generates an AES key named FingerKey in AndroidKeyStore that requires user authentication.
     * It then returns a CBC/PKCS7 cipher set up to encrypt with that key. Any exception is printed
     * and yields null, so callers must handle a null cipher.
     */
    @TargetApi(Build.VERSION_CODES.M)
    fun getCipher(): Cipher? {
        var cipher: Cipher? = null

        try {
            val keyStore = KeyStore.getInstance("AndroidKeyStore")
            val keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore")

            // The keystore must be loaded before its entries can be used.
            keyStore.load(null)
            keyGenerator.init(KeyGenParameterSpec.Builder("FingerKey",
                    KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .build())
            keyGenerator.generateKey()
            cipher = Cipher.getInstance("AES/CBC/PKCS7Padding")
            keyStore.load(null)
            val key = keyStore.getKey("FingerKey", null)
            cipher.init(Cipher.ENCRYPT_MODE, key)
        } catch (e: Exception) {
            cipher = null
            e.printStackTrace()
        }

        return cipher
    }
}
