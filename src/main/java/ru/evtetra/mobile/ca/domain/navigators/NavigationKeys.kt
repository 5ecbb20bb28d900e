/*
 * Holds the string keys passed to the router. Screens keys select activity intents in the
 * navigators, and Dialogs keys act as fragment-manager tags, so each tagged dialog is shown only
 * once.
 */
package ru.evtetra.mobile.ca.domain.navigators

object NavigationKeys {

    object Screens {
        const val SETTINGS = "settings"
        const val INSTALLATION = "installation"
        const val PIN = "pin"
        const val GAME = "game"
        const val MAIN = "main"
        const val ERROR = "error"
    }

    object Dialogs {
        const val INSTALL = "install_dialog"
        const val UPDATE = "update_dialog"
        const val DELETE_PIN_PROMPT = "delete_pin_prompt_dialog"
        /**
         * EvtetraNavigator uses this as the fixed tag for the progress dialog.
         */
        const val LOADING = "loading_dialog"
        const val TOUCH_SENSOR = "touch_sensor_dialog"
        const val RATIONALE_STORAGE_PERMISSION = "rationale_permission_dialog"
        const val DENIED_STORAGE_PERMISSION = "denied_storage_permission_dialog"
    }
}
