/*
 * Shows a fixed number of numbered cells and tracks which zero-based positions the user has
 * picked, up to a limit that the caller passes in on each call. selectItem, deselectItem and
 * setSelectedItems change the shared selection list and the isAllSelected flag. Each then calls
 * notifyDataSetChanged, so getView restyles every visible cell through setSelected.
 */
package ru.evtetra.mobile.redesign.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.redesign.views.RobotoTextView;

public class CombinationsAdapter extends BaseAdapter {

    private Context mContext;
    private Integer count;
    private ArrayList<Integer> selectedPositions = new ArrayList<>();
    /**
     * True once the selection size equals the caller's needSize. While it is true, unselected
     * cells use a different text color.
     */
    Boolean isAllSelected = false;

    public CombinationsAdapter(Context c, Integer count) {
        mContext = c;
        this.count = count;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater li = LayoutInflater.from(mContext);
        RobotoTextView text;
        // Reuses a recycled cell when one is given. The label is one-based, so position 0 shows
        // "1".
        if (convertView == null) {
            text = (RobotoTextView) li.inflate(R.layout.choose_combination_dialog_item, parent, false);
        } else {
            text = (RobotoTextView) convertView;
        }
        text.setText(String.valueOf(position + 1));
        setSelected(text, selectedPositions.contains(position));
        return text;
    }

    private void setSelected(TextView text, Boolean isSelected){
        if(isSelected){
            // The tag holds the selection state on the view itself.
            text.setTag(true);
            text.setBackground(mContext.getResources().getDrawable(R.drawable.select_number_green_bg));
            text.setTextColor(Color.WHITE);
        }
        else {
            if(isAllSelected){
                text.setTag(false);
                text.setBackgroundColor(Color.WHITE);
                text.setTextColor(mContext.getResources().getColor(R.color.choose_items));
            }
            else {
                text.setTag(false);
                text.setBackgroundColor(Color.WHITE);
                text.setTextColor(mContext.getResources().getColor(R.color.combinations));
            }
        }
    }

    public void setSelectedItems(ArrayList<Integer> positions, Integer needSize){
        // Keeps the caller's list object rather than a copy, so later changes by either side are
        // shared.
        selectedPositions = positions;
        isAllSelected = selectedPositions.size() == needSize ? true : false;
        notifyDataSetChanged();
    }

    public ArrayList<Integer> getSelectedPositions(){
        return selectedPositions;
    }

    public Boolean selectItem(Integer position, Integer needSize){
        // Adds a position only while the selection is below the limit and only if it is not
        // already there. For example, with needSize 3 and [0, 4] selected, selectItem(7, 3) adds
        // 7, sets isAllSelected and returns true, while a fourth call returns false.
        if(selectedPositions.size() < needSize){
            if(!selectedPositions.contains(position)) {
                selectedPositions.add(position);
                isAllSelected = selectedPositions.size() == needSize ? true : false;
                notifyDataSetChanged();
                return true;
            }
        }
        return false;
    }

    public Boolean deselectItem(Integer position){
        if(selectedPositions.contains(position)) {
            // Because position is an Integer, this calls remove(Object), which drops the matching
            // value rather than the element at that index.
            selectedPositions.remove(position);
            isAllSelected = false;
            notifyDataSetChanged();
            return true;
        }
        return false;
    }
}
