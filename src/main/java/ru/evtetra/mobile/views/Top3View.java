/*
 * Compound view that wraps a Top3NumericTable with eight mode buttons and a header button. Each
 * mode button carries a Top3Mode tag; pressing one expands it and switches the table's mode, which
 * clears the picks. The header button fills the table with a random combination when nothing is
 * picked and clears it otherwise, and its label follows that state. Table changes reach the
 * outside listener through an inner adapter, while setData and getSelection exchange combinations
 * as values counted from 1 instead of table rows. Its own saved state holds only the flag telling
 * whether the user chose the mode.
 */
package ru.evtetra.mobile.views;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Random;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.objects.Top3Objects.Top3Mode;
import ru.evtetra.mobile.utils.MixpanelHelper;

public class Top3View extends FrameLayout implements View.OnClickListener {
    private final String tag = "evtetra.Top3View";
    private Top3NumericTable top3;
    private TextView txtHeader;
    private TextView btnClearOrCheck;
    private OnSelectedCellsChanged listener;

    // список кнопок для выбора режимов
    private ArrayList<Top3ButtonMode> lButtons = new ArrayList<>();

    //Признак того, измнен ли режим пользователем или нет
    private boolean isModeCheckedManually = false;


    public interface OnSelectedCellsChanged {
        void onSelectedChanged(Top3View sender, Top3NumericTable table);
    }

    public Top3View(Context context) {
        super(context);
        init();
    }

