/*
 * Reports whether the running device's API level is at least KitKat, Lollipop, Marshmallow, Nougat
 * or Oreo. Each getter rereads Build.VERSION.SDK_INT on every access rather than caching it.
 */
package ru.evtetra.mobile.ca.presentation.utils

import android.os.Build

object Versions {

    val isKitkat: Boolean
        get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT

    val isNougat: Boolean
        get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N

    val isLollipop: Boolean
        get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP

    val isOreo: Boolean
        get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O

    val isMarshmallow: Boolean
        get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
}
