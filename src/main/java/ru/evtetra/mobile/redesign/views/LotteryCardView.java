/*
 * Shows one lottery as a card: it inflates its layout into itself, fills texts, colours and a
 * picture from a CMSLottery, and runs a countdown to the draw. withCMSLottery is the entry point;
 * it stores the lottery and schedules setupCountDownTimer. That method saves its target text view
 * and date in countTarget and countDate, so onAttachedToWindow can restart the timer after
 * onDetachedFromWindow has cancelled it. Each new setup cancels the previous timer, so one card
 * runs at most one timer. A badge shows the number of waiting tickets and is hidden at zero.
 */
package ru.evtetra.mobile.redesign.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.redesign.kotlin.models.cms.CMSLottery;
import ru.evtetra.mobile.redesign.stuff.GameType;
import ru.evtetra.mobile.redesign.utils.Helpers;

public class LotteryCardView extends RelativeLayout{

    @BindView(R.id.cardContainer)
    LinearLayout cardView;
    @BindView(R.id.countdownText)
    TextView countdownText;
    @BindView(R.id.prize)
    TextView prize;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.notifNumber)
    TextView notif;
    @BindView(R.id.betText)
    TextView betText;
    @BindView(R.id.picture)
    ImageView picture;
    @BindView(R.id.backGround)
    RelativeLayout background;
    /**
     * May be missing from the layout, in which case the binding leaves it null.
     */
    @BindView(R.id.additionalPrize)
    @Nullable
    TextView additionalPrize;
    @BindView(R.id.imageBanner)
    ImageView imageBanner;

    /**
     * Assigned only for lotteries without a banner, and returned by getGame.
     */
    private CMSLottery game;

    private CountDownTimer count;

    /**
     * Together with countDate, holds the target view and draw date of the last countdown, so
     * onAttachedToWindow can rebuild it.
     */
    private TextView countTarget;

    private Date countDate;

    public LotteryCardView(Context context) {
        super(context,null);
        setupView(context);
    }

    public LotteryCardView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setupView(context);
    }

     /**
      * Inflation must come first, because background and notif are filled only once the layout is
      * bound.
      */
     void setupView(Context context) {
        inflateView(context);
        background.setBackgroundResource(R.drawable.badge_yellow);
        notif.setTextColor(getResources().getColor(R.color.button));
    }

    void inflateView(Context context){
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true the layout's views become children of this card, so bind on this
        // can find them.
        inflater.inflate(R.layout.lotterycard_view, this,true);
        ButterKnife.bind(this);
        setNumberOfNotificationsTo(0);
    }

    /**
     * Writes the count into the badge and shows the badge only for counts above zero; 0 or a
     * negative count hides it with GONE.
     */
    public void setNumberOfNotificationsTo(Integer x){
        notif.setText(String.valueOf(x));
        if(x > 0) background.setVisibility(View.VISIBLE);
        else background.setVisibility(View.GONE);
    }

    public LotteryCardView withCMSLottery(CMSLottery g){
        // A lottery flagged with a banner only shows imageBanner, and every other view and the
        // stored game keep their previous state.
        if(g.getHasBanner() != null && g.getHasBanner()){
            imageBanner.setVisibility(VISIBLE);
        }else{
            imageBanner.setVisibility(GONE);
            game = g;
            GameType type = GameType.getGameType(g.getId());
            // For this game type, countdownText shows the additional prize amount and the
            // countdown moves to additionalPrize instead.
            if (type == GameType.G5x36PLUS)
                countdownText.setText("Приз " + Helpers.formatMoney(g.getDraw().getAdditionalPrize()) + " ₽");
            additionalPrize.setVisibility((type == GameType.G5x36PLUS) ? View.VISIBLE : GONE);
            if(cardView.getVisibility() == INVISIBLE || cardView.getVisibility() == View.INVISIBLE)
                cardView.setVisibility(VISIBLE);
            // Color.parseColor needs six or eight hex digits after the added '#'; any other value
            // throws IllegalArgumentException.
            if (g.getColors() != null)
                title.setTextColor(Color.parseColor("#" + g.getColors().getTextMainColor().getHex()));
            title.setText(g.getDraw().getSuperPrizeHint() == null ? "" : g.getDraw().getSuperPrizeHint().getTranslate(getContext()));
            long superPrize = g.getDraw().getDrawSuperprize();
            String prizeStr = Helpers.formatMoney(superPrize) + " ₽";
            prize.setText(prizeStr);
            // When the flag is on and a CMS text is present, that text replaces the formatted
            // amount set just above.
            if (g.getDraw().getShouldUseCMSSuperPrize() && g.getDraw().getSuperPrizeValue() != null) {
                prize.setText(g.getDraw().getSuperPrizeValue().getTranslate(getContext()));
            }
            betText.setText(getContext().getString(R.string.bet_from_n, Helpers.formatMoney(Long.valueOf(g.getBetCost()))));
            if (g.getColors() != null)
                prize.setTextColor(Color.parseColor("#" + g.getColors().getTextMainColor().getHex()));
            if (type == GameType.G5x36PLUS) {
                if (g.getColors() != null)
                    additionalPrize.setTextColor(Color.parseColor("#" + g.getColors().getTextMainColor().getHex()));
                countdownText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                additionalPrize.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                // The title's top margin is set to zero for these cards, and requestLayout makes
                // the change take effect.
                LayoutParams lps = (LayoutParams) title.getLayoutParams();
                lps.topMargin = 0;
                requestLayout();
            } else if (g.getColors() != null) {
                countdownText.setTextColor(Color.parseColor("#" + g.getColors().getTextMainColor().getHex()));
            }
            if (g.getColors() != null)
                title.setTextColor(Color.parseColor("#" + g.getColors().getTextMainColor().getHex()));
            // Pure white text gives alpha 0.8 to the title and the countdown view; any other
            // colour, or no colours at all, gives 0.5.
            if(g.getColors() != null && g.getColors().getTextMainColor().getHex().equals("FFFFFF")){
                title.setAlpha(0.8f);
                if (type == GameType.G5x36PLUS)
                    additionalPrize.setAlpha(0.8f);
                else
                    countdownText.setAlpha(0.8f);
            }else{
                title.setAlpha(.5f);
                if (type == GameType.G5x36PLUS)
                    additionalPrize.setAlpha(.5f);
                else
                    countdownText.setAlpha(.5f);
            }
            // A missing draw date becomes epoch time, so the remaining time is negative and the
            // timer finishes at once, showing drawing_active.
            Date expDate = new Date(g.getDraw().getDrawDate() == null ? 0 : g.getDraw().getDrawDate());
            // post puts the timer setup on the view's message queue, so it runs later on the UI
            // thread.
            if (type == GameType.G5x36PLUS)
                post(() -> setupCountDownTimer(additionalPrize, expDate));
            else
                post(() -> setupCountDownTimer(countdownText, expDate));
            // Two or more background colours give a top-to-bottom gradient of the first two,
            // exactly one gives a flat colour, and none gives white.
            if(g.getColors() != null && g.getColors().getMainBackgroundColor() != null && g.getColors().getMainBackgroundColor().size() > 0) {
                if (g.getColors().getMainBackgroundColor().size() > 1) {
                    GradientDrawable gradientDrawable = new GradientDrawable(
                            GradientDrawable.Orientation.TOP_BOTTOM,
                            new int[]{Color.parseColor("#" + g.getColors().getMainBackgroundColor().get(0).getHex()), Color.parseColor("#" + g.getColors().getMainBackgroundColor().get(1).getHex())});
                    gradientDrawable.setCornerRadius(0f);

                    cardView.setBackground(gradientDrawable);
                } else {
                    cardView.setBackgroundColor(Color.parseColor("#" + g.getColors().getMainBackgroundColor().get(0).getHex()));
                }
            } else {
                cardView.setBackgroundColor(Color.WHITE);
            }
            Helpers.l("getting res for " + type.getName());
            int imageId = type.getImageId(getContext());
            // When the id is 0, the picture keeps its previous image.
            if(imageId != 0) {
                picture.setImageResource(imageId);
            }

            if(g.getWaitingTickets() != null){
                setNumberOfNotificationsTo(g.getWaitingTickets());
            }else{
                setNumberOfNotificationsTo(0);
            }
        }
        return this;
    }

    /**
     * Cancels any earlier timer, then starts one that ticks every second until date and rewrites
     * the given text view on each tick.
     */
    void setupCountDownTimer(TextView countdownText, Date date) {

        countTarget = countdownText;
        countDate = date;
        Long expMillis = date.getTime();

        Long currentMillis = Calendar.getInstance().getTimeInMillis();

        Long millis = expMillis - currentMillis;
        if(count != null)
            try {
                count.cancel();
            }catch(Exception e){}
        count = new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Each value is a total, not a remainder; because days and hours are tested first,
                // minutes is below 60 by the time it is shown.
                final Long days = TimeUnit.MILLISECONDS.toDays(millisUntilFinished);
                final Long hours = TimeUnit.MILLISECONDS.toHours(millisUntilFinished);
                final Long minutes = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished);
                final Long seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished);
                // Example: with 125000 ms left, days and hours are 0, minutes is 2 and total
                // seconds is 125, so the seconds shown are 125 - 120 = 5, padded to "02" and "05".
                if(days != 0)
                    countdownText.setText(getContext().getString(R.string.in_n_days,"",days));
                else if(hours != 0)
                    countdownText.setText(getContext().getString(R.string.in_n_hours,"", hours));
                else {
                    String formatMinutes = String.valueOf(minutes);
                    if (formatMinutes.length() == 1) formatMinutes = "0" + formatMinutes;
                    String formatSeconds =  String.valueOf(seconds - minutes * 60);
                    if (formatSeconds.length() == 1) formatSeconds = "0" + formatSeconds;
                    countdownText.setText(getContext().getString(R.string.in_n_time,"",formatMinutes,formatSeconds));
                }
            }

            @Override
            public void onFinish() {
                countdownText.setText(R.string.drawing_active);
            }
        };
        count.start();
    }

    /**
     * A card that is attached again rebuilds its countdown from the saved target and date,
     * counting from the current time.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (countTarget != null)
            setupCountDownTimer(countTarget, countDate);
    }

    /**
     * Cancelling stops the ticks from updating a view that is no longer in a window.
     */
    @Override
    protected void onDetachedFromWindow() {
        if (count != null)
            count.cancel();
        super.onDetachedFromWindow();
    }

    public CMSLottery getGame(){
        return game;
    }
}
