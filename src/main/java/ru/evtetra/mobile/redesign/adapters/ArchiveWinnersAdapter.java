package ru.evtetra.mobile.redesign.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.redesign.kotlin.models.archive.Category;
import ru.evtetra.mobile.redesign.kotlin.models.archive.DrawItem;
import ru.evtetra.mobile.redesign.kotlin.models.archive.Winner;
import ru.evtetra.mobile.redesign.kotlin.models.archive.WinningCategory;
import ru.evtetra.mobile.redesign.stuff.GameType;
import ru.evtetra.mobile.redesign.utils.Helpers;
import ru.evtetra.mobile.redesign.utils.WinningCategoriesHelper;

/**
 * Prize table of one archived draw: one row per winning category of the game, with its label, the
 * number of wins and the prize. Categories the draw has no data for show zeros.
 */
public class ArchiveWinnersAdapter extends RecyclerView.Adapter<ArchiveWinnersAdapter.ViewHolder> {

    private final Context context;
    private final GameType gameType;
    private final List<CharSequence> labels = new ArrayList<>();
    /**
     * Category code of each row, parallel to labels.
     */
    private final List<Integer> codes = new ArrayList<>();
    private final List<WinningCategory> categories;

    public ArchiveWinnersAdapter(Context context, DrawItem item) {
        this.context = context;
        this.gameType = GameType.getGameType(item.getGame());
        this.categories = parseCategories(item);

        WinningCategoriesHelper helper = WinningCategoriesHelper.INSTANCE;
        if (gameType == GameType.KENO) {
            // KENO rows are listed by category code in display order.
            for (Map.Entry<String, Integer> entry : helper.getCatNumberKeno(context, categories.size() > 38).entrySet()) {
                labels.add(entry.getKey());
                codes.add(entry.getValue());
            }
        } else {
            Integer count = helper.getCount(gameType, categories.size());
            // Old G4x20 draws list every combination separately; new ones have fewer than 20.
            Boolean isNewDraw = gameType == GameType.G4x20 ? categories.size() < 20 : null;
            for (int position = 1; count != null && position <= count; position++) {
                CharSequence label = helper.getNameByPosition(context, gameType, position, isNewDraw);
                labels.add(label != null ? label : "");
                codes.add(position);
            }
        }
    }

    /**
     * Pure bingo draws carry their categories as JSON, 12x24 draws as categories, and the other
     * games as winners.
     */
    private List<WinningCategory> parseCategories(DrawItem item) {
        WinningCategoriesHelper helper = WinningCategoriesHelper.INSTANCE;
        if (gameType.isPureBingo()) {
            return helper.parseWinningCategories(item.getWinningCategories());
        }
        List<Category> drawCategories = item.getCategories();
        if (gameType == GameType.LOTO12x24 && drawCategories != null) {
            return helper.parseWinningCategories(new ArrayList<>(drawCategories));
        }
        List<Winner> winners = item.getWinners();
        return helper.parseWinners(new ArrayList<>(winners));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.archive_winners_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        WinningCategory category = findCategory(codes.get(position));
        holder.category.setText(labels.get(position));
        // TOP3 has no wins column: its header shows only the game type and the prize.
        holder.winnersCount.setVisibility(gameType == GameType.TOP3 ? View.GONE : View.VISIBLE);
        Integer countWins = category != null ? category.getCountWins() : null;
        holder.winnersCount.setText(Helpers.formatMoney(countWins != null ? countWins : 0));
        Long amount = category != null ? category.getAmount() : null;
        String altPrize = category != null ? category.getAltPrize() : null;
        // A category paid with a non-money prize shows that prize instead of 0 ₽.
        if ((amount == null || amount == 0) && altPrize != null && !altPrize.isEmpty()) {
            holder.prize.setText(altPrize);
        } else {
            holder.prize.setText(Helpers.formatMoney(amount != null ? amount : 0L) + " ₽");
        }
    }

    private WinningCategory findCategory(int code) {
        for (WinningCategory category : categories) {
            if (category.getWinCat() != null && category.getWinCat() == code) return category;
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return labels.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView category;
        final TextView winnersCount;
        final TextView prize;

        ViewHolder(View itemView) {
            super(itemView);
            category = itemView.findViewById(R.id.category);
            winnersCount = itemView.findViewById(R.id.winnersCount);
            prize = itemView.findViewById(R.id.categoryPrize);
        }
    }
}
