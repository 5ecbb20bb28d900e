/*
 * Shows a guide page offering to turn on push notifications. The enable button is hidden when the
 * system already allows notifications or the saved push setting is true. Tapping it sends
 * updatePushSettings("on", "actions") first if a user token exists and calls showDialog on
 * success; without a token it calls showDialog at once. showDialog either opens EvtetraDialog
 * pointing to system settings or, when notifications are allowed, hides the button and saves the
 * setting. The victory animation is started and cleared as the page's visibility hint changes.
 */
package ru.evtetra.mobile.redesign.kotlin.fragments

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.NotificationManagerCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import retrofit2.Call
import retrofit2.Response
import ru.evtetra.mobile.R
import ru.evtetra.mobile.redesign.dialogs.EvtetraDialog
import ru.evtetra.mobile.redesign.kotlin.models.BaseModel
import ru.evtetra.mobile.redesign.network.Api
import ru.evtetra.mobile.redesign.network.EvtetraCallback
import ru.evtetra.mobile.redesign.utils.PreferencesHelper
import ru.evtetra.mobile.redesign.views.VictoryAnimatedView

class PushGuideFragment : Fragment() {
    private var dialog: EvtetraDialog? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_guide_push, container, false)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        dialog = EvtetraDialog(context)
        // listener is a property initializer, so it is already set during construction, before
        // this runs.
        dialog!!.setListener(listener)

        // Needs an attached activity because of activity!!.
        if (NotificationManagerCompat.from(activity!!).areNotificationsEnabled() || PreferencesHelper.getPushSetting()) {
            requireView().findViewById<Button>(R.id.bt_enable).visibility = View.GONE
        }

        requireView().findViewById<Button>(R.id.bt_enable).setOnClickListener(object : View.OnClickListener {

            override fun onClick(it: View?) {
                val userToken = PreferencesHelper.getUserToken()

                if (userToken.isNotEmpty()) {
                    // Only the success override is given, so showDialog follows a logged-in tap
                    // only after a successful response.
                    Api.getService().updatePushSettings("on", "actions").enqueue(object : EvtetraCallback<BaseModel>(activity) {
                        override fun onSuccessfulResponse(call: Call<BaseModel>, response: Response<BaseModel>) {
                            showDialog()
                        }
                    })
                } else {
                    showDialog()
                }
            }
        })

    }
    private var listener = object: EvtetraDialog.OnConfirmButtonClickListener {

        override fun onExitClicked() {

        }

        override fun onSettingsClicked() {
            // Opens the general system settings screen with request code 0.
            startActivityForResult(Intent(android.provider.Settings.ACTION_SETTINGS), 0)
        }

        override fun onAllowNotificationsClicked(isAllowed: Boolean?) {

        }
    }

    /**
     * Can be called before the view exists, hence the safe calls on view; post queues the
     * animation call on the view's message queue.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            view?.findViewById<VictoryAnimatedView>(R.id.victory)?.post(Runnable { view?.findViewById<VictoryAnimatedView>(R.id.victory)?.startCustomAnimation() })
        } else {
            if (view?.findViewById<VictoryAnimatedView>(R.id.victory) != null) {
                requireView().findViewById<VictoryAnimatedView>(R.id.victory).post(Runnable { requireView().findViewById<VictoryAnimatedView>(R.id.victory).clearCustomAnimation() })
            }
        }
    }

    internal fun showDialog() {
        if (!NotificationManagerCompat.from(context!!).areNotificationsEnabled()) {
            dialog!!.show()
            dialog!!.showDialog(EvtetraDialog.DialogType.MOVE_TO_SETTINGS)
        } else {
            requireView().findViewById<Button>(R.id.bt_enable).visibility = View.GONE
            PreferencesHelper.setPushSetting(true)
        }
    }

    companion object {
        fun newInstance(): PushGuideFragment {
            return PushGuideFragment()
        }
    }
}
