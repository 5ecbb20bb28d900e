package ru.evtetra.mobile.redesign.kotlin.fragments

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import ru.evtetra.mobile.R
import ru.evtetra.mobile.redesign.views.WalletAnimatedView

/**
 * Guide page about the wallet. Its animation plays each time the page becomes visible and is
 * stopped when the page is left.
 */
class WalletFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_guide_wallet, container, false)

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The pager can call this before the view exists; the animation then simply does not run.
        val wallet = view?.findViewById<WalletAnimatedView>(R.id.wallet) ?: return
        if (isVisibleToUser) {
            wallet.post { wallet.startCustomAnimation() }
        } else {
            wallet.post { wallet.clearCustomAnimation() }
        }
    }

    companion object {
        fun newInstance(): WalletFragment = WalletFragment()
    }
}
