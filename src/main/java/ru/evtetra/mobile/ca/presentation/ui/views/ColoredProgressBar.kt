/*
 * A ProgressBar whose indeterminate drawable can be tinted from the progressColor XML attribute.
 * Only the constructors that take attributes call initAttrs; the context-only constructor leaves
 * color at 0 and applies no tint.
 */
package ru.evtetra.mobile.ca.presentation.ui.views

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.support.v4.graphics.drawable.DrawableCompat
import android.util.AttributeSet
import android.widget.ProgressBar

import ru.evtetra.mobile.R
import ru.evtetra.mobile.ca.presentation.utils.Versions

class ColoredProgressBar : ProgressBar {

    var color: Int = 0

    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initAttrs(attrs)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initAttrs(attrs)
    }

    fun initAttrs(attrs: AttributeSet?) {
        val a = context?.theme?.obtainStyledAttributes(attrs, R.styleable.ColoredProgressBar, 0, 0)
        var hasColor = false
        if (a != null) {
            if (a.hasValue(R.styleable.ColoredProgressBar_progressColor)) {
                color = a.getColor(R.styleable.ColoredProgressBar_progressColor, 0)
                hasColor = true
            }
            // The TypedArray is recycled only after the color has been read from it.
            a.recycle()
        }
        // When the attribute is absent, the drawable is left untouched.
        if (!hasColor) return

        // When Versions.isKitkat is true, the drawable is wrapped, mutated so the tint does not
        // spread to other drawables sharing its state, tinted, unwrapped and set back. Otherwise a
        // SRC_IN color filter applies the color directly.
        if (Versions.isKitkat) {
            val drawableProgress: Drawable? = DrawableCompat.wrap(indeterminateDrawable)
            if (drawableProgress != null) {
                val mutateDrawable: Drawable = drawableProgress.mutate()
                DrawableCompat.setTint(mutateDrawable, color)
                indeterminateDrawable = DrawableCompat.unwrap<Drawable>(mutateDrawable)
            }
        } else {
            indeterminateDrawable?.setColorFilter(color, PorterDuff.Mode.SRC_IN)
        }
    }
}
