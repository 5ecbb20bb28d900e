/*
 * Shows a list of news items. Each row puts the item's date in the title view and a short text,
 * rendered from HTML, in the text view. The short text is the news title, or the first 100
 * characters of the full text plus "..." when the title is empty. Rows are recycled through
 * ViewHolder tags.
 */
package ru.evtetra.mobile.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.objects.News;
import ru.evtetra.mobile.utils.DateParser;

public class NewsAdapter extends BaseAdapter
{
    private class ViewHolder
    {
        TextView title;
        TextView text;
    }

    private List<News> newsList;
    private LayoutInflater inflater;

    public NewsAdapter(List<News> newsList, Context context)
    {
        this.newsList = newsList;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return newsList.size();
    }

    @Override
    public News getItem(int position) {
        return newsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        View v;
        ViewHolder h;

        if (view == null) {
            v = inflater.inflate(R.layout.item_news_for_list, parent, false);

            h = new ViewHolder();
            h.title = (TextView) v.findViewById(R.id.txtNewsTitle);
            h.text = (TextView) v.findViewById(R.id.txtNewsShortText);
            v.setTag(h);

        } else {
            v = view;
            h = (ViewHolder) v.getTag();
        }

        // The date is formatted by DateParser and goes into the title view, while the news text
        // goes into the text view.
        CharSequence date = DateParser.getStringDateMonth(getItem(position).getDate());

        String text = getItem(position).getTitle();
        // Example: an untitled item with 250 characters of full text shows its first 100
        // characters followed by "...", and a 40-character text keeps all 40 plus "...".
        if (text == null || text.isEmpty()){
            String fullText = getItem(position).getFullText();
            text = fullText.substring(0, Math.min(100, fullText.length()))+"...";
        }

        // The title or excerpt is parsed as HTML, so tags in it are rendered rather than shown.
        h.text.setText(Html.fromHtml(text));
        h.title.setText(date);

        return v;
    }
}
