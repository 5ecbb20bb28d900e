package ru.evtetra.mobile.redesign.kotlin.fragments

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView

import ru.evtetra.mobile.R
import ru.evtetra.mobile.redesign.stuff.GameType

/**
 * The "how to play" tab of a game: the game's conditions page from the app's assets, the same page
 * the legal documents screen shows.
 */
class WebFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_web, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val gameType = GameType.getGameType(arguments!!.getString(ARG_GAME))
        // An unknown game code leaves the page blank.
        if (gameType != null) {
            view.findViewById<WebView>(R.id.webView).loadUrl("file:///android_asset/${gameType.contractHtml}")
        }
    }

    companion object {
        private const val ARG_GAME = "game"

        fun newInstance(game: String): WebFragment = WebFragment().apply {
            arguments = Bundle().apply { putString(ARG_GAME, game) }
        }
    }
}
