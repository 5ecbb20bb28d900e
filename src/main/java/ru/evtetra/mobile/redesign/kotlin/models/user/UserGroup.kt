/*
 * Serializable wrapper around a list of game strings, which can be replaced.
 */
package ru.evtetra.mobile.redesign.kotlin.models.user

import java.io.Serializable
import java.util.ArrayList

class UserGroup(var games: ArrayList<String>) : Serializable
