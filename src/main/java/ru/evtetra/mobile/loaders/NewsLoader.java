/*
 * Loads one page of news, COUNT (10) items per request, through the shared Client.
 */
package ru.evtetra.mobile.loaders;

import android.content.Context;

import java.util.List;

import ru.evtetra.mobile.network.Client;
import ru.evtetra.mobile.objects.News;

public class NewsLoader extends BaseLoader<List<News>> {

    private static final int COUNT = 10;

    /**
     * Stays 0 when the one-argument constructor is used.
     */
    private int page;

    public NewsLoader(Context context) {
        super(context);
    }

    public NewsLoader(Context context, int page) {
        this(context);
        this.page = page;
    }


    @Override
    protected List<News> work() throws Exception {
        return Client.getInstance(getContext()).getNews(COUNT, page);
    }

}
