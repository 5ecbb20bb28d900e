/*
 * Holds one playing card built from the prikup_cart layout. A face side carries suit images, a
 * card label and a numeric value, and a back side covers it; the two are switched by alpha. The
 * constructors inflate and bind first, then either show a given card face up or fill in a random
 * card under the requested side. The displayed value text doubles as state that getCardRealNumber
 * parses back. isInFacePosition reads the face layout's alpha, so flipCard depends on the alpha
 * values left by setCartTopView or the flip.
 */
package ru.evtetra.mobile.redesign.views.prikup;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.redesign.animations.FlipAnimation;
import ru.evtetra.mobile.redesign.kotlin.models.games.prikup.GameCardInfo;
import ru.evtetra.mobile.redesign.kotlin.models.games.prikup.GameCardSuitType;
import ru.evtetra.mobile.redesign.kotlin.models.games.prikup.GameCardType;
import ru.evtetra.mobile.redesign.utils.Helpers;

public class PrikupCardView {
    public RelativeLayout container;
    @BindView(R.id.cardBackLayout)
    View cardBackLayout;
    @BindView(R.id.cardFaceLayout)
    View cardFaceLayout;
    @BindView(R.id.prikup_card_suit_small)
    ImageView suit_small;
    @BindView(R.id.prikup_card_suit_large)
    ImageView suit_large;
    @BindView(R.id.prikup_card_header_number_left)
    TextView cart_number;
    @BindView(R.id.prikup_card_header_number_right)
    TextView cart_real_number;

    private Context context;

    /**
     * Starts face down; the card content is not filled in here.
     */
    public PrikupCardView(Context context) {
        this.context = context;
        init();
        setCartTopView(GameCardInfo.CardTopView.CARD_BACK);
    }

    /**
     * A non-null realNumber forces the face side whatever topView says. A null one picks a random
     * suit and type and shows topView.
     */
    public PrikupCardView(Context context, GameCardInfo.CardTopView topView, Integer realNumber) {
        this(context);
        if (realNumber != null) {
            setCartTopView(GameCardInfo.CardTopView.CARD_VIEW);
            setCustomCardState(realNumber);
        } else {
            setRandomCardState();
            setCartTopView(topView);
        }

    }

    private void setCustomCardState(Integer realNumber) {
        // Suit and card type come from the value through GameCardInfo, so all three displayed
        // fields agree.
        GameCardInfo cardInfo = GameCardInfo.Companion.getCardInfoFromRealNumber(realNumber);
        setCartRealNumber(realNumber);
        setSuitType(cardInfo.getSuitType());
        setCartNumber(cardInfo.getCardType().getStringId());
    }

    private void init() {
        container = (RelativeLayout) View.inflate(context, R.layout.prikup_cart, null);

        ButterKnife.bind(this, container);
    }

    private GameCardType getRandomCardType() {
        return GameCardType.values()[Helpers.randInt(0, GameCardType.values().length - 1)];
    }

    private GameCardSuitType getRandomSuitType() {
        return GameCardSuitType.values()[Helpers.randInt(0, GameCardSuitType.values().length - 1)];
    }

    public void setCartTopView(GameCardInfo.CardTopView view) {
        // Exactly one side is made opaque; any view other than CARD_VIEW shows the back.
        if (view.equals(GameCardInfo.CardTopView.CARD_VIEW)) {
            cardFaceLayout.setAlpha(1f);
            cardBackLayout.setAlpha(0f);
        } else {
            cardFaceLayout.setAlpha(0f);
            cardBackLayout.setAlpha(1f);
        }
    }

    private void setRandomCardState() {
        GameCardSuitType cardSuit = getRandomSuitType();
        setSuitType(cardSuit);

        GameCardType cartType = getRandomCardType();
        setCartNumber(cartType.getStringId());

        // The value is computed from the same random type and suit, so it matches the label and
        // suit shown.
        setCartRealNumber(GameCardInfo.Companion.getCardRealNumber(cartType, cardSuit));
    }

    public void setCartNumber(int cartType) {
        // The argument is a string resource id, such as GameCardType.getStringId returns.
        cart_number.setText(cartType);
    }

    public void setCartRealNumber(int cartRealNumber) {
        cart_real_number.setText(String.valueOf(cartRealNumber));
    }

    public void setSuitType(GameCardSuitType suitType) {
        int img_res_id_large = GameCardInfo.Companion.getCMSPictureForSuitLarge(suitType);
        int img_res_id_small = GameCardInfo.Companion.getCMSPictureForSuitSmall(suitType);

        suit_small.setImageResource(img_res_id_small);
        suit_large.setImageResource(img_res_id_large);
        // The label's text colour follows the suit.
        cart_number.setTextColor(context.getResources().getColor(GameCardInfo.Companion.getColourIdForSuit(suitType)));
    }

    public void flipCard() {
        // Passes the currently opaque layout first, so each call flips toward the other side.
        if (isInFacePosition()) {
            FlipAnimation.flipView(context, cardFaceLayout, cardBackLayout);
        } else {
            FlipAnimation.flipView(context, cardBackLayout, cardFaceLayout);
        }
    }

    public boolean isInFacePosition() {
        // Any alpha other than exactly 1 counts as not face up.
        return Float.compare(cardFaceLayout.getAlpha(), 1.0f) == 0;
    }

    public int getCardRealNumber() {
        // Parses back the value written by setCartRealNumber.
        return Integer.valueOf(cart_real_number.getText().toString());
    }

}
