/*
 * Shows one CMS banner image that opens the banner's link when tapped. newInstance stores the
 * image URL and the link in the arguments. onViewCreated loads the image with Picasso into the
 * RoundedImageView, with a fallback drawable, and sets the click handler. Exceptions in both
 * places are logged through Helpers.l rather than rethrown, so newInstance can return null.
 */
package ru.evtetra.mobile.redesign.kotlin.fragments

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.makeramen.roundedimageview.RoundedImageView
import com.squareup.picasso.Picasso

import ru.evtetra.mobile.R
import ru.evtetra.mobile.redesign.kotlin.models.cms.Banner
import ru.evtetra.mobile.redesign.utils.Helpers

class BannerFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
            = inflater.inflate(R.layout.banner_view, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        try {
            val picasso = Picasso.with(context)
            // If Picasso fails to load the URL, the fallback drawable is shown instead.
            picasso.load(arguments!!.getString("image"))
                    .error(R.drawable.android_ui_wtb_no_search_result)
                    .into(requireView().findViewById<RoundedImageView>(R.id.banner))

            requireView().findViewById<RoundedImageView>(R.id.banner).setOnClickListener {
                // The link is read from the arguments when the banner is tapped, not when the view
                // is set up.
                Helpers.openIntentFromUrl(activity, arguments!!.getString("link"), false)
            }
        } catch (e: Exception) {
            // An exception thrown before the listener line leaves the banner without a click
            // handler.
            Helpers.l(e.message)
        }
    }

    companion object {
        fun newInstance(banner: Banner) : BannerFragment? {
            return try {
                BannerFragment().apply {
                    arguments = Bundle().apply {
                        putString("image", banner.image)
                        putString("link", banner.link)
                    }
                }
            } catch (e: Exception) {
                Helpers.l(e.message)
                // Callers must handle the null returned after a logged failure.
                null
            }
        }
    }
}
