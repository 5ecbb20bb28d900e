/*
 * Wraps a list of map points and their total count, either of which may be null.
 */
package ru.evtetra.mobile.redesign.kotlin.models.maps

import ru.evtetra.mobile.redesign.kotlin.models.BaseModel

class MapPoints(val points: MutableList<MapPoint>?, val totalCount: Int?) : BaseModel()
