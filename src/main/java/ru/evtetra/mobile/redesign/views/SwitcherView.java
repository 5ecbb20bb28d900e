/*
 * A labelled switch made of a TextView and a SwitchCompat inflated from a layout. It passes each
 * checked-state change to one optional listener as a Boolean. Every constructor ends in init(),
 * which inflates, binds the fields, then copies the stored text into the label and hooks the
 * switch. The two attribute constructors first read switcherText from XML into text, while the
 * plain constructor keeps the default.
 */
package ru.evtetra.mobile.redesign.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import ru.evtetra.mobile.R;

/**
 * Класс для свитчера
 */
public class SwitcherView extends RelativeLayout {

    @BindView(R.id.textView)
    TextView label;

    @BindView(R.id.switcher)
    SwitchCompat switchCompat;

    /**
     * Used as is only by the one-argument constructor. The XML constructors overwrite it, with
     * null when switcherText is not set.
     */
    private String text = "Sample switcher";

    /**
     * Single listener slot: a new one replaces the old, and null stops forwarding.
     */
    private SwitcherView.OnCheckedChangedListener listener;

    public SwitcherView(Context context) {
        super(context);
        init(context);
    }

    public SwitcherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The label text is read before init() because init() copies it
        // into the label.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SwitcherView, 0, 0);
        this.text = typedArray.getString(R.styleable.SwitcherView_switcherText);
        typedArray.recycle();
        init(context);
    }

    public SwitcherView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SwitcherView, 0, 0);
        this.text = typedArray.getString(R.styleable.SwitcherView_switcherText);
        typedArray.recycle();
        init(context);
    }

    /**
     * Метод присоединения слушателя
     */
    public void setOnCheckedChangedListener(SwitcherView.OnCheckedChangedListener listener) {
        // The switch handler reads this field when an event fires, so a listener set after
        // construction still receives changes.
        this.listener = listener;
    }

    /**
     * Метод для установки текста СВИТЧЕРУ
     * @param text - текст
     */
    public void setText(String text) {
        // Changes only the label; the text field keeps its constructor value.
        label.setText(text);
    }

    /**
     * Метод для указания выбран ли свитчер
     * @param checked - выбран
     */
    public void setChecked(Boolean checked) {
        // A null argument throws on unboxing. A real state change also reaches the listener
        // through the switch's change handler.
        switchCompat.setChecked(checked);
    }

    /**
     * @return выбран ли свитчер
     */
    public Boolean isChecked() {
        return switchCompat.isChecked();
    }

    /**
     * @param context Контекст
     */
    private void init(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this layout puts the views in this view's tree, where
        // ButterKnife.bind(this) then finds textView and switcher.
        layoutInflater.inflate(R.layout.layout_switcher_view, this, true);
        ButterKnife.bind(this);
        // Must come after bind, since label is null until then.
        label.setText(text);
        switchCompat.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // The check is needed because no listener may be set yet.
            if (listener != null) {
                listener.onCheckedChanged(isChecked);
            }
        });
    }

    public interface OnCheckedChangedListener {
        void onCheckedChanged(Boolean isChecked);
    }
}
