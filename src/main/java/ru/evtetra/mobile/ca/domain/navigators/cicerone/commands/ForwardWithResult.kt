/*
 * Holds the screen key, optional payload and request code for a forward that awaits a result.
 */
package ru.evtetra.mobile.ca.domain.navigators.cicerone.commands

import ru.terrakok.cicerone.commands.Command

class ForwardWithResult(var screenKey: String,
                        var transitionData: Any? = null,
                        var requestCode: Int) : Command
