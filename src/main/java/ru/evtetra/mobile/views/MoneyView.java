/*
 * Shows a money amount that animates over 250 ms from the previously set value to the new one. On
 * each animation frame it rewrites the text through NumberFormatter, with an optional prefix. A
 * float price is drawn as a whole number. With kopeiki enabled, a long price is read as hundredths
 * and shown with two decimals while either end has a fractional part.
 */
package ru.evtetra.mobile.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextView;

import ru.evtetra.mobile.utils.NumberFormatter;

public class MoneyView extends FontTextView {

    /**
     * The last values passed to each setPrice overload; the next animation of that overload starts
     * from them, so each overload keeps its own history.
     */
    private float curPrice = 0;
    private boolean kopeiki = false;
    private long curPriceLong = 0;

    private String mPrefix = "";

    public MoneyView(Context context) {
        super(context);
    }

    public MoneyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPrefix(String text) {
        mPrefix = text;
    }

    public void setKopeiki(boolean enable) {
        kopeiki = enable;
    }

    public void setPrice(float price) {
        float oldPrice = curPrice;
        curPrice = price;
        TextAnimation ta = new TextAnimation(this, oldPrice, curPrice);
        startAnimation(ta);
    }

    public void setPrice(long price) {
        long oldPriceLong = curPriceLong;
        curPriceLong = price;
        TextAnimation ta = new TextAnimation(this, oldPriceLong, curPriceLong);
        startAnimation(ta);
    }

    class TextAnimation extends Animation {
        final float oldPrice;
        final long oldPriceLong;
        final float newPrice;
        final long newPriceLong;
        final TextView txt;

        TextAnimation(TextView txt, float oldPrice, float newPrice) {
            this.txt = txt;
            this.oldPrice = oldPrice;
            this.newPrice = newPrice;

            this.oldPriceLong = 0;
            this.newPriceLong = 0;

            setDuration(250);
        }

        TextAnimation(TextView txt, long oldPriceLong, long newPriceLong) {
            this.txt = txt;
            this.oldPrice = 0;
            this.newPrice = 0;

            this.oldPriceLong = oldPriceLong;
            this.newPriceLong = newPriceLong;

            setDuration(250);
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            if (!kopeiki) {
                // Linear blend from old to new, truncated toward zero: old 100 and new 200 at time
                // 0.25 give 125.
                long val = (int) (this.newPrice * interpolatedTime + this.oldPrice * (1 - interpolatedTime));
                txt.setText(NumberFormatter.formatMoney(mPrefix + "%,d", val));
            } else if (newPriceLong != oldPriceLong) {
                // Example in hundredths: old 12345 and new 12400 at time 0.5 give 12372. The old
                // value has a remainder of 45, so this frame reads 123.72.
                long val = (long) (this.newPriceLong * interpolatedTime + this.oldPriceLong * (1 - interpolatedTime));
                long mod = val % 100, newMod = this.newPriceLong % 100, oldMod = this.oldPriceLong % 100;
                if (newMod == 0 && oldMod == 0)
                    txt.setText(NumberFormatter.formatMoney(mPrefix + "%,d", val / 100));
                else
                    txt.setText(NumberFormatter.formatMoney(mPrefix + "%,d.%02d", val / 100, mod));

                // The final frame rewrites the text from the exact target and drops the decimals
                // when the target is whole: 12400 becomes 124.
                if (interpolatedTime == 1) {
                    val = this.newPriceLong;
                    mod = val % 100;
                    if (mod > 0) {
                        txt.setText(NumberFormatter.formatMoney(mPrefix + "%,d.%02d", val / 100, mod));
                    } else {
                        txt.setText(NumberFormatter.formatMoney(mPrefix + "%,d", val / 100));
                    }
                }
            }
        }
    }
}
