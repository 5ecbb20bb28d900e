/*
 * Base activity that sets up each screen from annotations on its subclass. @Layout picks the
 * content view and an optional dark theme. @ProvideNavigator supplies the navigator, which is
 * attached to the shared holder from onResumeFragments until onPause. On every resume it asks Play
 * services to update the security provider, and it sends the user to the PIN screen if the app
 * stayed in the background too long. A chat icon, when the layout has one, mirrors the unread
 * state.
 */
package ru.evtetra.mobile.ca.presentation.base

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.inputmethod.InputMethodManager
import com.arellomobile.mvp.MvpAppCompatActivity
import com.google.android.gms.security.ProviderInstaller
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import ru.evtetra.mobile.R
import ru.evtetra.mobile.ca.di.ActivityComponent
import ru.evtetra.mobile.ca.presentation.EvtetraApp
import ru.evtetra.mobile.ca.presentation.ui.activity.PinActivity
import ru.evtetra.mobile.ca.presentation.ui.activity.SplashActivity
import ru.evtetra.mobile.ca.presentation.ui.views.ChatImageView
import ru.evtetra.mobile.redesign.chat.ChatActivity
import ru.evtetra.mobile.redesign.kotlin.ErrorActivity
import ru.evtetra.mobile.redesign.utils.PreferencesHelper
import ru.terrakok.cicerone.android.SupportAppNavigator

abstract class BaseActivity : MvpAppCompatActivity(), ProviderInstaller.ProviderInstallListener {

    /**
     * Read from the application-wide component when the activity is constructed, so
     * EvtetraApp.appComponent must already exist before any activity is instantiated.
     */
    val activityComponent: ActivityComponent = EvtetraApp.appComponent.activityComponent
    private var navigator: SupportAppNavigator? = null
    private var chatDisposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Order matters: the theme and content view are set before initChatIcon runs, because
        // initChatIcon looks up a view in the inflated layout.
        inject()
        initLayout()
        initNavigator()
        initChatIcon()
    }

    override fun onResume() {
        super.onResume()
        checkSertificates()
        checkBackgroundTimer()
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        attachRouter()
    }

    override fun onPause() {
        super.onPause()
        // Removing the navigator and recording the pause time here let the next onResume measure
        // how long the app was away.
        detachRouter()
        EvtetraApp.enterBackgroundTime = System.currentTimeMillis()
    }

    override fun onDestroy() {
        chatDisposable?.dispose()
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Returning from the error screen rebuilds this activity from scratch.
        if (requestCode == ErrorActivity.ERROR_ACTIVITY_RESULT_CODE) {
            recreate()
        }

    }

    open fun inject() {

    }

    // The navigator comes from the subclass method annotated with @ProvideNavigator
    private fun initNavigator() {
        // declaredMethods covers only the concrete subclass, not its parents. The first annotated
        // method found is called with no arguments, and its result must be a SupportAppNavigator
        // or the cast throws.
        val methods = javaClass.declaredMethods
        for (method in methods) {
            if (method.isAnnotationPresent(ProvideNavigator::class.java)) {
                navigator = method.invoke(this) as SupportAppNavigator
                break
            }
        }
    }

    private fun attachRouter() {
        navigator?.let {
            EvtetraApp.appComponent.navigatorHolder.setNavigator(it)
        }
    }

    private fun detachRouter() {
        navigator?.let {
            EvtetraApp.appComponent.navigatorHolder.removeNavigator()
        }
    }

    private fun initLayout() {
        // Zero means the class has no @Layout annotation, and then no content view is set. The
        // theme is applied before setContentView so that the inflated views pick it up.
        var id = 0
        javaClass.getAnnotation(Layout::class.java)?.let {
            id = it.id
            if (it.hasTheme && PreferencesHelper.isDarkTheme()) {
                setTheme(R.style.Theme_Evtetra_Dark)
            }
        }
        if (id != 0) {
            setContentView(id)
        }
    }

    private fun initChatIcon() {
        // Screens without a view with the id chat get no click handler and no subscription. The
        // subscription made here is disposed in onDestroy.
        val chatImageView = findViewById(R.id.chat) as ChatImageView?
        if (chatImageView != null) {
            chatImageView.setOnClickListener { ChatActivity.display(this) }
            chatDisposable = EvtetraApp.appComponent.chatBehaviour
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ aBoolean -> chatImageView.setUnreaded(aBoolean) }, { it.printStackTrace() })
        }
    }

    /**
     * Unlike initChatIcon, this getter assumes the view exists, so the cast fails on a layout
     * without a chat view.
     */
    val chatView: ChatImageView
        get() = findViewById(R.id.chat) as ChatImageView

    private fun checkSertificates() {
        try {
            // The install runs asynchronously and reports to onProviderInstalled or
            // onProviderInstallFailed, and both of those do nothing.
            ProviderInstaller.installIfNeededAsync(this, this)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }

    // Asks for the PIN again after more than 5 seconds in the background
    private fun checkBackgroundTimer() {
        val password = PreferencesHelper.getPin()
        // Example: paused at 10000 ms and resumed at 16000 ms gives 10000 < 11000, so the PIN
        // screen opens and this activity finishes. The check is skipped when no PIN is stored, and
        // on the PIN and splash screens themselves.
        if (password.isNotEmpty() && this !is PinActivity && this !is SplashActivity &&
            EvtetraApp.enterBackgroundTime < System.currentTimeMillis() - 5000) {
            PinActivity.display(this, false)
            finish()
        }
    }

    override fun onProviderInstalled() {

    }

    override fun onProviderInstallFailed(errorCode: Int, recoveryIntent: Intent?) {}

    fun hasFragment(tag: String): Boolean {
        return getFragment(tag) != null
    }

    fun getFragment(tag: String?): Fragment? {
        return this.supportFragmentManager.findFragmentByTag(tag)
    }

    protected fun hideKeyboard() {
        // With no focused view there is no window token to hide the keyboard from.
        val view = this.currentFocus
        if (view != null) {
            val imm = this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }
}
