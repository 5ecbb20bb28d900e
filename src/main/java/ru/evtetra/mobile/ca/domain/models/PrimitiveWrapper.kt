/*
 * Generic single-value holder; as a data class, it compares equal by value.
 */
package ru.evtetra.mobile.ca.domain.models

data class PrimitiveWrapper<T>(val value: T)
