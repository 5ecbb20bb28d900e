/*
 * Base for fragments that take injected dependencies: onCreate runs the overridable inject hook
 * right after super.onCreate, and component fetches a FragmentComponent from the app-wide
 * component on every access.
 */
package ru.evtetra.mobile.redesign.kotlin.fragments

import android.os.Bundle

import com.trello.rxlifecycle2.components.support.RxFragment

import ru.evtetra.mobile.ca.di.FragmentComponent
import ru.evtetra.mobile.ca.presentation.EvtetraApp

open class BaseFragment : RxFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        inject()
    }

    open fun inject() {}

    val component: FragmentComponent
        get() = EvtetraApp.appComponent.getFragmentComponent()
}
