/*
 * Uses BaseNavigator's screen mapping unchanged and adds no screens of its own.
 */
package ru.evtetra.mobile.ca.domain.navigators

import android.support.v4.app.FragmentActivity

class PinNavigator(activity: FragmentActivity, containerId: Int) : BaseNavigator(activity, containerId)
