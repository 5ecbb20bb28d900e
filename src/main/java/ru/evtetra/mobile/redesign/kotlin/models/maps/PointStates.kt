/*
 * Possible results of the MapPoint open-state check, including one for missing schedule data.
 */
package ru.evtetra.mobile.redesign.kotlin.models.maps

enum class PointStates{
    OPEN, CLOSE, NO_DATA
}
