/*
 * Shows a grid of ticket cells that the user selects by tapping, with the number selected shown in
 * a custom action bar. The selection is kept as a list of cell positions in ManualAdapter, and
 * each tap updates it and refreshes the count label. The refresh button compacts the selection to
 * the first positions and lengthens the grid when every cell is selected. For the TOCHNO game
 * type, each position gets a random TochnoType the first time it is drawn, and it keeps that type
 * afterwards. The grid length and the selection survive recreation through the saved state.
 */
package ru.evtetra.mobile.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.cms.CMSR;
import ru.evtetra.mobile.stuff.GameType;
import ru.evtetra.mobile.stuff.PluralName;

public class PobedaSelectionActivity extends BaseActivity {

  private final static String EX__GAME_TYPE = "package ru.evtetra.mobile.activities.GAMETYPE";

  private static final String COUNT = "PobedaSelectionActivity_Count";
  private static final String SELECTED_CACHE = "PobedaSelectionActivity_selectedCache";

  private ManualAdapter mAdapter;
  private GridView mGrid;
  private View mPay;
  private TextView mCount;
  private int mColumnCount;
  private GameType mGameType;

  @Override
  public EvtetraMenuItem getMenuItemType() {
    return EvtetraMenuItem.LOTTERY;
  }

  @Override
  protected void onCreate(Bundle state) {

    super.onCreate(state);
    setContentView(R.layout.activity_pobeda_manual);

    mGameType = (GameType) getIntent().getSerializableExtra(EX__GAME_TYPE);

    // findViews must run before the state is restored, because it creates mAdapter.
    findViews();

    if (state != null) {
      mAdapter.setCount(state.getInt(COUNT));
      mAdapter.setSelectedCache((ArrayList<Integer>) state.getSerializable(SELECTED_CACHE));
      mAdapter.notifyDataSetChanged();
    }

    // The action bar is built after the adapter exists, because refreshCount reads the adapter's
    // selection and writes to the mCount label created here.
    initActionBar();

    if (getResources().getBoolean(R.bool.isTablet)) {
      hideSideMenu();
    }

    // touch mode 2: side menu can't be opened by swiping
    if (getMenu() != null) {
      getMenu().setTouchModeAbove(2);
    }
  }

