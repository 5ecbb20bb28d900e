/*
 * Stores settings, user credentials and cached lottery data in one SharedPreferences store,
 * converting objects to and from JSON with Gson. Writes go through a fresh editor and are applied
 * asynchronously. Reads go straight to the preferences, with a default for each missing key.
 * Lotteries are saved together with an id-to-name map and a save time, which hasLotteries uses to
 * judge freshness.
 */
package ru.evtetra.mobile.ca.domain.repositories.local

import android.content.SharedPreferences

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.util.HashMap
import java.util.UUID

import ru.evtetra.mobile.ca.data.repositories.local.PrefsRepo
import ru.evtetra.mobile.ca.data.repositories.thirdparty.FirebaseRepo
import ru.evtetra.mobile.redesign.kotlin.models.cms.CMSLotteriesInfo
import ru.evtetra.mobile.redesign.kotlin.models.cms.Translator
import ru.evtetra.mobile.redesign.kotlin.models.user.UserInfo
import ru.evtetra.mobile.redesign.network.Api

class PrefsRepoImpl(
        private val preferences: SharedPreferences,
        private val firebaseRepo: FirebaseRepo,
        private val gson: Gson
) : PrefsRepo {
    private object Keys {
        const val CUSTOMER_ID = "customerId"
        const val CLEAR = "isClearInstall"
        const val DOWNLOADING_ID = "downloading_id"
        const val LOTTERIES = "lotteries"
        const val LOTTERIES_UPDATE_TIME = "lotteries_update_time"
        const val LOTTERIES_NAMES = "lotteries_names"
    }

    /**
     * Each access calls edit() and so opens a new editor. Puts chained on one access are applied
     * together, while separate accesses make separate edits.
     */
    private val writer: SharedPreferences.Editor
        get() = preferences.edit()

    private val reader: SharedPreferences
        get() = preferences

    /**
     * 0 marks an unset id; EvtetraApp generates one when it reads 0.
     */
    override fun setCustomerId(customerId: Long) {
        writer.putLong(Keys.CUSTOMER_ID, customerId).apply()
    }

    override fun getCustomerId(): Long {
        return reader.getLong(Keys.CUSTOMER_ID, 0)
    }

    override fun isClearInstall(): Boolean {
        // The default is true, so a store that was never written reports a clean install until
        // setClearInstall(false) is called.
        return reader.getBoolean(Keys.CLEAR, true)
    }

    override fun setClearInstall(clear: Boolean) {
        writer.putBoolean(Keys.CLEAR, clear).apply()
    }

    override fun setDownloadingId(id: Long) {
        writer.putLong(Keys.DOWNLOADING_ID, id).apply()
    }

    override fun getDownloadingId(): Long {
        // Returns -1 when no downloading id has been stored.
        return reader.getLong(Keys.DOWNLOADING_ID, -1L)
    }

    override fun getLotteriesNames(): HashMap<String, Translator> {
        val gsonToken = object : TypeToken<HashMap<String, Translator>>() {

        }.type
        // Gson yields null for the empty default string, so a missing or empty entry falls back to
        // an empty map.
        return gson.fromJson<HashMap<String, Translator>>(reader.getString(Keys.LOTTERIES_NAMES, ""), gsonToken) ?: HashMap()
    }

    override fun setLotteries(lotteries: CMSLotteriesInfo) {
        val names = HashMap<String?, Translator>()
        // The keys are lottery ids, which may be null. When an id repeats, the map keeps the name
        // of the last lottery with that id.
        lotteries.lotteries.forEach({lottery -> names.put(lottery.id, lottery.name)})
        // One editor holds all three values, so a single apply saves the lotteries, their names
        // and the save time together.
        writer
                .putString(Keys.LOTTERIES, gson.toJson(lotteries))
                .putString(Keys.LOTTERIES_NAMES, gson.toJson(names))
                .putLong(Keys.LOTTERIES_UPDATE_TIME, System.currentTimeMillis())
                .apply()
    }

    override fun getLotteries(): CMSLotteriesInfo? {
        return if (!reader.contains(Keys.LOTTERIES)) null else gson.fromJson(reader.getString(Keys.LOTTERIES, ""), CMSLotteriesInfo::class.java)
    }

    // Stored lotteries count as fresh for ten minutes after saving
    override fun hasLotteries(): Boolean {
        // 10 * 60 * 1000 is 600,000 ms. Lotteries saved when the clock reads 1,000,000 test as
        // fresh until it reaches 1,600,000.
        return reader.contains(Keys.LOTTERIES) && System.currentTimeMillis() < reader.getLong(Keys.LOTTERIES_UPDATE_TIME, 0) + 10 * 60 * 1000
    }

    // PIN
    override fun isPinErased() = reader.getBoolean("pin_erased", false)

    override fun setPinErased(erased: Boolean) {
        writer.putBoolean("pin_erased", erased).apply()
    }

    override fun getPinAttempts(): Int =  reader.getInt("pin_attempts", 0)

    override fun setPinAttempts(attempts: Int) {
        writer.putInt("pin_attempts", attempts).apply()
    }

    // USER
    override fun getUserToken(): String = reader.getString("token", "")

    /**
     * With no stored id, every call returns a different random UUID and saves nothing. EvtetraApp
     * stores one on a clean install.
     */
    override fun getDeviceId(): String = reader.getString("deviceId", UUID.randomUUID().toString())

    override fun setDeviceId(deviceId: String) {
        writer.putString("deviceId", deviceId).apply()
    }

    override fun getPin(): String = reader.getString("pin", "")

    override fun setPin(pin: String) {
        writer.putString("pin", pin).apply()
    }

    override fun eraseSecure() {
        // All the removes share one editor and one apply. The pin_erased and pin_attempts entries,
        // the customer id, the device id and the lottery entries are left in place.
        val prefs = writer.remove("isOverlimitShowed")
                .remove("name")
                .remove("token")
                .remove("push")
                .remove("userInfo")
                .remove("isDark")
        prefs.apply()
        // The PIN is overwritten with an empty string rather than removed, which reads back
        // through getPin the same as a PIN that was never set.
        setPin("")
        Api.setCredentials("", "")
        // Both callbacks are empty, so the token refresh runs in the background and any error it
        // raises is dropped here.
        firebaseRepo.refreshToken().subscribe({ }, {})
    }

    /**
     * Reads the key that eraseSecure removes, so it is null when no user info is stored.
     */
    override fun getUserInfo(): UserInfo? = gson.fromJson(reader.getString("userInfo", ""), UserInfo::class.java)

}
