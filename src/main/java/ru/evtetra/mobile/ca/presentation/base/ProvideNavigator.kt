/*
 * Marks the subclass method that BaseActivity invokes reflectively to obtain its navigator.
 */
package ru.evtetra.mobile.ca.presentation.base

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class ProvideNavigator
