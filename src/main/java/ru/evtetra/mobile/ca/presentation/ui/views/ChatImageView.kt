package ru.evtetra.mobile.ca.presentation.ui.views

import android.content.Context
import android.content.res.TypedArray
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import ru.evtetra.mobile.R
import ru.evtetra.mobile.redesign.utils.PreferencesHelper

class ChatImageView : FrameLayout {

    private var isWhite: Boolean = false

    constructor(context: Context) : super(context) {
        View.inflate(context, R.layout.view_chat_image, this)
        setWhite(PreferencesHelper.isDarkTheme())
    }

    /**
     * When the isWhite attribute is absent, the dark-theme preference decides the colour instead.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        View.inflate(context, R.layout.view_chat_image, this)
        val typedArray: TypedArray? = context.obtainStyledAttributes(attrs, R.styleable.ChatImageView)
        if (typedArray != null && typedArray.hasValue(R.styleable.ChatImageView_isWhite)) {
            isWhite = typedArray.getBoolean(R.styleable.ChatImageView_isWhite, false)
            typedArray.recycle()
            setWhite(isWhite)
        } else {
            setWhite(PreferencesHelper.isDarkTheme())
        }
    }

    /**
     * Also resets the icon to its read state; the stored flag lets setUnreaded pick the white
     * variants, so call setUnreaded after this.
     */
    fun setWhite(isWhite: Boolean) {
        this.isWhite = isWhite
        (findViewById<AppCompatImageView>(R.id.icon)).setImageResource(if (isWhite) R.drawable.ic_chat_white else R.drawable.ic_chat)
    }

    /**
     * Four icons: unread or read, each in white or default.
     */
    fun setUnreaded(unreaded: Boolean) {
        (findViewById<AppCompatImageView>(R.id.icon)).setImageResource(
                if(unreaded)
                    if(isWhite) R.drawable.ic_chat_active_white
                    else R.drawable.ic_chat_active
                else
                    if(isWhite) R.drawable.ic_chat_white
                    else R.drawable.ic_chat)
    }
}
