/*
 * Fills the main screen list from GameCache's active resource holders. Groups and mono games
 * become a fresh GroupView each time; other holders become recyclable DrawViews. The adapter also
 * listens to DrawView selection events: selectedPosition and mSelectedDrawView record the selected
 * row, getView passes it to DrawView.refresh, and restoreScroll clears it. Item data is re-read
 * from GameCache on every call rather than stored here.
 */
package ru.evtetra.mobile.adapters;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.List;

import ru.evtetra.mobile.activities.BaseActivity;
import ru.evtetra.mobile.cms.Group;
import ru.evtetra.mobile.cms.MonoGame;
import ru.evtetra.mobile.cms.ResourceHolder;
import ru.evtetra.mobile.cms.views.DrawView;
import ru.evtetra.mobile.cms.views.GroupView;
import ru.evtetra.mobile.objects.GameCache;

/**
 * Адаптер для главного экрана приложений, наполняет drawviews, groupviews
 */
public class MainListGamesAdapter extends BaseAdapter implements DrawView.OnSelectListener {
    private BaseActivity baseActivity;
    private ListView list;
    /**
     * Position of the selected DrawView row, or -1 when none is selected.
     */
    private int selectedPosition = -1;
    private DrawView mSelectedDrawView;

    public MainListGamesAdapter(BaseActivity ctx, ListView list) {
        this.baseActivity = ctx;
        this.list = list;
    }

    /**
     * Clears the current selection, redraws and scrolls back to the top, returning true; when
     * nothing is selected it changes nothing and returns false.
     */
    public boolean restoreScroll() {
        if (selectedPosition != -1) {
            mSelectedDrawView = null;
            selectedPosition = -1;
            notifyDataSetChanged();
            list.smoothScrollToPosition(0);

            return true;
        }

        return false;
    }

    @Override
    public int getCount() {
        List l = GameCache.getActiveHolders(baseActivity);
        return l == null ? 0 : l.size();
    }

    @Override
    public ResourceHolder getItem(int position) {
        List<ResourceHolder> l = GameCache.getActiveHolders(baseActivity);
        // Returns null when the cache list is absent or the position is past its end.
        return l == null || l.size() <= Math.abs(position) ? null : l.get(position);
    }

    @Override

    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        int type;

        Object o = getItem(position);

        // Type 0 is for Group, 1 for MonoGame and 2 for any other holder, including null; these
        // values must stay below getViewTypeCount (3) because ListView uses them to pick recycle
        // bins.
        if (o instanceof Group)
            type = 0; else
        if (o instanceof MonoGame)
            type = 1; else
            type = 2;

        if (type > getViewTypeCount() - 1) {
            Log.v("stolotoru.mainadapter", "value must be less than getViewTypeCount");
        }

        return type;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final View view;

        switch (getItemViewType(position)) {
            // Group and MonoGame rows get a new GroupView on every call, and convertView is
            // ignored for them.
            case 0:
                view = new GroupView(baseActivity, (Group) getItem(position));
                break;
            case 1:
                view = new GroupView(baseActivity, (MonoGame) getItem(position));
                break;
            case 2:
                // Only a DrawView can be reused here; refresh rebinds it to this position's id and
                // marks it selected when the position equals selectedPosition.
                if (convertView != null && convertView instanceof DrawView) {
                    view = convertView;
                } else {
                    view = new DrawView(baseActivity);
                    ((DrawView) view).setOnSelectListener(this);
                }
                ((DrawView) view).refresh(getItem(position).getId(), position, selectedPosition == position);
                break;
            default: view = convertView; break;
        }

        return view;
    }

    @Override
    public void onStartSelect(DrawView view) {
        // When a different row starts being selected, the previously selected DrawView is
        // collapsed so only one stays selected.
        if (mSelectedDrawView != null && mSelectedDrawView.getPosition() != view.getPosition())
            mSelectedDrawView.unselect();
    }

    @Override
    public void onEndSelect(DrawView view) {
        selectedPosition = view.getPosition();
        mSelectedDrawView = view;

        // The scroll is posted to run after the current layout pass, and selectedPosition is read
        // when the runnable runs, not captured now.
        list.post(new Runnable() {
            @Override
            public void run() {
                list.smoothScrollToPosition(selectedPosition);
            }
        });
    }

    @Override
    public void onUnselect(DrawView view) {
        // Only the position is cleared, and mSelectedDrawView keeps the old view.
        selectedPosition = -1;
    }
}
