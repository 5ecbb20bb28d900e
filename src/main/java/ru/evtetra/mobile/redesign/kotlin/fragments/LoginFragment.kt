/*
 * Shows a login screen that signs a user in with a username and password, or with a Facebook or VK
 * token, and sends every request through one shared response callback. Text-change streams from
 * the two fields keep the submit button enabled only while both fields are non-empty. The callback
 * stops the host activity's spinner, then hands a result with no errors to the activity, starts
 * registration on "user.not.found", or shows an error dialog. socialLogin writes token and
 * socialNetworkName, and the callback reads them when it redirects. The host activity must be a
 * LoginActivity, because every activity call casts to it.
 */
package ru.evtetra.mobile.redesign.kotlin.fragments

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.jakewharton.rxbinding2.widget.RxTextView

import io.reactivex.rxkotlin.Observables

import retrofit2.Call
import retrofit2.Response

import ru.evtetra.mobile.R
import ru.evtetra.mobile.redesign.dialogs.LoginAlertDialog
import ru.evtetra.mobile.redesign.dialogs.VkDialog
import ru.evtetra.mobile.redesign.kotlin.LoginActivity
import ru.evtetra.mobile.redesign.kotlin.ResetPasswordActivity
import ru.evtetra.mobile.redesign.kotlin.models.auth.LoginResult
import ru.evtetra.mobile.redesign.network.Api
import ru.evtetra.mobile.redesign.network.EvtetraCallback
import ru.evtetra.mobile.redesign.utils.PreferencesHelper
import ru.evtetra.mobile.redesign.views.RobotoTextView

class LoginFragment : Fragment() {
    /**
     * Assigned in onViewCreated; login and socialLogin both enqueue it, so they must not run
     * before the view exists.
     */
    private lateinit var loginCallback: EvtetraCallback<LoginResult>
    /**
     * Created in onViewCreated and fed by onActivityResult, so the Facebook SDK can deliver its
     * result to the callback registered below.
     */
    private var callbackManager: CallbackManager? = null

    /**
     * Last social token sent in the current attempt; each VK or Facebook click resets it to null
     * so a new attempt can resend the same token.
     */
    private var token: String? = null
    private var socialNetworkName: String? = null
    /**
     * Guards against a second registration redirect or dialog; set true while an error dialog is
     * open or a redirect has started, and reset by each new request.
     */
    private var isDialogShowing = false

