package ru.evtetra.mobile.ca.di.scopes

import javax.inject.Scope
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * A scoping annotation to permit dependencies conform to the life of the [Fragment]
 */
@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class FragmentScope
