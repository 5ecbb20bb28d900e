/*
 * Fetches filters from the CMS repository and shows them in two lists. onCreate injects
 * dependencies, sets the layout and toolbar, enables the progress bar, and subscribes a
 * single-result observer to the repository's filters call. On success, onLotteriesReceived builds
 * both lists and disables the progress bar. On error, only the progress bar is disabled. The
 * observer is kept in a field so onDestroy can dispose it.
 */
package ru.evtetra.mobile.redesign.kotlin

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.ImageView

import io.reactivex.observers.DisposableSingleObserver

import javax.inject.Inject

import ru.evtetra.mobile.R
import ru.evtetra.mobile.ca.data.repositories.api.CmsRepo
import ru.evtetra.mobile.redesign.adapters.FilterRecyclerAdapter
import ru.evtetra.mobile.redesign.base.ThemeSwitcheableActivity
import ru.evtetra.mobile.redesign.kotlin.models.cms.Filter
import ru.evtetra.mobile.redesign.kotlin.models.cms.Translator
import ru.evtetra.mobile.redesign.network.Api
import ru.evtetra.mobile.redesign.utils.Helpers
import ru.evtetra.mobile.redesign.utils.PreferencesHelper

class FilterActivity : ThemeSwitcheableActivity() {
    @Inject
    lateinit var cmsRepo: CmsRepo
    /**
     * Null until onCreate assigns it, and kept so that onDestroy can dispose the subscription.
     */
    var disposable: DisposableSingleObserver<ArrayList<Filter>>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityComponent.inject(this)
        if (resources.getBoolean(R.bool.portrait_only)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        setContentView(R.layout.activity_filter)
        setToolbar()
        Api.enableProgressBar(findViewById(R.id.container))
        disposable = object : DisposableSingleObserver<ArrayList<Filter>>() {
            override fun onSuccess(filters: ArrayList<Filter>) {
                onLotteriesReceived(filters)
            }

            // No adapters are set on failure, so both lists stay empty.
            override fun onError(e: Throwable) {
                Api.disableProgressBar(findViewById(R.id.container))
            }
        }
        val filtersCall = cmsRepo.getFiltersCall()
        // The !! holds because the field was assigned just above.
        filtersCall.subscribe(disposable!!)
    }

    override fun onDestroy() {
        super.onDestroy()
        disposable?.dispose()
    }

    override fun onResume() {
        super.onResume()
        if (!Helpers.isNetworkAvailable(this)) Helpers.redirectOnNetworkError(this)
    }

    private fun setToolbar() {
        setSupportActionBar(findViewById(R.id.toolbar))
        val view = findViewById<ImageView>(R.id.drawer)
        view.setOnClickListener { onBackPressed() }
    }

    fun onLotteriesReceived(result: ArrayList<Filter>) {
        val fullItems: ArrayList<Filter> = ArrayList()
        val tags: ArrayList<Filter> = ArrayList()
        // VIP users with a saved sorting order get a favourites entry first in the main list,
        // built from that order's games, with the same string for both translations.
        if (PreferencesHelper.isVip() && PreferencesHelper.hasSortingOrder()) {
            val name = Translator()
            name.enTranslate = getString(R.string.favs_title)
            name.ruTranslate = getString(R.string.favs_title)
            val description = Translator()
            description.enTranslate = getString(R.string.favs_description)
            description.ruTranslate = getString(R.string.favs_description)
            val personal = Filter(PreferencesHelper.getSortingOrder().games, description, name)
            fullItems.add(personal)
        }
        // Filters with a non-empty description go to the main list, the rest are shown as tags
        for (filter in result) {
            // A null description sends a filter to tags, and so does a non-null one whose
            // translation is empty. The !! throws if getTranslate returns null.
            if (filter.description != null && filter.description!!.getTranslate(this)!!.isNotEmpty()) {
                fullItems.add(filter)
            } else {
                tags.add(filter)
            }
        }
        val filter1 = findViewById<RecyclerView>(R.id.filter1)
        filter1.layoutManager = LinearLayoutManager(this)
        val filter2 = findViewById<RecyclerView>(R.id.filter2)
        filter2.layoutManager = LinearLayoutManager(this)
        // The two adapters differ only in their items and third argument: null here, false for
        // tags.
        filter1.adapter = FilterRecyclerAdapter(this, fullItems, null)
        filter2.adapter = FilterRecyclerAdapter(this, tags, false)
        Api.disableProgressBar(findViewById(R.id.container))
    }
}
