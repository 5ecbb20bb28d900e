/*
 * Fills one bonus-lottery card from a BonusGame: text colour, bonus icon, background and picture
 * all come from the item's lottery data. Unavailable games get a dimming overlay. Each tap hands
 * the bound item to the callback given by the owner.
 */
package ru.evtetra.mobile.ca.presentation.ui.adapters.holders

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView

import ru.evtetra.mobile.R
import ru.evtetra.mobile.ca.domain.models.BonusGame
import ru.evtetra.mobile.redesign.kotlin.models.cms.CMSColor
import ru.evtetra.mobile.redesign.stuff.GameType
import ru.evtetra.mobile.redesign.utils.visible
import ru.evtetra.mobile.redesign.views.RobotoTextView

class BonusGameViewHolder(itemView: View, private val clickListener: (BonusGame) -> Unit) : RecyclerView.ViewHolder(itemView) {

    /**
     * Every view is looked up and set on each call, so a recycled card keeps nothing from the item
     * it showed before.
     */
    fun bind(item: BonusGame) {

        val colors = item.cmsLottery.colors
        var textColor: String? = colors?.textMainColor?.hex
        // textColor is already null whenever colors or textMainColor is null, so this falls back
        // to WHITE_COLOR exactly when no text colour is given.
        if (colors == null || colors.textMainColor == null || textColor == null) textColor = CMSColor.WHITE_COLOR


        itemView.findViewById<View>(R.id.viewBlackout).visible(!item.available)

        itemView.findViewById<RobotoTextView>(R.id.tvName).apply {
            // Colour values are kept as hex digits without '#'. Color.parseColor throws
            // IllegalArgumentException if the result is not a colour string it accepts.
            setTextColor(Color.parseColor("#${textColor}"))
            text = item.cmsLottery.name.getTranslate(itemView.context)
        }

        itemView.findViewById<RobotoTextView>(R.id.tvCost).apply {
            setTextColor(Color.parseColor("#${textColor}"))
            text = "от ${item.cost}"
        }

        // The icon choice depends only on the resolved text colour, so the white bonus icon pairs
        // with white text, including the fallback case.
        if (textColor == CMSColor.WHITE_COLOR) {
            itemView.findViewById<ImageView>(R.id.imageBonus).setImageResource(R.drawable.img_uicabinetbonuswhite)
        } else {
            itemView.findViewById<ImageView>(R.id.imageBonus).setImageResource(R.drawable.img_uicabinetbonus)
        }

        val filesColor = item.cmsLottery.colors?.mainBackgroundColor
        // Two or more background colours give a top-to-bottom gradient from the first two, and any
        // extra are ignored. One colour gives a solid fill. A missing or empty list gives white.
        if (filesColor != null && filesColor.size > 0) {
            if (filesColor.size > 1) {
                val gd = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                        intArrayOf(Color.parseColor("#${filesColor[0].hex}"),
                                Color.parseColor("#${filesColor[1].hex}")))
                gd.cornerRadius = 0f
                itemView.findViewById<View>(R.id.colorContainer).background = gd
            } else {
                itemView.findViewById<View>(R.id.colorContainer).setBackgroundColor(Color.parseColor("#${filesColor[0].hex}"))
            }
        } else {
            itemView.findViewById<View>(R.id.colorContainer).setBackgroundColor(Color.WHITE)
        }

        val ilId = GameType.getGameType(item.cmsLottery.id).getImageId(itemView.context)
        itemView.findViewById<ImageView>(R.id.ivPicture).setImageResource(ilId)

        // The listener is replaced on each bind so that a recycled view reports its current item.
        itemView.setOnClickListener {
            clickListener.invoke(item)
        }
    }
}
