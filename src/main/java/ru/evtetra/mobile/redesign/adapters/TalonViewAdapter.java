/*
 * Shows a list of card numbers as rows with an icon, a letter and the number, getting the image,
 * letter and red-or-black choice from TalonHelper. When needToDraw is true, numbers found in
 * matches are drawn in color and the others gray; when it is false, every row is drawn in color.
 * Rows are bound straight from the numbers list by position.
 */
package ru.evtetra.mobile.redesign.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.redesign.utils.TalonHelper;

public class TalonViewAdapter extends RecyclerView.Adapter<TalonViewAdapter.TalonViewHolder> {

    private ArrayList<Integer> matches;
    private ArrayList<Integer> numbers;
    Context context;
    /**
     * Only the second constructor changes this; the other two leave it true, so matches always
     * decide the coloring.
     */
    Boolean needToDraw = true;

    public TalonViewAdapter(ArrayList<Integer> numbers, ArrayList<Integer> matches, Context context) {
        this.context = context;
        this.numbers = numbers;
        this.matches = matches;
    }

    public TalonViewAdapter(ArrayList<Integer> numbers, ArrayList<Integer> matches, Context context, Boolean needToDraw) {
        this.context = context;
        this.numbers = numbers;
        this.matches = matches;
        this.needToDraw = needToDraw;
    }

    /**
     * Strings that fail to parse become 0, so the list keeps one entry per input string.
     */
    public TalonViewAdapter(ArrayList<String> numbers, ArrayList<Integer> matches, Context context, Integer draw) {
        this.context = context;
        ArrayList<Integer> convertedNumbers = new ArrayList<>();
        for (String s : numbers) {
            Integer number;
            try {
                number = Integer.parseInt(s);
            } catch (Exception e) {
                number = 0;
            }

            convertedNumbers.add(number);
        }
        this.numbers = convertedNumbers;
        this.matches = matches;
    }

    @Override
    public TalonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.prikup_item, parent, false);
        return new TalonViewHolder(v);
    }

    @Override
    public void onBindViewHolder(TalonViewHolder holder, int position) {
        Integer number = numbers.get(position);
        // Computed before the branch because both the matched rows and the undrawn rows use it.
        Integer color = TalonHelper.isRed(number) ? context.getResources().getColor(R.color.red_letter) : Color.BLACK;

        if (needToDraw) {

            // Integer equality by value decides whether the card counts as a match.
            if (matches.contains(number)) {

                holder.icon.setImageResource(TalonHelper.getImage(number));
                holder.cardName.setText(TalonHelper.setLetter(context, number));
                // Integer.toString gives no leading zeros, so only the value 0 starts with "0",
                // and replace then leaves empty text; 10 stays "10".
                holder.numberView.setText(number.toString().startsWith("0") ? number.toString().replace("0", "") : number.toString());
                holder.numberView.setTextColor(color);
                holder.cardName.setTextColor(color);

            } else {
                holder.icon.setImageResource(TalonHelper.getImageGray(number));
                holder.cardName.setText(TalonHelper.setLetter(context, number));
                holder.numberView.setText(number.toString().startsWith("0") ? number.toString().replace("0", "") : number.toString());
                holder.numberView.setTextColor(context.getResources().getColor(R.color.gray_for_text));
                holder.cardName.setTextColor(context.getResources().getColor(R.color.gray_for_text));
            }
        } else {
            holder.icon.setImageResource(TalonHelper.getImage(number));
            holder.cardName.setText(TalonHelper.setLetter(context, number));
            holder.numberView.setText(number.toString().startsWith("0") ? number.toString().replace("0", "") : number.toString());
            holder.numberView.setTextColor(color);
            holder.cardName.setTextColor(color);
        }

    }

    @Override
    public int getItemCount() {
        return numbers.size();
    }

    class TalonViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.icon)
        ImageView icon;
        @BindView(R.id.cardName)
        TextView cardName;
        @BindView(R.id.number)
        TextView numberView;

        TalonViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }

    }
}
