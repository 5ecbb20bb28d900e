/*
 * Supplies the data layer with Android string resources and shareable file URIs through
 * Provider.Platform.ResourceManager, using the injected Context for both.
 */
package ru.evtetra.mobile.ca.data.platform

import android.content.Context
import android.net.Uri
import android.support.annotation.StringRes
import android.support.v4.content.FileProvider
import ru.evtetra.mobile.ca.data.Provider
import ru.evtetra.mobile.ca.presentation.utils.Versions
import java.io.File
import javax.inject.Inject

class ResourceManager @Inject constructor(
    private val mContext: Context
) : Provider.Platform.ResourceManager {
    override fun getString(@StringRes id: Int): String {
        return mContext.getString(id)
    }

    /**
     * When Versions.isNougat holds, FileProvider builds a content URI; this throws
     * IllegalArgumentException unless the authority matches a declared provider and the file lies
     * in a path that provider covers.
     */
    override fun getUri(filePath: String): Uri = if (Versions.isNougat)
        FileProvider.getUriForFile(mContext, "ru.evtetra.mobile.fileprovider", File(filePath))
    else
        Uri.fromFile(File(filePath))
}
