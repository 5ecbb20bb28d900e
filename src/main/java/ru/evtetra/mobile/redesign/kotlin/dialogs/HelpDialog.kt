/*
 * Help dialog that offers four ways to reach support: email, chat, a phone call and a callback
 * request. The email intent is rebuilt on each access. It holds a mailto URI whose body lists the
 * platform, device and app version, plus the phone and login when user info is stored. The call
 * button checks for telephony before dialling. The callback row and its decorations follow the VIP
 * flag, and a badge shows the unread chat count when it is positive.
 */
package ru.evtetra.mobile.redesign.kotlin.dialogs

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import java.util.Arrays

import ru.evtetra.mobile.R
import ru.evtetra.mobile.ca.presentation.EvtetraApp
import ru.evtetra.mobile.ca.presentation.ui.activity.CallbackActivity
import ru.evtetra.mobile.redesign.chat.ChatActivity
import ru.evtetra.mobile.redesign.utils.Helpers
import ru.evtetra.mobile.redesign.utils.PreferencesHelper

class HelpDialog(context: Context) : Dialog(context) {

    /**
     * The getter runs on each tap, so the body reflects the user info stored at that moment.
     * ACTION_SENDTO with mailto data limits the chooser to apps that handle email.
     */
    private val sendEmailIntent: Intent
        get() {
            var uriString = "mailto:" + Uri.encode("feedback@app.example") +
                    "?subject=" + Uri.encode("Acme Mobile feedback") +
                    "&body=" + Uri.encode(
                    "Платформа: " + androidVersion
                            + "\nУстройство: " + deviceName
                            + "\nВерсия приложения: " + "Acme Android " + appVersion)
            // Each piece is encoded separately before concatenation, so the appended contact lines
            // stay part of the already-encoded body parameter.
            if (PreferencesHelper.getUserInfo() != null) {
                uriString += Uri.encode("\nКонтактный номер: " + PreferencesHelper.getUserInfo().mobile
                                + "\nЛогин: " + PreferencesHelper.getUserInfo().login)
            }
            val uri = Uri.parse(uriString + Uri.encode("\n\n"))
            val emailIntent = Intent(Intent.ACTION_SENDTO)
            emailIntent.data = uri
            return Intent.createChooser(emailIntent, context.getString(R.string.send_email))
        }

    private val androidVersion: String
        get() {
            return "Android " + Build.VERSION.RELEASE + " (" + Build.VERSION.SDK_INT + ")"
        }

    private val appVersion: String
        get() {
            var appVersion = ""
            try {
                // versionName and versionCode combine as, for example, "2.3 (45)".
                appVersion += context.packageManager.getPackageInfo(context.packageName, 0).versionName
                appVersion += " (" + context.packageManager
                        .getPackageInfo(context.packageName, 0).versionCode.toString() + ")"

            } catch (e: PackageManager.NameNotFoundException) {
                // If the package lookup fails, the stack trace text is used as the version string.
                appVersion += "\n" + Arrays.toString(e.stackTrace) + "\n"
            }

            return appVersion
        }

    private val deviceName: String
        get() {
            val manufacturer = Build.MANUFACTURER
            val model = Build.MODEL
            // This avoids repeating the maker. Manufacturer "Foo" with model "Foo X1" gives "Foo
            // X1", while model "X1" gives "Foo X1" too. The check is case-sensitive.
            return if (model.startsWith(manufacturer)) {
                model
            } else {
                "$manufacturer $model"
            }
        }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in. It does not place the call.
     */
    private val dialIntent: Intent
        get() = Intent(Intent.ACTION_DIAL)
                .setData(Uri.parse(context.getString(R.string.phone_number)))

    @SuppressLint("WrongConstant")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A window feature must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_help)

        findViewById<ImageView>(R.id.close).setOnClickListener { dismiss() }

        findViewById<TextView>(R.id.mail).setOnClickListener { context.startActivity(sendEmailIntent) }
        findViewById<TextView>(R.id.chat).setOnClickListener { ChatActivity.display(context) }
        findViewById<TextView>(R.id.call).setOnClickListener {
            // Devices without telephony get an informational alert instead of the dialer.
            if (context
                    .packageManager
                    .hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
                context.startActivity(dialIntent)
            } else {
                AlertDialog.Builder(context)
                        .setTitle(R.string.call_us)
                        .setMessage(R.string.call_us_message)
                        .setPositiveButton(R.string.close, null)
                        .show()
            }
        }
        findViewById<TextView>(R.id.callBack).setOnClickListener {
            // Starting an activity from the application context requires FLAG_ACTIVITY_NEW_TASK.
            EvtetraApp.context.startActivity(Intent(context, CallbackActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }

        findViewById<View>(R.id.dividerCall).visibility = visibility
        findViewById<ImageView>(R.id.crown).visibility = visibility
        findViewById<TextView>(R.id.callBack).visibility = visibility

        val notificationsContainer = findViewById<RelativeLayout>(R.id.notificationsContainer)
        // When the count is 0, the badge is hidden, but its text is still set.
        notificationsContainer.visibility = if (PreferencesHelper.getChatNotifications() > 0) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.msgCount).text = PreferencesHelper.getChatNotifications().toString()

        // The window background is made transparent so only the layout's own background is
        // visible.
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    // VIP-only items are shown only to VIP users
    private val visibility: Int
        get() = if (PreferencesHelper.isVip()) View.VISIBLE else View.GONE

    /**
     * Helpers.doKeepDialog is called only after the dialog is shown.
     */
    override fun show() {
        super.show()
        Helpers.doKeepDialog(this)
    }
}
