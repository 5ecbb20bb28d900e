/*
 * Lists monolottery draws as one-line text rows. setData swaps in the list, and getCount and
 * getItem read it. getView formats a draw's number, short prize name and tickets left into a
 * recycled or newly inflated TextView.
 */
package ru.evtetra.mobile.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ru.evtetra.mobile.cms.json.DrawInfoMonolottery;

/**
 * The draws of the monolottery: each row its number, prize and tickets left.
 */
public class MonolotteryListAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Starts empty, so the list shows no rows until setData is called.
     */
    private List<DrawInfoMonolottery> data = new ArrayList<>();

    public MonolotteryListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list itself rather than a copy, and does not notify observers, so call
     * notifyDataSetChanged afterwards. A null list makes getCount throw.
     */
    public void setData(List<DrawInfoMonolottery> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public DrawInfoMonolottery getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the draw number as the row id.
        return getItem(position).getDraw_number();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView
                : (TextView) LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        DrawInfoMonolottery draw = getItem(position);
        // For example, draw 12 with prize "Car" and 40 tickets left reads "№12 Car (40)".
        view.setText("№" + draw.getDraw_number() + " " + draw.getShortPrizeName() + " (" + draw.getTicketsLeft() + ")");
        return view;
    }
}
