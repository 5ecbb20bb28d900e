/*
 * Shows the PIN settings screen, where taps on the change-PIN, enable-PIN and back views are
 * passed to the hosting activity through OnClickListener. PinSetupPresenter updates the screen
 * through the PinSetupView methods. The presenter comes from the app's dependency component, and
 * the host listener is taken in onAttach and cleared in onDetach, so taps reach the host only
 * while the fragment is attached.
 */
package ru.evtetra.mobile.ca.presentation.ui.fragment

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter

import kotlin.NotImplementedError

import ru.evtetra.mobile.R
import ru.evtetra.mobile.ca.presentation.EvtetraApp
import ru.evtetra.mobile.ca.presentation.presenters.pinSetup.PinSetupPresenter
import ru.evtetra.mobile.ca.presentation.presenters.pinSetup.PinSetupView
import ru.evtetra.mobile.ca.presentation.ui.base.BaseFragment
import ru.evtetra.mobile.redesign.views.RobotoTextView

class PinSetupFragment : BaseFragment(), PinSetupView {

    companion object {

        fun newInstance(): PinSetupFragment {
            return PinSetupFragment()
        }
    }

    /**
     * Null before onAttach and after onDetach, which is why every click handler calls it with a
     * safe call.
     */
    private var clickListener: PinSetupFragment.OnClickListener? = null
    @InjectPresenter lateinit var presenter: PinSetupPresenter
    override val layout = R.layout.fragment_pin_setup

    @ProvidePresenter
    fun providePresenter(): PinSetupPresenter = EvtetraApp.appComponent.getPresenterComponent().pinSetupPresenter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // changePin passes true and enablePin passes false, so the host tells the two flows apart
        // only by the isChange flag.
        this.view!!.findViewById<RobotoTextView>(R.id.changePin).setOnClickListener {
            clickListener?.onClickEditPin(true)
        }

        this.view!!.findViewById<RobotoTextView>(R.id.enablePin).setOnClickListener {
            clickListener?.onClickEditPin(false)
        }

        this.view!!.findViewById<ImageView>(R.id.back).setOnClickListener {
            clickListener?.onClickBack()
        }
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // The host Context must implement OnClickListener; with any other host, attaching fails
        // with NotImplementedError, so the fragment cannot be shown without one.
        if (context is PinSetupFragment.OnClickListener) {
            clickListener = context
        } else {
            throw NotImplementedError("you must be implement OnClickListener")
        }
    }

    override fun onDetach() {
        clickListener = null
        super.onDetach()
    }
    /**
     * Called by the presenter; because it uses view!!, it must only run while the fragment's view
     * exists.
     */
    override fun enableBtnChangePin(enable: Boolean) {
        view!!.findViewById<RobotoTextView>(R.id.changePin).isEnabled = enable
    }

    override fun setTextBtnEnablePin(text: String) {
        view!!.findViewById<RobotoTextView>(R.id.enablePin).text = text
    }

    interface OnClickListener {
        fun onClickEditPin(isChange: Boolean)
        fun onClickBack()
    }
}
