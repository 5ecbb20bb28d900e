/*
 * Supplies shared objects for the graph, several of which need an Android Context: a Gson
 * instance, a Boolean subject, preferences, the token repository, resource access and an analytics
 * tracker. The module takes a Context in its constructor, so Dagger cannot create it; the
 * component must be given an instance when it is built.
 */
package ru.evtetra.mobile.ca.di.modules

import android.content.Context

import com.google.android.gms.analytics.GoogleAnalytics
import com.google.android.gms.analytics.Tracker
import com.google.gson.Gson

import dagger.Module
import dagger.Provides

import io.reactivex.subjects.BehaviorSubject

import javax.inject.Singleton

import ru.evtetra.mobile.R
import ru.evtetra.mobile.ca.data.Provider
import ru.evtetra.mobile.ca.data.platform.ResourceManager
import ru.evtetra.mobile.ca.data.repositories.local.PrefsRepo
import ru.evtetra.mobile.ca.data.repositories.thirdparty.FirebaseRepo
import ru.evtetra.mobile.ca.domain.repositories.local.PrefsRepoImpl
import ru.evtetra.mobile.ca.domain.repositories.thirdparty.FirebaseRepoImpl

@Module
class ResourceModule(private val context: Context) {

    @Singleton
    @Provides
    fun provideGson(): Gson {
        return Gson()
    }

    @Singleton
    @Provides
    fun provideChatBehaviour(): BehaviorSubject<Boolean> {
        return BehaviorSubject.create()
    }

    @Singleton
    @Provides
    fun providePrefs(
            firebaseRepo: FirebaseRepo,
            gson: Gson): PrefsRepo {
        return PrefsRepoImpl(context.getSharedPreferences("evtetra", Context.MODE_PRIVATE), firebaseRepo, gson)
    }

    @Singleton
    @Provides
    fun provideFirebase(): FirebaseRepo {
        return FirebaseRepoImpl()
    }

    @Singleton
    @Provides
    fun provideResourcesManager(): Provider.Platform.ResourceManager {
        return ResourceManager(context)
    }

    @Singleton
    @Provides
    fun provideGoogleTracker(): Tracker {
        return GoogleAnalytics
                .getInstance(context)
                .newTracker(R.xml.analytics)
    }
}
