/*
 * A single PIN indicator whose filled state is the selected flag of its inner image view, so the
 * image's background selector shows the filled or the empty look. The attribute constructor always
 * applies a stroke colour and width to the unselected child, and the same colour as fill to the
 * selected child, falling back to red and 1 px. Its child order is the reverse of the button's:
 * index 0 is unselected and index 1 is selected.
 */
package ru.evtetra.mobile.ca.presentation.ui.views.pin

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.DrawableContainer
import android.graphics.drawable.GradientDrawable
import android.support.annotation.ColorInt
import android.support.annotation.Dimension
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import ru.evtetra.mobile.R

class PinDigitView : FrameLayout {

    /**
     * Without attributes the selector keeps the colours it was inflated with.
     */
    constructor(context: Context) : super(context) {
        View.inflate(context, R.layout.view_pin_digit, this)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        View.inflate(context, R.layout.view_pin_digit, this)

        val arr = context.obtainStyledAttributes(attrs, R.styleable.PinDigitView)
        arr?.run {
            val colorUnselected = getColor(R.styleable.PinDigitView_pinDigitStrokeColor, Color.RED)
            val widthUnselected = getDimensionPixelSize(R.styleable.PinDigitView_pinDigitStrokeWidth, 1)
            // One colour drives both states, so the empty ring and the filled state always match.
            setUnselectedStroke(widthUnselected, colorUnselected)
            setSelectedColor(colorUnselected)
            recycle()
        }
    }

    /**
     * Установка цвета границы для невыделенного состояния
     *
     * @param ringWidthPixel ширина границы в пикселях
     * @param color          цвет границы
     */
    fun setUnselectedStroke(@Dimension ringWidthPixel: Int, @ColorInt color: Int) {
        val unselectedItem = childrenDrawable[0] as GradientDrawable
        unselectedItem.setStroke(ringWidthPixel, color)
    }

    /**
     * Установка цвета заливки для выделенного состояния
     *
     * @param color цвет заливки
     */
    fun setSelectedColor(@ColorInt color: Int) {
        val selectedItem = childrenDrawable[1] as GradientDrawable
        selectedItem.setColor(color)
    }

    /**
     * Получить [Drawable]'ы селектора
     * Первый элемент в массиве - невыделенное состояние
     * Второй - выделенное
     *
     * @return массив элементов
     */
    private val childrenDrawable: Array<Drawable?>
        get() {
            val selectorDrawable = rootView.findViewById<AppCompatImageView>(R.id.digit).background
            val drawableContainerState = selectorDrawable.constantState as DrawableContainer.DrawableContainerState
            return drawableContainerState.children
        }

    /**
     * Toggling isSelected makes the background switch drawable; PinEnterView reads this flag to
     * find the next digit to fill or empty.
     */
    fun setFilled(value: Boolean) {
        findViewById<AppCompatImageView>(R.id.digit).isSelected = value
    }

    fun isFilled(): Boolean = findViewById<AppCompatImageView>(R.id.digit).isSelected
}
