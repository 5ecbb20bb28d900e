/*
 * Shows PIN progress with the digit views found in its container and keeps the entered text
 * alongside them. addDigit fills the first empty digit and appends to the text. deleteDigit
 * empties the last filled digit and drops the last character, and clear resets both. The number of
 * filled views matches the text length only while these methods alone change the filling and each
 * added string is one character.
 */
package ru.evtetra.mobile.ca.presentation.ui.views.pin

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

import ru.evtetra.mobile.R

class PinEnterView : FrameLayout {

    /**
     * Filled in child order by each constructor; every container child must be a PinDigitView or
     * the cast throws.
     */
    val digits = ArrayList<PinDigitView>()
    private var enteredPass = ""

    constructor(context: Context) : super(context) {
        View.inflate(context, R.layout.view_pin_enter, this)
        (0 until findViewById<LinearLayout>(R.id.container).childCount).mapTo(digits) {
            findViewById<LinearLayout>(R.id.container).getChildAt(it) as PinDigitView
        }
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        View.inflate(context, R.layout.view_pin_enter, this)
        (0 until findViewById<LinearLayout>(R.id.container).childCount).mapTo(digits) {
            findViewById<LinearLayout>(R.id.container).getChildAt(it) as PinDigitView
        }
    }

    /**
     * Example with four digits and "12" entered: addDigit("3") fills the third view and returns
     * "123". Once all four are filled, the digit is ignored and the text is returned unchanged.
     */
    fun addDigit(digit: String): String {
        digits.forEach {
            if (!it.isFilled()) {
                it.setFilled(true)
                enteredPass += digit
                return enteredPass
            }
        }
        return enteredPass
    }

    fun deleteDigit(): String {
        // Walks from the end so the most recently filled view is emptied; with none filled it
        // returns the text as is.
        digits.asReversed().forEach {
            if (it.isFilled()) {
                it.setFilled(false)
                enteredPass = enteredPass.dropLast(1)
                return enteredPass
            }
        }
        return enteredPass
    }

    fun clear() {
        enteredPass = ""
        digits.forEach { it.setFilled(false) }

    }

}
