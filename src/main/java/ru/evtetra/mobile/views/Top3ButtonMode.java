/*
 * A two-part mode button: the top label reports clicks to an outside listener, and the bottom
 * label opens an info dialog built from the XML text and contentDescription attributes. hide() and
 * showMore() switch it between a collapsed look with a red border and an expanded look with a red
 * fill and the bottom label shown. The tag is stored on the top label, so setTag and getTag on the
 * button and on that label refer to the same value.
 */
package ru.evtetra.mobile.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ru.evtetra.mobile.R;

public class Top3ButtonMode extends LinearLayout implements View.OnClickListener {
    private TextView tvTop, tvBottom;
    private View vBg, vDelimeter;


    public Top3ButtonMode(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }


    private AlertDialog alert;


    public Top3ButtonMode(Context context) {
        super(context);
        init(context, null);
    }

    /**
     * Inflates the layout into this view itself, then wires both labels to this onClick. The
     * dialog exists only when attributes were given and the view is not in the editor preview.
     */
    void init(Context context, AttributeSet attrs) {
        View v = LayoutInflater.from(getContext()).inflate(
                R.layout.item_top3_button_mode, this);

        tvTop = (TextView) v.findViewById(R.id.buttonTop);
        tvBottom = (TextView) v.findViewById(R.id.buttonBottom);
        vBg = v.findViewById(R.id.vBg);
        vDelimeter = v.findViewById(R.id.v);
        tvBottom.setOnClickListener(this);
        tvTop.setOnClickListener(this);

        // Kept so hide() and showMore() can swap this color between the top label's text and the
        // background.
        red = context.getResources().getColor(R.color.evtetra_red_grey);

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{
                    android.R.attr.text,
                    android.R.attr.contentDescription,
            });
            CharSequence t = a.getText(0);
            tvTop.setText(t);
            if (!isInEditMode())
                alert = new AlertDialog.Builder(context)
                        .setPositiveButton("Закрыть", null)
                        .setTitle(t)
                        .setMessage(a.getText(1))
                        .create();
            a.recycle();
        }
    }

    private int red;

    public void hide() {
        vDelimeter.setVisibility(View.GONE);
        tvBottom.setVisibility(View.GONE);
        vBg.setBackgroundResource(R.drawable.border_red);
        tvTop.setTextColor(red);
    }

    public void showMore() {
        vDelimeter.setVisibility(View.VISIBLE);
        tvBottom.setVisibility(View.VISIBLE);
        vBg.setBackgroundColor(red);
        tvTop.setTextColor(Color.WHITE);
    }

    private OnClickListener listener;

    public void setClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.buttonBottom) {
            //Если нет диалога то клики не пропускаем
            if (alert != null)
                alert.show();
            return;
        }
        if (v.getId() == R.id.buttonTop) {
            if (listener != null) {
                // Passes this whole button, not the inner label, so the receiver gets the mode
                // button and can read its mode tag.
                listener.onClick(this);
            }
            return;
        }

    }

    @Override
    public void setTag(Object tag) {
        // The tag lives on the top label and getTag reads it back from there, so both methods stay
        // in step.
        tvTop.setTag(tag);
    }

    @Override
    public Object getTag() {
        return tvTop.getTag();
    }
}
