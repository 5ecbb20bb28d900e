/*
 * A six-column grid of number cells backed by TableAdapter. Tapping a cell toggles its selection
 * and swaps the icon of a separately supplied ImageView. Each cell keeps its state as a Boolean
 * view tag, which both the click handler and isAnyElementChecked read. The two-argument
 * constructor builds the grid from the elementsCount attribute and sizes cells from the screen
 * width, and setElements rebuilds the adapter for another count. withImageView should be given a
 * view before cells are clicked, since the handler sets that view's image.
 */
package ru.evtetra.mobile.redesign.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.redesign.adapters.TableAdapter;

/**
 * Класс для таблицы номеров
 */
public class TableView extends RelativeLayout {
    /**
     * Set by the two-argument constructor, which the one- and three-argument constructors call;
     * the four-argument constructor leaves it null.
     */
    AutoExpandableGridView gridView;

    /**
     * Icon that the click handler switches between delete and random. It is set only through
     * withImageView.
     */
    ImageView imageView;

    public TableView(Context context) {
        this(context, null);
    }

    /**
     * This constructor inflates the layout and sets up the grid (the one- and three-argument
     * constructors call it), so setElements() and clicks rely on it.
     */
    public TableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TableView, 0, 0);
        // Number of cells; 0 when the attribute is absent.
        Integer elements = typedArray.getInteger(R.styleable.TableView_elementsCount, 0);
        typedArray.recycle();
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.table_view, this, true);

        gridView = (AutoExpandableGridView) this.findViewById(R.id.grid);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Cell size is screen width minus 120dp, split over six columns. For example, 1080px at
        // density 3 gives 1080 - 360 = 720, and Math.round(720 / 6) = 120px.
        float s =  TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 120, getResources().getDisplayMetrics());
        float size2 = size.x - s;
        TableAdapter adapter = new TableAdapter(context, elements, Math.round(size2 / 6));
        gridView.setNumColumns(6);
        gridView.setAdapter(adapter);
        // Spacing values are raw pixels, not dp.
        gridView.setHorizontalSpacing(20);
        gridView.setVerticalSpacing(40);
        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        gridView.setOnItemClickListener((parent, view1, position, id) -> {
            // Needs a Boolean tag on every cell: a null tag throws here, and any other value
            // matches neither branch, so nothing toggles.
            if (view1.getTag().equals(false)) {
                view1.setBackground(getResources().getDrawable(R.drawable.select_number_green_bg));
                ((TextView) view1).setTextColor(Color.WHITE);
                view1.setTag(true);
            } else if (view1.getTag().equals(true)) {
                view1.setBackgroundColor(Color.WHITE);
                ((TextView) view1).setTextColor(getResources().getColor(R.color.text));
                view1.setTag(false);
            }
            // After a toggle, the icon shows delete while at least one cell is selected and random
            // when none is.
            if (isAnyElementChecked())
                this.imageView.setImageResource(R.drawable.android_ui_game_icon_delete);
            else
                this.imageView.setImageResource(R.drawable.android_ui_game_icon_random);

        });
    }

    public TableView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public TableView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public TableView withImageView(ImageView imageView) {
        this.imageView = imageView;
        return this;
    }

    /**
     * Выбран ли хоть один элемент в гридвью
     */
    Boolean isAnyElementChecked() {
        // Scans only the grid's current child views, not adapter data, and expects each of them to
        // carry a non-null tag.
        int count = gridView.getChildCount();
        for (int i = 0; i < count; i++) {
            if (gridView.getChildAt(i).getTag().equals(true))
                return true;
        }
        return false;
    }

    /**
     * Replaces the adapter with a new one for elements cells. Unlike the constructor, it subtracts
     * 90dp, rounds before integer division and uses 20px vertical spacing. For example, 1080px at
     * density 3 gives 1080 - 270 = 810, and 810 / 6 = 135px. The click listener from the
     * constructor stays in place.
     */
    public void setElements(Context context, Integer elements) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        float s =  TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 90, getResources().getDisplayMetrics());
        float size2 = size.x - s;
        TableAdapter adapter = new TableAdapter(context, elements, Math.round(size2) / 6);
        gridView.setNumColumns(6);
        gridView.setHorizontalSpacing(20);
        gridView.setVerticalSpacing(20);
        gridView.setAdapter(adapter);

    }

}
