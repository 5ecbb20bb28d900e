/*
 * Event holding a game name and typed data. Its constructor is private, so it is created through
 * of. sameOrigin matches events only when the game names are non-empty and equal.
 */
package ru.evtetra.mobile.redesign.kotlin.models.games.event

import android.text.TextUtils

class UpdatedMultiplierEvent<T> private constructor(gameName: String, data: T) {

    var gameName: String = gameName

    var data: T = data

    /**
     * Takes a SelectedGameEvent, not an UpdatedMultiplierEvent, and returns false for null.
     */
    fun sameOrigin(event: SelectedGameEvent<*>?): Boolean {
        return (event != null && !TextUtils.isEmpty(event.gameName)
                && event.gameName == gameName)
    }

    /**
     * An empty argument gives false even when this.gameName is also empty.
     */
    fun sameOrigin(gameName: String): Boolean {
        return !TextUtils.isEmpty(gameName) && gameName == this.gameName
    }

    companion object {

        fun <T> of(gameName: String, data: T): UpdatedMultiplierEvent<T> {
            return UpdatedMultiplierEvent(gameName, data)
        }

        /**
         * Checks a SelectedGameEvent, which must have a non-empty name and non-null data.
         */
        fun isValid(event: SelectedGameEvent<*>?): Boolean {
            return (event != null && !TextUtils.isEmpty(event.gameName)
                    && event.data != null)
        }
    }

    override fun toString(): String {
        return "UpdatedMultiplierEvent{gameName='$gameName', data=$data}"
    }
}
