/*
 * Models one map location with coordinates, address and a per-day schedule, and derives from them
 * a LatLng, whether the point is open in the current hour, and whether it lies within a cluster's
 * radius.
 */
package ru.evtetra.mobile.redesign.kotlin.models.maps

import com.google.android.gms.maps.model.LatLng

import java.io.Serializable
import java.util.Calendar

import ru.evtetra.mobile.redesign.maps.LocationHelper
import ru.evtetra.mobile.redesign.maps.Schedule
import ru.evtetra.mobile.redesign.maps.WTBCluster

class MapPoint : Serializable {
    var id: Long = 0
        private set
    var name: String? = null
        private set
    var city: String? = null
        private set
    var county: String? = null
        private set
    var lat: Double = 0.toDouble()
        private set
    var lon: Double = 0.toDouble()
        private set
    var address: String? = null
        private set
    var metro: String? = null
        private set
    var schedule: MutableList<Schedule>? = null
        private set
    var prize: Int = 0
        private set

    val position: LatLng
        get() = LatLng(lat, lon)

    val placeOpenState: PointStates
        get() {
            val closeTime = schedule?.get(Schedule.getDayOfWeek())?.to
            val openTime = schedule?.get(Schedule.getDayOfWeek())?.from

            // When a time is missing or both times are zero, the day has no schedule data.
            if (closeTime == null || openTime == null || (closeTime == 0 && openTime == 0)) {
                return PointStates.NO_DATA
            } else {
                val currentTime = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)

                // Schedule times are in minutes, and integer division drops the remainder, so from
                // = 570 gives opening hour 9.
                val closeTimeHour = closeTime!! / 60
                val openTimeHour = openTime!! / 60

                // Only whole hours are compared: with hours 9 and 21, at 21:45 the current hour 21
                // is not below 21, so the point is OPEN; at 8:59 it is CLOSE.
                return if (openTimeHour > currentTime || closeTimeHour < currentTime)
                    PointStates.CLOSE
                else PointStates.OPEN
            }
        }

    fun isInsideCluster(cluster: WTBCluster, clusterRadius: Double): Boolean {
        // A distance below 0.1 counts as inside even when clusterRadius is zero or negative.
        val distanceToClusterCenter = LocationHelper.getDistance(position, cluster.getClusterPosition())
        return distanceToClusterCenter < clusterRadius || distanceToClusterCenter < 0.1
    }
}
