/*
 * A keypad button that inflates its layout and, on each tap of the inner text view, pushes that
 * view's current text through the listener subject. The attribute constructor sets the text from a
 * styled label. Below Lollipop it also recolours the button background through the background's
 * drawable container state: index 1 gets the unselected stroke and index 0 the selected fill. Both
 * setters go through childrenDrawable, so they only work after the layout is inflated and only if
 * the background is a DrawableContainer whose children are GradientDrawables.
 */
package ru.evtetra.mobile.ca.presentation.ui.views.pin

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.DrawableContainer
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.support.annotation.ColorInt
import android.support.annotation.Dimension
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import io.reactivex.subjects.PublishSubject

import ru.evtetra.mobile.R

class PinButtonView : FrameLayout {

    /**
     * A subscriber receives only taps made after it subscribes, each carrying the button's text at
     * the moment of the tap.
     */
    val listener: PublishSubject<String> = PublishSubject.create()
    var label: String? = null

    /**
     * Here label is never assigned, so the button keeps whatever text the layout gives it.
     */
    constructor(context: Context) : super(context) {
        View.inflate(context, R.layout.view_pin_button, this)
        findViewById<TextView>(R.id.button).setOnClickListener {
            listener.onNext(findViewById<TextView>(R.id.button).text.toString())
        }
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        View.inflate(context, R.layout.view_pin_button, this)
        findViewById<TextView>(R.id.button).setOnClickListener {
            listener.onNext(findViewById<TextView>(R.id.button).text.toString())
        }

        val arr = context.obtainStyledAttributes(attrs, R.styleable.PinButtonView)
        arr?.run {
            // The label stays null when the attribute is absent.
            label = getString(R.styleable.PinButtonView_pinButtonLabel)

            // On Lollipop and above the inflated background is left as it is. Below it, one colour
            // serves both the ring and the selected fill, falling back to red and 1 px when the
            // attributes are missing.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                val colorUnselected = getColor(R.styleable.PinButtonView_pinButtonStrokeColor, Color.RED)
                val widthUnselected = getDimensionPixelSize(R.styleable.PinButtonView_pinButtonStrokeWidth, 1)
                setUnselectedStroke(widthUnselected, colorUnselected)
                setSelectedColor(colorUnselected)
            }

            // Called inside run after every attribute read, so the typed array is released only
            // once it is no longer needed.
            recycle()
        }

        // Runs after the attributes are read, so a missing label sets the text to null, which the
        // text view shows as empty.
        findViewById<TextView>(R.id.button).text = label
    }

    /**
     * Установка цвета границы для невыделенного состояния
     *
     * @param ringWidthPixel ширина границы в пикселях
     * @param color          цвет границы
     */
    fun setUnselectedStroke(@Dimension ringWidthPixel: Int, @ColorInt color: Int) {
        // The cast throws ClassCastException if the second child is not a GradientDrawable.
        val unselectedItem = childrenDrawable[1] as GradientDrawable
        unselectedItem.setStroke(ringWidthPixel, color)
    }

    /**
     * Установка цвета заливки для выделенного состояния
     *
     * @param color цвет заливки
     */
    fun setSelectedColor(@ColorInt color: Int) {
        val selectedItem = childrenDrawable[0] as GradientDrawable
        selectedItem.setColor(color)
    }

    /**
     * Получить [Drawable]'ы селектора
     * Второй элемент в массиве - невыделенное состояние
     * Первый - выделенное
     *
     * @return массив элементов
     */
    private val childrenDrawable: Array<Drawable?>
        get() {
            val selectorDrawable = rootView.findViewById<TextView>(R.id.button).background
            // The cast requires the background's constant state to be a DrawableContainerState;
            // the children array it returns is the one the setters index into.
            val drawableContainerState = selectorDrawable.constantState as DrawableContainer.DrawableContainerState
            return drawableContainerState.children
        }
}
