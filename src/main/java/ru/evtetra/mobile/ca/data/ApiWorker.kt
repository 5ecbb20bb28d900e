/*
 * Builds Retrofit clients for the backend service interfaces. Each create call assembles a fresh
 * OkHttp client and Retrofit instance through Creator.getRetrofit. The flag passed there splits
 * the services into two groups. CMS and Main requests carry only the common headers, while User,
 * Cart, Purchase, Tickets and Games requests also carry the stored user token and device id. All
 * clients share one Gson instance, the same timeout and the base URL built from server and
 * version, which are read once when the object is first used.
 */
package ru.evtetra.mobile.ca.data

import com.google.gson.GsonBuilder
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import ru.evtetra.mobile.R
import ru.evtetra.mobile.ca.data.network.CartService
import ru.evtetra.mobile.ca.data.network.CmsService
import ru.evtetra.mobile.ca.data.network.GamesService
import ru.evtetra.mobile.ca.data.network.MainService
import ru.evtetra.mobile.ca.data.network.PurchaseService
import ru.evtetra.mobile.ca.data.network.TicketsService
import ru.evtetra.mobile.ca.data.network.UserService
import ru.evtetra.mobile.ca.presentation.EvtetraApp
import ru.evtetra.mobile.redesign.utils.Helpers
import ru.evtetra.mobile.redesign.utils.PreferencesHelper
import java.util.concurrent.TimeUnit

object ApiWorker {
    /**
     * Applied in seconds to connect, read and write. It is read on every getRetrofit call, so only
     * services created after a change would see a new value.
     */
    var timeout = 60L
        private set
    /**
     * Joined to version with nothing between them to form the base URL. Retrofit rejects a base
     * URL whose path does not end in a slash, so the pair must produce one.
     */
    val server = Helpers.getString(R.string.server)
    val version = Helpers.getString(R.string.api_version)

    //region CMS
    fun createCmsService() = Creator.getRetrofit(false).create(CmsService::class.java)
    //endregion

    //region Main
    fun createMainService() = Creator.getRetrofit(false).create(MainService::class.java)
    //endregion

    //region User
    fun createUserService() = Creator.getRetrofit(true).create(UserService::class.java)
    //endregion

    //region Cart
    fun createCartService() = Creator.getRetrofit(true).create(CartService::class.java)
    //endregion

    //region Purchase
    fun createPurchaseService() = Creator.getRetrofit(true).create(PurchaseService::class.java)
    //endregion

    //region Tickets
    fun createTicketsService() = Creator.getRetrofit(true).create(TicketsService::class.java)
    //endregion

    //region Games
    fun createGamesService() = Creator.getRetrofit(true).create(GamesService::class.java)
    //endregion

    //region Инфраструктура
    private object Creator {

        // Lazy and shared by every Retrofit built here, so dates in all JSON bodies are parsed and
        // written in this one pattern.
        private val gson by lazy { GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create() }

        fun getRetrofit(auth: Boolean): Retrofit {
            val httpBuilder = OkHttpClient.Builder()
                    .readTimeout(timeout, TimeUnit.SECONDS)
                    .writeTimeout(timeout, TimeUnit.SECONDS)
                    .connectTimeout(timeout, TimeUnit.SECONDS)
                    .addInterceptor(object : Interceptor {
                        override fun intercept(chain: Interceptor.Chain): Response {
                            val original = chain.request()
                            val request = original.newBuilder()
                                    .method(original.method(), original.body())
                                    .header("Accept", "application/json")
                                    .header("Content-Type", "application/json")
                                    .header("Device-Type",
                                            if (Helpers.isPhone(EvtetraApp.context)) "ANDROID" else "ANDROID_TAB")
                            // Token and device id are read on every request rather than when the
                            // service is built, so a changed login takes effect in services that
                            // already exist. A blank value leaves its header out.
                            if (auth) {
                                val token = PreferencesHelper.getUserToken()
                                if (token.isNotBlank()) request.header("Gosloto-Token", token)
                                val deviceId = PreferencesHelper.getDeviceId()
                                if (deviceId.isNotBlank()) request.header("Gosloto-Device", deviceId)
                            }
                            return chain.proceed(request.build())
                        }
                    })
            // Scalars is registered before Gson, and Retrofit uses the first factory that accepts
            // a type. String and primitive bodies therefore stay plain text, and everything else
            // goes through Gson.
            return Retrofit.Builder()
                    .baseUrl(server + version)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .client(httpBuilder.build())
                    .build()
        }
    }
    //endregion
}
