/*
 * Shows a list of promocodes in a RecyclerView and tracks the user's choice in one of two modes,
 * fixed at construction. From the pay screen, several rows can be selected in selectedItems, but
 * only positions allowed by the current selection may be toggled, and other rows are drawn gray.
 * Elsewhere one row at a time is held in selectionId. The allowed ranges come from bounds the
 * caller sets through the four setters. getSelectedItems reports the choice in the form that
 * matches the mode.
 */
package ru.evtetra.mobile.redesign.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.redesign.kotlin.models.payments.Promocode;
import ru.evtetra.mobile.redesign.stuff.GameType;
import ru.evtetra.mobile.redesign.utils.Helpers;
import ru.evtetra.mobile.redesign.views.RobotoTextView;

public class PromocodesRecyclerAdapter extends RecyclerView.Adapter<PromocodesRecyclerAdapter.ViewHolder> {

    private Boolean isAllSelected = false;
    private SparseBooleanArray selectedItems;
    private SparseBooleanArray selectedPromocodes;
    private List<Promocode> promocodes;
    private Context context;
    private String game;
    private boolean isFromPayScreen;
    /**
     * Position bounds of the gaming and universal blocks in the list, set by the caller; -1 means
     * not set, and a -1 last bound makes isGameSelected or isUniversalSelected false.
     */
    private Integer lastGaming = -1, lastUniversal = -1, firstGaming = -1, firstUniversal = -1;
    /**
     * Single selection used outside the pay screen; -1 means no row is selected.
     */
    private int selectionId = -1;
    /**
     * Game name to list positions, rebuilt by customDataSetChanged; universal promocodes with a
     * null game share the null key, which HashMap allows.
     */
    private HashMap<String, ArrayList<Integer>> promosMap;

    public PromocodesRecyclerAdapter(Context context, List<Promocode> promocodes, String game, Boolean isFromPayScreen) {
        this.context = context;
        this.promocodes = promocodes;
        this.game = game;
        selectedItems = new SparseBooleanArray();
        selectedPromocodes = new SparseBooleanArray();
        this.isFromPayScreen = isFromPayScreen;
        customDataSetChanged();
    }

    /**
     * Call after the promocodes list changes in place: it regroups positions by game from scratch
     * and redraws everything. For example, games [A, null, A] give {A: [0, 2], null: [1]}.
     */
    public void customDataSetChanged() {
        promosMap = new HashMap<>();
        for (int i = 0; i < promocodes.size(); i++) {
            ArrayList<Integer> list;
            String promoGame = promocodes.get(i).getGame();
            if (!promosMap.containsKey(promoGame)) {
                list = new ArrayList<>();
            } else list = promosMap.get(promoGame);
            list.add(i);
            promosMap.put(promoGame, list);
        }
        notifyDataSetChanged();
    }

    public void setFirstGaming(Integer firstGaming) {
        this.firstGaming = firstGaming;
    }

    public void setFirstUniversal(Integer firstUniversal) {
        this.firstUniversal = firstUniversal;
    }

    public void setLastGaming(Integer lastGaming) {
        this.lastGaming = lastGaming;
    }

    public void setLastUniversal(Integer lastUniversal) {
        this.lastUniversal = lastUniversal;
    }

    public void toggleSelection(int pos) {
        // Positions outside the allowed range are ignored. When the selection goes from empty to
        // one row, or back to empty, the allowed range changes for every row, so the whole list is
        // redrawn to update the graying; otherwise only the toggled row is redrawn.
        if (isFromPayScreen) {
            if (isPositionInRange(pos)) {
                if (selectedItems.get(pos, false)) {
                    selectedItems.delete(pos);
                    if (selectedItems.size() == 0) notifyDataSetChanged();
                    else notifyItemChanged(pos);
                } else {
                    selectedItems.put(pos, true);
                    if (selectedItems.size() == 1) notifyDataSetChanged();
                    else notifyItemChanged(pos);
                }
            }
        } else {
            // Tapping the selected row clears it; tapping another row moves the selection, and
            // both the old and the new row are redrawn.
            if (selectionId != -1) {
                int prevSelected = selectionId;
                if (selectionId == pos) {
                    selectionId = -1;
                    notifyItemChanged(prevSelected);
                } else {
                    selectionId = pos;
                    notifyItemChanged(prevSelected);
                    notifyItemChanged(pos);
                }
            } else {
                selectionId = pos;
                notifyItemChanged(pos);
            }
        }
    }

    public Boolean isSelected(int pos) {
        return selectedItems.get(pos, false);
    }

    /**
     * The range depends on the kind of the first selected promocode. With a gaming one selected,
     * any pos up to lastGaming passes (firstGaming is not checked). With a universal one selected,
     * pos must lie in firstUniversal..lastUniversal. With nothing selected, pos up to the larger
     * last bound passes. Example: lastGaming 2, firstUniversal 3, lastUniversal 5; pos 4 passes at
     * first, but once pos 1 (gaming) is selected, 4 > 2 fails.
     */
    private Boolean isPositionInRange(Integer pos) {
        Boolean isPositionInRange = false;
        if (pos <= lastGaming && isGameSelected()) {
            isPositionInRange = true;
        } else if (isUniversalSelected() && pos >= firstUniversal && pos <= lastUniversal) {
            isPositionInRange = true;
        } else if (!isGameSelected() && !isUniversalSelected()) {
            if (pos <= lastUniversal || pos <= lastGaming) {
                isPositionInRange = true;
            }
        }
        return isPositionInRange;
    }

