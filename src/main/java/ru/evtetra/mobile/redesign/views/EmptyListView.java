package ru.evtetra.mobile.redesign.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ru.evtetra.mobile.R;

/**
 * View - заглушка при пустом списке
 */

public class EmptyListView extends LinearLayout {

    private TextView tvTitle;

    /**
     * Inflates the layout without attrs, so the layout's own title text stays.
     */
    public EmptyListView(Context context) {
        super(context);
        init(null);
    }

    public EmptyListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public EmptyListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    /**
     * Inflates with this view as root, so the layout's views are added as its children.
     */
    private void init(AttributeSet attrs){
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View mainView = inflater.inflate(R.layout.layout_empty_list, this);
        tvTitle = (TextView) mainView.findViewById(R.id.title);


        // When the title attribute is not set in XML, the layout's own title text stays.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.EmptyListView);

        if (typedArray != null) {
            String textTitle = typedArray.getString(R.styleable.EmptyListView_emptyTitle);
            if (textTitle != null) {
                setTitleText(textTitle);
            }
            // recycle returns the array to the shared pool, so it must not be read after this.
            typedArray.recycle();
        }
    }

    public void setTitleText(String text) {
        tvTitle.setText(text);
    }
}
