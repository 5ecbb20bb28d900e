/*
 * Passes every TextWatcher callback unchanged to the wrapped watcher. A subclass can override one
 * callback, add its own step and call super to keep the delegation.
 */
package ru.evtetra.mobile.redesign.utils

import android.text.Editable
import android.text.TextWatcher

open class TextWatcherDecorator(private val textWatcher: TextWatcher) : TextWatcher {
    override fun afterTextChanged(editable: Editable?) = textWatcher.afterTextChanged(editable)

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = textWatcher.beforeTextChanged(s, start, count, after)

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = textWatcher.onTextChanged(s, start, before, count)

}