    public void clearSelections() {
        selectedItems.clear();
        notifyDataSetChanged();
    }

    /**
     * Pay screen keys come back in ascending order, since SparseBooleanArray keeps its keys
     * sorted; the single mode always returns one element, which is -1 when nothing is selected.
     */
    public List<Integer> getSelectedItems() {
        List<Integer> items;
        if (isFromPayScreen) {
            items = new ArrayList<>(selectedItems.size());
            for (int i = 0; i < selectedItems.size(); i++) {
                items.add(selectedItems.keyAt(i));
            }
        } else {
            items = new ArrayList<>();
            items.add(selectionId);
        }
        return items;
    }

    /**
     * Only the lowest selected position decides the kind: a non-empty game means gaming, and a
     * null or empty game means universal (see isUniversalSelected).
     */
    private Boolean isGameSelected() {
        return (lastGaming != -1 && selectedItems.size() > 0 && promocodes.get(selectedItems.keyAt(0)).getGame() != null && !promocodes.get(selectedItems.keyAt(0)).getGame().isEmpty());
    }

    private Boolean isUniversalSelected() {
        return (lastUniversal != -1 && selectedItems.size() > 0 && (promocodes.get(selectedItems.keyAt(0)).getGame() == null || promocodes.get(selectedItems.keyAt(0)).getGame().isEmpty()));
    }

    /**
     * Inner class so that it can read the adapter's context; roe's background is set once, when
     * the holder is created.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.icon)
        ImageView mIcon;
        @BindView(R.id.check)
        ImageView check;
        @BindView(R.id.sum)
        RobotoTextView sum;
        @BindView(R.id.name)
        RobotoTextView name;
        @BindView(R.id.time)
        RobotoTextView time;
        @BindView(android.support.design.R.id.container)
        ViewGroup mContainer;
        @BindView(R.id.roe)
        FrameLayout roe;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            roe.setBackgroundColor(context.getResources().getColor(R.color.gray_background));
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //inflate your layout and pass it to view holder
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_promocode, parent, false));
    }

    //Applies color for promocode view for list item and gets the corresponding icon from GameType
    @SuppressLint("WrongConstant")
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        //bind your data here
        Promocode promocode = promocodes.get(position);

        // Colors are reset on every bind because a recycled holder may have been grayed by
        // setPromocodeViewToGrayscale for an earlier row.
        holder.sum.setTextColor(context.getResources().getColor(R.color.evtetra_yellow));
        holder.name.setTextColor(context.getResources().getColor(R.color.combinations));

        if (promocode.getGame() != null && !promocode.getGame().isEmpty()) {
            GameType gameType = GameType.getGameType(promocode.getGame());
            holder.mIcon.setImageResource(gameType.getTicketsLogo(context));
            holder.name.setText(context.getString(R.string.promocode_name, gameType.getRusName(context)));
        } else {
            holder.mIcon.setImageResource(R.drawable.android_giftcode_list_logo);
            holder.name.setText(R.string.promocode_universal);
        }

        holder.sum.setText(Helpers.formatMoney(Long.valueOf(promocode.getAmount())) + " ₽");

        // The pattern has no seconds or zone, so it is parsed in the device default time zone. Any
        // parse failure leaves the date text empty.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");
        // Cleared first so that a recycled row never keeps the previous promocode's date.
        holder.time.setText("");
        Date drawDate = null;
        try {
            drawDate = simpleDateFormat.parse(promocode.getExpirationDate());
            Calendar fiveDays = Calendar.getInstance(); //This method creates a new calendar by using the default time zone and locale.
            // An expiry later than now plus five days is shown gray; anything sooner, including a
            // date already past, is shown red. An expiry six days ahead is gray, one three days
            // ahead is red.
            fiveDays.add(Calendar.DATE, 5);

            Calendar cal = Calendar.getInstance();
            cal.setTime(drawDate);
            String drawDateString = Helpers.getSimpleDrawDateString(cal);
            holder.time.setText(context.getString(R.string.valid_until, drawDateString));

            holder.time.setTextColor(drawDate.after(fiveDays.getTime()) ?
                    context.getResources().getColor(R.color.gray_status) : context.getResources().getColor(R.color.red_promocode));
        } catch (Exception e) {

        }
        if (isFromPayScreen) {
            holder.itemView.setActivated(selectedItems.get(position, false));
            holder.check.setActivated(selectedItems.get(position, false));
            // In-range rows keep the normal colors and icon set above; out-of-range rows are
            // overwritten here.
            if (!isPositionInRange(position)) {
                setPromocodeViewToGrayscale(holder, promocode);
            }
        } else {
            holder.itemView.setActivated(selectionId == position);
            holder.check.setActivated(selectionId == position);
        }
    }

    /**
     * Grays the amount, the name and the icon; the expiry text keeps the color chosen in
     * onBindViewHolder.
     */
    private void setPromocodeViewToGrayscale(ViewHolder holder, Promocode promocode) {
        holder.sum.setTextColor(context.getResources().getColor(R.color.gray_status));
        holder.name.setTextColor(context.getResources().getColor(R.color.gray_status));
        if (promocode.getGame() != null && !promocode.getGame().isEmpty()) {
            GameType gameType = GameType.getGameType(promocode.getGame());
            holder.mIcon.setImageResource(gameType.getTicketsLogoGray(context));
        } else {
            holder.mIcon.setImageResource(R.drawable.android_giftcode_list_logo_disable);
        }
    }

    @Override
    public int getItemCount() {
        return promocodes.size();
    }

}
