/*
 * Adds two system screens to the shared mapping: this app's details page in system settings, and
 * the package installer for a downloaded file. Every other key falls through to BaseNavigator.
 */
package ru.evtetra.mobile.ca.domain.navigators

import android.content.Context
import android.content.Intent
import android.content.Intent.ACTION_VIEW
import android.content.Intent.CATEGORY_DEFAULT
import android.content.Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
import android.content.Intent.FLAG_ACTIVITY_NEW_TASK
import android.content.Intent.FLAG_ACTIVITY_NO_HISTORY
import android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION
import android.net.Uri
import android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
import android.support.v4.app.FragmentActivity

class SplashNavigator(activity: FragmentActivity, containerId: Int) : BaseNavigator(activity, containerId) {

    override fun createActivityIntent(context: Context?, screenKey: String?, data: Any?): Intent? {
        if (screenKey != null) {
            when (screenKey) {
                // Opens this app's details page. The flags start it in a new task and keep it out
                // of history and the recents list.
                NavigationKeys.Screens.SETTINGS -> return Intent().apply {
                    action = ACTION_APPLICATION_DETAILS_SETTINGS
                    setData(Uri.parse("package:" + context?.packageName))
                    addCategory(CATEGORY_DEFAULT)
                }
                        .addFlags(FLAG_ACTIVITY_NO_HISTORY or FLAG_ACTIVITY_NEW_TASK or
                                FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                // data must be the Uri of the package file, or the cast throws; the read grant
                // lets the installer open that Uri.
                NavigationKeys.Screens.INSTALLATION -> return Intent(ACTION_VIEW).apply {
                    addFlags(FLAG_GRANT_READ_URI_PERMISSION)
                }.setDataAndType(data as Uri, "application/vnd.android.package-archive")
            }
        }
        return super.createActivityIntent(context, screenKey, data)
    }
}
