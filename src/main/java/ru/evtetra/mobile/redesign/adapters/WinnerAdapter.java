/*
 * Displays a list of string pairs in a RecyclerView, one row per pair, with the first value in the
 * row's first text view and the second value in the second.
 */
package ru.evtetra.mobile.redesign.adapters;

import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import ru.evtetra.mobile.R;

public class WinnerAdapter extends RecyclerView.Adapter<WinnerAdapter.ViewHolder> {

    /**
     * Held as given, not copied; a null list yields an empty adapter, and later edits to the list
     * only show after a notify call.
     */
    List<Pair<String, String>> mQuestions;

    public WinnerAdapter(List<Pair<String, String>> data) {
        mQuestions = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.winner_info_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // getItemCount returns zero for a null list, so binding is never reached while mQuestions
        // is unset.
        Pair<String, String> question = mQuestions.get(position);
        holder.mTextView1.setText(question.first);
        holder.mTextView2.setText(question.second);
    }

    @Override
    public int getItemCount() {
        return mQuestions != null ? mQuestions.size() : 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(com.google.android.gms.R.id.text1) TextView mTextView1;
        @BindView(com.facebook.R.id.text2) TextView mTextView2;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
