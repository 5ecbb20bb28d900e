/*
 * A two-state toggle drawn with a line and two circle views. Off shows a brown line with circle,
 * and on shows a yellow line with circleO. The state lives in isTurnedOn, which is false after
 * init. A tap anywhere on the view flips it, and setSwitched forces a value. Both paths redraw and
 * then tell the listener, if one is set, the new state.
 */
package ru.evtetra.mobile.redesign.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;

import ru.evtetra.mobile.R;

public class BingoSwitcher extends RelativeLayout {

    @BindView(R.id.line)
    View line;
    @BindView(R.id.circle)
    View circle;
    @BindView(R.id.circleO)
    View circleO;

    /**
     * Color ints come from resources during binding, before init uses them for the line.
     */
    @BindColor(R.color.brown)
    int brown;
    @BindColor(R.color.sunflower_yellow)
    int yellow;

    /**
     * Boxed flag that init sets to false. It always matches which circle is visible.
     */
    Boolean isTurnedOn;
    OnSwitchedChangeListener listener;

    public BingoSwitcher(Context context) {
        super(context);
        init(context);
    }

    public BingoSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void setListener(OnSwitchedChangeListener listener) {
        this.listener = listener;
    }

    public interface OnSwitchedChangeListener {
        void OnSwitchedChange(Boolean isSwitched);
    }

    public BingoSwitcher(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * bind must run before the line color is set, because brown and the views are only filled in
     * by binding.
     */
    void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_switcher, this, true);
        ButterKnife.bind(this);
        line.setBackgroundColor(brown);
        circle.setVisibility(VISIBLE);
        circleO.setVisibility(GONE);
        isTurnedOn = false;
        // The click listener covers the whole layout, not only the circle. Each tap inverts the
        // state and redraws both circles and the line.
        setOnClickListener(view -> {
            if (isTurnedOn) {
                line.setBackgroundColor(brown);
                circle.setVisibility(VISIBLE);
                circleO.setVisibility(GONE);
                isTurnedOn = false;
            } else {
                line.setBackgroundColor(yellow);
                circle.setVisibility(GONE);
                circleO.setVisibility(VISIBLE);
                isTurnedOn = true;
            }
            if (listener != null) listener.OnSwitchedChange(isTurnedOn);
        });
    }

    /**
     * Returns the current state, false until the first tap or setSwitched call.
     */
    public Boolean isSwitched() {
        return isTurnedOn;
    }

    /**
     * Notifies the listener even when the new value equals the old one. A null argument throws
     * NullPointerException when it is unboxed in the if.
     */
    public void setSwitched(Boolean isSwitched) {
        if (isSwitched) {
            line.setBackgroundColor(yellow);
            circle.setVisibility(GONE);
            circleO.setVisibility(VISIBLE);
            isTurnedOn = true;
        } else {
            line.setBackgroundColor(brown);
            circle.setVisibility(VISIBLE);
            circleO.setVisibility(GONE);
            isTurnedOn = false;
        }
        if (listener != null) listener.OnSwitchedChange(isTurnedOn);
    }
}