    companion object {
        fun newInstance() = LoginFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_login, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loginCallback = object : EvtetraCallback<LoginResult>(activity) {
            override fun onSuccessfulResponse(call: Call<LoginResult>, response: Response<LoginResult>) {
                (activity as LoginActivity).disableSpinner()
                val result = response.body()
                // A body with a non-null, empty errors list means success; a null body or errors
                // list throws here.
                if (result!!.errors!!.isEmpty()) {
                    (activity as LoginActivity).onSuccessfulAuth(result, false)
                } else {
                    // Only the first error decides the branch.
                    if (result.errors!![0] == "user.not.found") {
                        if (!isDialogShowing) {
                            isDialogShowing = true
                            (activity as LoginActivity).redirectToRegistration(result.socialRegData!!, token!!, (socialNetworkName)!!)
                        }
                    } else {
                        isDialogShowing = true
                        val dialog = LoginAlertDialog(activity)
                        dialog.show()
                        // Clearing the flag on dismiss lets a later "user.not.found" redirect
                        // again.
                        dialog.setOnDismissListener { isDialogShowing = false }
                        dialog.setError(result.errors!![0])
                    }
                }
            }
        }
        callbackManager = CallbackManager.Factory.create()
        // Each text change maps to whether the field is non-empty, and distinctUntilChanged passes
        // on only the flips.
        val loginObservable = RxTextView.textChanges(view.findViewById<EditText>(R.id.user)!!).map { t -> t.isNotEmpty() }.distinctUntilChanged()
        val passwordObservable = RxTextView.textChanges(view.findViewById<EditText>(R.id.password)).map { t -> t.isNotEmpty() }.distinctUntilChanged()

        // Emits once both fields have emitted. Example: user "a" and password "" give false;
        // typing "x" as the password gives true, which enables submit.
        val loginPasswordObservable = Observables.combineLatest(loginObservable, passwordObservable) { a: Boolean, b: Boolean -> a && b }
        loginPasswordObservable.distinctUntilChanged().subscribe { b -> enableSubmit(b!!) }
        view.findViewById<EditText>(R.id.password).setOnEditorActionListener { _: TextView?, actionId: Int, _: KeyEvent? ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                login(view.findViewById<EditText>(R.id.user).text.toString(), view.findViewById<EditText>(R.id.password).text.toString())
            }
            // Returning false leaves the default Done handling, such as hiding the keyboard, in
            // place.
            false
        }
        view.findViewById<RobotoTextView>(R.id.mSubmit).setOnClickListener { login(view.findViewById<EditText>(R.id.user).text.toString(), view.findViewById<EditText>(R.id.password).text.toString()) }
        view.findViewById<RobotoTextView>(R.id.forgotPassword).setOnClickListener { startActivity(Intent(context, ResetPasswordActivity::class.java)) }
        LoginManager.getInstance().registerCallback(callbackManager, object : FacebookCallback<com.facebook.login.LoginResult> {
            override fun onSuccess(loginResult: com.facebook.login.LoginResult) {
                val accessToken = loginResult.accessToken
                val token = accessToken.token
                // Sends the Facebook access token string with the provider name "FB".
                socialLogin(token, "FB")
            }

            override fun onCancel() {
                Toast.makeText(context, R.string.social_login_cancelled, Toast.LENGTH_SHORT).show()
            }

            override fun onError(exception: FacebookException) {
                Toast.makeText(context, R.string.error_while_loggin_in, Toast.LENGTH_SHORT).show()
            }
        })
        view.findViewById<RelativeLayout>(R.id.vk).setOnClickListener {
            token = null
            VkDialog(context, Api.getOauthAuthorizeUrl(), object : VkDialog.VkDialogListener {
                override fun onComplete(url: String) {
                    // The token is the value of the first parameter after '#'
                    val targetUrl = url.split("#".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    // Example: "x#access_token=abc&user_id=1" splits on '#' to
                    // "access_token=abc&user_id=1", then on '&' to "access_token=abc", then on '='
                    // to "abc". A URL without '#' or '=' throws an index error here.
                    val values = targetUrl[1].split("&".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    val tokenValues = values[0].split("=".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    val token = tokenValues[1]
                    socialLogin(token, "VK")
                }

                override fun onError(description: String) {
                    val dialog = LoginAlertDialog(activity)
                    dialog.show()
                    // Shows a fixed message instead of the description passed to onError.
                    dialog.setError(context!!.getString(R.string.error_warning), getString(R.string.error_while_authorizing_with_vk))
                }
            }).show()
        }
        view.findViewById<RelativeLayout>(R.id.fb).setOnClickListener {
            // Resets the token so that the token from this new Facebook login is not skipped as a
            // duplicate.
            token = null
            LoginManager.getInstance().logInWithReadPermissions(this, listOf("email"))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards every result to the Facebook callback manager, which then calls onSuccess,
        // onCancel or onError.
        callbackManager!!.onActivityResult(requestCode, resultCode, data)
    }

    private fun enableSubmit(enable: Boolean) {
        // Sets both enabled and clickable so that neither state lets a tap through while a field
        // is empty.
        view!!.findViewById<RobotoTextView>(R.id.mSubmit)!!.isEnabled = enable
        view!!.findViewById<RobotoTextView>(R.id.mSubmit)!!.isClickable = enable
    }

    internal fun login(user: String, pass: String) {
        (activity as LoginActivity).enableSpinner()
        // Reset so that the response to this new request may open a dialog or a redirect.
        isDialogShowing = false
        Api.getService().login(user, pass, PreferencesHelper.getDeviceId()).enqueue(loginCallback)
    }

    internal fun socialLogin(token: String, name: String) {
        // A token equal to the last one sent in this attempt is ignored, so a repeated provider
        // callback with the same token sends only one request.
        if (this.token != token || this.token == null) {
            this.token = token
            socialNetworkName = name
            (activity as LoginActivity).enableSpinner()
            isDialogShowing = false
            // Uses the same callback as password login, so the response is handled the same way.
            Api.getService().socialLogin(token, name, PreferencesHelper.getDeviceId()).enqueue(loginCallback)
        }
    }
}
