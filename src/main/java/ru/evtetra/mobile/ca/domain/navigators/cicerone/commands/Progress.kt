/*
 * Holds whether the loading dialog should show, and its message.
 */
package ru.evtetra.mobile.ca.domain.navigators.cicerone.commands

import ru.terrakok.cicerone.commands.Command

class Progress(var visible: Boolean, var message: String): Command
