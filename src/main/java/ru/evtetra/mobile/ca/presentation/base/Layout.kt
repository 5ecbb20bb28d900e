/*
 * Runtime class annotation that BaseActivity reads to choose the layout and theme.
 */
package ru.evtetra.mobile.ca.presentation.base

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class Layout(val hasTheme: Boolean = false, val id: Int)
