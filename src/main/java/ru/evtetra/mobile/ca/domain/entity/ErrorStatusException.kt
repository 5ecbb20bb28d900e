/*
 * Exception with an optional message that defaults to an empty string.
 */
package ru.evtetra.mobile.ca.domain.entity

class ErrorStatusException(message: String? = "") : Exception(message)
