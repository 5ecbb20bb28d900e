/*
 * Keeps an editable's text starting with a fixed prefix, then passes the change to the wrapped
 * watcher.
 */
package ru.evtetra.mobile.redesign.utils

import android.text.Editable
import android.text.TextWatcher

class PrefixTextWatcherDecorator(textWatcher: TextWatcher, private val prefix: String): TextWatcherDecorator(textWatcher) {
    override fun afterTextChanged(editable: Editable?) {
        // Text without the prefix is replaced entirely by the prefix. Replacing it fires this
        // watcher again, but the new text passes the check, so nothing repeats.
        if (!editable.toString().startsWith(prefix)) {
            editable?.replace(0, editable.length, prefix)
        }
        super.afterTextChanged(editable)
    }
}