    public Top3View(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Top3View(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    // слушаем ивенты с кнопок
    @Override
    public void onClick(View v) {
        // The header button is handled by id; any other view reaching here is a mode button, since
        // only those and the header use this listener.
        switch (v.getId()) {
            case R.id.btnClearOrCheck:
                // After the fill or clear, the label is refreshed and the event tracked. The
                // tracking flag is read after the change, so a clear reports DgameClear and a
                // random fill reports DgameAuto.
                if (!isStartedFilling()) {
                    setRandomCombination();
                } else {
                    top3.clearSelection();
                }

                setHeaderTitle();
                trackAutoDraw(!isStartedFilling());
                break;

            default: {
                setModeButtonChecked(v);
                isModeCheckedManually = true;
            }
            break;
        }
    }

    void trackAutoDraw(boolean clear) {
        MixpanelHelper.Event e = clear ? new MixpanelHelper.Event("DgameClear") : new MixpanelHelper.Event("DgameAuto");
        MixpanelHelper.track(e);
    }


    /**
     * Collapses every button and switches to the one tagged nMode. Then, for a three-element
     * combo, each value v from 0 to 10 selects row v - 1 without firing the listener: 1 selects
     * row 0, 10 selects row 9 (the 0 cell), and 0 leaves the column empty because row -1 matches
     * the empty marker. nCombo must not be null, and the header label is refreshed only for
     * three-element combos.
     */
    public void setData(Top3Mode nMode, int[] nCombo) {
        //Назначаем разу режим
        for (Top3ButtonMode aButton : lButtons) {
            aButton.hide();
        }

        if (nMode != null) {
            for (Top3ButtonMode b : lButtons) {
                // Enum constants compare by identity, so == matches the tag set in init.
                if (b.getTag() == nMode) {
                    top3.setMode(b);
                    break;
                }
            }
        }


        // теперь если нам передали существующую комбинацию
        if (nCombo.length == 3) {
            for (int i = 0; i < nCombo.length; i++) {
                // Выставим вариант в таблице , если это нужно
                if (nCombo[i] >= 0 && nCombo[i] <= 10) {
                    top3.toggleSelection(i, nCombo[i] - 1, true);
                }
            }
            setHeaderTitle();
        }
    }


    // рандомная комбинация
    public void setRandomCombination() {
        // Clears first, falls back to EXACT1 when no mode is set, then picks random rows in the
        // columns the mode uses: one random column for EXACT1, columns 0 and 1 for FIRST2, 1 and 2
        // for LAST2, two distinct columns for ANY2, and all three otherwise. Each toggle is not
        // silent, so the listener fires for every digit.
        Random random = new Random();

        top3.clearSelection();

        if (getMode() == null)
            top3.setMode((View) null);

        switch (getMode()) {
            case EXACT1:
                top3.toggleSelection(random.nextInt(3), random.nextInt(10));
                break;
            case FIRST2:
                top3.toggleSelection(0, random.nextInt(10));
                top3.toggleSelection(1, random.nextInt(10));
                break;
            case LAST2:
                top3.toggleSelection(1, random.nextInt(10));
                top3.toggleSelection(2, random.nextInt(10));
                break;
            case ANY2:
                int i = random.nextInt(3);
                int k;
                // вторая колонка должна отличаться от первой
                do {
                    k = random.nextInt(3);
                } while (k == i);

                top3.toggleSelection(i, random.nextInt(10));
                top3.toggleSelection(k, random.nextInt(10));
                break;
            case EXACT3:
                top3.toggleSelection(0, random.nextInt(10));
                top3.toggleSelection(1, random.nextInt(10));
                top3.toggleSelection(2, random.nextInt(10));
                break;
            case COMBO:
            case ANY3:
            case EXACTANY3:
                // The third digit is redrawn only while the first two match each other and it
                // matches them too, so the three are never all equal; with j = l = 4, h is drawn
                // again until it isn't 4.
                int j = random.nextInt(10);

                int l = random.nextInt(10);
                top3.toggleSelection(0, j);
                top3.toggleSelection(1, l);

                int h;
                // все три цифры не должны совпадать
                do {
                    h = random.nextInt(10);

                } while (j == l && j == h);

                top3.toggleSelection(2, h);

                break;
        }

        // Needed because toggleSelection does not request a redraw by itself.
        top3.invalidate();
    }


    // активируем кнопку, обновляем видимость текста на всех
    public void setModeButtonChecked(View v) {
        for (Top3ButtonMode b : lButtons) {
            b.hide();
        }

        if (v == null)
            v = lButtons.get(0);
        else
            top3.setMode(v);

        ((Top3ButtonMode) v).showMore();
    }


    // создаем контрол
    void init() {
        // Each button gets its mode as a tag in list order, and the order matters because the
        // first entry is expanded when no button is given.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.view_top3, this);

        top3 = (Top3NumericTable) v.findViewById(R.id.top3);
        top3.setTop3View(this);
        top3.setTextColor(0xFFfd6565);
        top3.setMainColor(0xFFfd6565);

        txtHeader = (TextView) v.findViewById(R.id.txtCouponTitle);

        btnClearOrCheck = (TextView) v.findViewById(R.id.btnClearOrCheck);
        btnClearOrCheck.setOnClickListener(this);

        Top3ButtonMode b;

        b = (Top3ButtonMode) v.findViewById(R.id.button0);
        b.setTag(Top3Mode.EXACT1);
        lButtons.add(b);

        b = (Top3ButtonMode) v.findViewById(R.id.button1);
        b.setTag(Top3Mode.ANY2);
        lButtons.add(b);

        b = (Top3ButtonMode) v.findViewById(R.id.button2);
        b.setTag(Top3Mode.FIRST2);
        lButtons.add(b);

        b = (Top3ButtonMode) v.findViewById(R.id.button3);
        b.setTag(Top3Mode.EXACT3);
        lButtons.add(b);

        b = (Top3ButtonMode) v.findViewById(R.id.button4);
        b.setTag(Top3Mode.ANY3);
        lButtons.add(b);

        b = (Top3ButtonMode) v.findViewById(R.id.button5);
        b.setTag(Top3Mode.EXACTANY3);
        lButtons.add(b);

        b = (Top3ButtonMode) v.findViewById(R.id.button6);
        b.setTag(Top3Mode.LAST2);
        lButtons.add(b);

        b = (Top3ButtonMode) v.findViewById(R.id.button7);
        b.setTag(Top3Mode.COMBO);
        lButtons.add(b);


        for (Top3ButtonMode bt : lButtons) {
            bt.setClickListener(this);
        }

        top3.setHeaderView(btnClearOrCheck);
        // The outside listener is called, and the header label updated, only when a listener is
        // set; without one, the label changes only through onClick and setData.
        top3.setSelectedListener(new Top3NumericTable.OnSelectedCellsChanged() {
            @Override
            public void onSelectedChanged(Top3NumericTable sender) {
                if (listener != null) {
                    listener.onSelectedChanged(Top3View.this, sender);
                    setHeaderTitle();
                }
            }
        });
    }

    public void setTitle(String title) {
        txtHeader.setText(title);
    }

    public void setSelectionListener(OnSelectedCellsChanged listener) {
        this.listener = listener;
    }

    boolean isFilled() {
        // False before any mode is set, since getMaxSelection then returns -1.
        return top3.getSelectedCount() == top3.getMaxSelection();
    }

    boolean isStartedFilling() {
        return top3.getSelectedCount() > 0;
    }

    public Top3Mode getMode() {
        return top3.getMode();
    }

    public void showHeader(boolean bShow) {
        findViewById(R.id.containerHeaderTop3).setVisibility(
                bShow ? View.VISIBLE : View.GONE);
    }

    // возвращаем выбор
    public int[] getSelection() {
        // Turns table rows into values counted from 1: row 0 becomes 1 and the 0 cell (row 9)
        // becomes 10, while empty columns stay -1. Exactly three columns are read.
        int[] res = {-1, -1, -1};
        for (int i = 0; i < 3; i++) {
            int x = top3.getSelectedCells()[i];
            if (x >= 0)
                res[i] = x + 1;
        }
        return res;
    }

    public void setHeaderTitle() {
        if (btnClearOrCheck != null) {
            // The label offers clearing once any digit is picked, otherwise automatic filling.
            if (isStartedFilling())
                btnClearOrCheck.setText(R.string.clear);
            else
                btnClearOrCheck.setText(R.string.automatically);
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        //begin boilerplate code that allows parent classes to save state
        Parcelable superState = super.onSaveInstanceState();
        // Only the manual-mode flag is added to the parent's state.
        SavedState ss = new SavedState(superState);
        //end

        ss.isModeCheckedManually = isModeCheckedManually;

        return ss;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());

        isModeCheckedManually = ss.isModeCheckedManually;
    }

    public static class SavedState extends BaseSavedState {
        public boolean isModeCheckedManually;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            // Read back as a boxed Boolean, matching writeValue in writeToParcel; reads must
            // follow the parent's state in the same order as the writes.
            isModeCheckedManually = (Boolean) in.readValue(null);
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeValue(isModeCheckedManually);
        }

        //required field that makes Parcelables from a Parcel
        public static final Creator<SavedState> CREATOR =
                new Creator<SavedState>() {
                    @Override
                    public SavedState createFromParcel(Parcel in) {
                        return new SavedState(in);
                    }

                    @Override
                    public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                };
    }
}
