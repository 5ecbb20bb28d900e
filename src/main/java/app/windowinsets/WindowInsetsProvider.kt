/*
 * Converts the insets of the current window metrics from the context's WindowManager into
 * InsetsCompat. currentWindowMetrics needs API 30 or later.
 */
package app.windowinsets

import insets.InsetsCompat

import android.content.Context
import android.view.WindowManager

object WindowInsetsProvider{
    fun getWindowInsetsCompat(context: Context): InsetsCompat {
        val windowManager = context.getSystemService(WindowManager::class.java)
        val platform = windowManager.currentWindowMetrics.windowInsets
        val compat = InsetsCompat.fromPlatform(platform, null)

        return compat
    }
}
