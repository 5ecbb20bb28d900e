/*
 * Holds the result code and optional Intent set on the activity before it finishes.
 */
package ru.evtetra.mobile.ca.domain.navigators.cicerone.commands

import android.content.Intent

import ru.terrakok.cicerone.commands.Command

class ExitWithResult(var resultCode: Int,
                     var data: Intent?) : Command