  private void findViews() {
    // The column count is read before the adapter is constructed, because the constructor uses it
    // to choose STEP.
    mColumnCount = getResources().getInteger(R.integer.pobeda_grid_colums);

    mGrid = (GridView) findViewById(R.id.grid);
    mGrid.setAdapter(mAdapter = new ManualAdapter());

    mPay = findViewById(R.id.btnPay);
    mPay.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
      }
    });
  }

  private void initActionBar() {
    ActionBar bar = getSupportActionBar();

    bar.setDisplayShowCustomEnabled(true);
    bar.setDisplayHomeAsUpEnabled(true);
    bar.setDisplayShowTitleEnabled(false);

    View v = View.inflate(getApplicationContext(), R.layout.item_pobeda_selection_actionbar,
        null);

    View switcher = v.findViewById(R.id.btnRefresh);
    mCount = (TextView) v.findViewById(R.id.txtTicketCount);

    switcher.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The refresh button compacts the selection with sort() rather than reloading data.
        mAdapter.sort();
      }
    });

    bar.setCustomView(v);

    refreshCount();
  }

  private void refreshCount() {
    // For example, 3 selected cells give the label "3" followed by the lower-cased plural form of
    // the ticket name for 3.
    int count = mAdapter.getSelectedCache().size();

    String ticketsPlural = " " + PluralName.TICKET.toString(count).toLowerCase();
    mCount.setText(count + ticketsPlural);
    mAdapter.notifyDataSetChanged();
  }

  @Override
  protected void onSaveInstanceState(Bundle state) {
    super.onSaveInstanceState(state);
    // Only the selection and the grid length are saved; the random TochnoType assignments are not
    // part of the state.
    state.putSerializable(SELECTED_CACHE, mAdapter.getSelectedCache());
    state.putInt(COUNT, mAdapter.getCount());
  }

  public static void display(Activity activity, GameType gameType) {
    Intent intent = new Intent(activity, PobedaSelectionActivity.class);
    intent.putExtra(EX__GAME_TYPE, gameType);
    // With FLAG_ACTIVITY_CLEAR_TOP, an existing instance in the task has the activities above it
    // cleared instead of being stacked again.
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    activity.startActivity(intent);
  }

  /**
   * Holds the grid length (mCount), the selected positions and the per-position TochnoType cache.
   * getItem and getItemId return placeholders, because cells are identified only by position.
   */
  private class ManualAdapter extends BaseAdapter {

    public int STEP = 20;
    private int mCount;
    private ArrayList<Integer> mSelectedCache;
    private int mPadding;
    private Random r;
    public HashMap<Integer, TochnoType> typesCache;

    public ManualAdapter() {

      // More than two columns gives a step of 24 instead of 20. With 3 columns, for example, the
      // grid starts as 8 full rows.
      if (mColumnCount > 2) {
        STEP = 24;
      }
      mCount = STEP;
      mSelectedCache = new ArrayList<Integer>();
      mPadding = getResources().getDimensionPixelSize(R.dimen.pobeda_padding);
      typesCache = new HashMap<Integer, TochnoType>();
      r = new Random();
    }

    public void setSelectedCache(ArrayList<Integer> newCache) {
      mSelectedCache = newCache;
    }

    public ArrayList<Integer> getSelectedCache() {
      return mSelectedCache;
    }

    @Override
    public int getCount() {
      return mCount;
    }

    public void setCount(int count) {
      mCount = count;
    }

    @Override
    public Object getItem(int i) {
      return null;
    }

    @Override
    public long getItemId(int i) {
      return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
      Holder holder;
      if (view == null) {
        view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.pobeda_manual_item,
            viewGroup, false);
        holder = new Holder();
        holder.thumb = (ImageView) view.findViewById(R.id.pobeda_multibet_thumb);
        holder.selection = view.findViewById(R.id.pobeda_multibet_selection);
        view.setTag(holder);
      } else {
        holder = (Holder) view.getTag();
      }

      int thumbnail = 0;
      switch (mGameType) {
        case TOCHNO:
          // The type is drawn at random only once per position and then cached, so a cell keeps
          // its picture when it is recycled or redrawn.
          if (typesCache.get(i) == null) {
            typesCache.put(i, TochnoType.values()[r.nextInt(3)]);
          }
          thumbnail = typesCache.get(i).selectionResId;
          break;
        // Other game types pass 0 as the drawable to CMSR.placeDrawable.
        default:
          break;
      }
      CMSR.placeDrawable(holder.thumb, thumbnail);

      if (mSelectedCache.contains(i)) {
        holder.selection.setVisibility(View.VISIBLE);
      } else {
        holder.selection.setVisibility(View.INVISIBLE);
      }

      final Holder holder1 = holder;

      holder.thumb.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          if (mSelectedCache.contains(i)) {
            // The cast to Integer makes remove() delete the value i rather than the element at
            // index i.
            mSelectedCache.remove((Integer) i);
            holder1.selection.setVisibility(View.INVISIBLE);
          } else {
            mSelectedCache.add(i);
            holder1.selection.setVisibility(View.VISIBLE);
          }

          // refreshCount updates the label and calls notifyDataSetChanged, so the grid redraws
          // after each toggle.
          refreshCount();
        }
      });

      // The first row (positions below mColumnCount) gets top padding. The last mColumnCount
      // positions get bottom padding plus the pay button's height while it is visible, so the last
      // row is not hidden under it. With 3 columns and 24 cells, positions 0 to 2 get top padding
      // and 21 to 23 get bottom padding.
      if (i < mColumnCount) {
        holder.thumb.setPadding(0, mPadding, 0, 0);
        holder.selection.setPadding(0, mPadding, 0, 0);
      } else if (i >= (mCount - mColumnCount)) {
        holder.thumb.setPadding(0, 0, 0, mPadding + (mPay.getVisibility() == View.VISIBLE ?
            mPay.getMeasuredHeight() : 0));
        holder.selection.setPadding(0, 0, 0, mPadding + (mPay.getVisibility() == View.VISIBLE ?
            mPay.getMeasuredHeight() : 0));
      } else {
        holder.thumb.setPadding(0, 0, 0, 0);
        holder.selection.setPadding(0, 0, 0, 0);
      }

      return view;
    }

    /**
     * Replaces the selection with the first n positions, where n is the number selected. For
     * example, {3, 7, 9} becomes {0, 1, 2}.
     */
    public void sort() {
      int count = mSelectedCache.size();
      mSelectedCache.removeAll(mSelectedCache);

      for (int i = 0; i < count; i++) {
        mSelectedCache.add(i);
      }

      // increase grid
      if (mSelectedCache.size() > 0 && mSelectedCache.size() == mCount) {
        setCount(getCount() + STEP);
      }

      notifyDataSetChanged();
    }

    /**
     * Each type starts at zero, so a type with no selected cells still appears in the map with the
     * count 0.
     */
    public HashMap<TochnoType, Integer> getTypesCounts() {
      HashMap<TochnoType, Integer> result = new HashMap<TochnoType, Integer>();
      // initializing result
      for (TochnoType type : TochnoType.values()) {
        result.put(type, 0);
      }
      // count
      for (int i : mSelectedCache) {
        TochnoType type = typesCache.get(i);
        result.put(type, result.get(type) + 1);
      }

      return result;
    }

    private class Holder {

      public ImageView thumb;
      public View selection;
    }
  }

  /**
   * The three values match the bound passed to r.nextInt(3) in getView. Each value carries the
   * resource id that getView draws for it.
   */
  public static enum TochnoType {
    PLAIN(R.string.cms_tochno_selection_plain),
    TANK(R.string.cms_tochno_selection_tank),
    SMALL(R.string.cms_tochno_selection_small);

    TochnoType(int selectionResId) {
      this.selectionResId = selectionResId;
    }

    public int selectionResId;
  }

}
