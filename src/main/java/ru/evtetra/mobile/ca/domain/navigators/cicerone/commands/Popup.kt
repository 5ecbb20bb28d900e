/*
 * Holds the dialog tag plus title, message and button texts; only the message is required.
 */
package ru.evtetra.mobile.ca.domain.navigators.cicerone.commands

import ru.terrakok.cicerone.commands.Command

class Popup(val tag: String,
            var title: String?,
            var message: String,
            var positiveText: String?,
            var negativeText: String?): Command
