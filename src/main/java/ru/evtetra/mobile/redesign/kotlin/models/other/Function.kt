/*
 * Single-method interface that turns a value of type T into an R.
 */
package ru.evtetra.mobile.redesign.kotlin.models.other

interface Function<T, R> {
    fun apply(t: T): R
}
