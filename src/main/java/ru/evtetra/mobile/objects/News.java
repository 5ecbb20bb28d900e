/*
 * Converts server news JSON into News objects, each with a title, a date, a short text and a full
 * text. parseListNews walks the "news" array and hands each entry to parseNews.
 */
package ru.evtetra.mobile.objects;

import java.io.Serializable;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.evtetra.mobile.utils.DateParser;

public class News implements Serializable {

    private String title;
    private Date date;
    private String shortText;
    private String fullText;

    public String getTitle() {
        return title;
    }

    public Date getDate() {
        return date;
    }

    public String getShortText() {
        return shortText;
    }

    public String getFullText() {
        return fullText;
    }

    /**
     * All four keys are required, and a missing one throws JSONException to the caller; DateParser
     * converts the date string.
     */
    public static News parseNews(JSONObject jObject) throws JSONException {
        News news = new News();
        news.date = DateParser.getDate(jObject.getString("date"));
        news.fullText = jObject.getString("text");
        news.title = jObject.getString("title");
        news.shortText = jObject.getString("shortText");
        return news;
    }

    public static List<News> parseListNews(JSONObject jObject) throws JSONException {
        List<News> resultList = new LinkedList<News>();
        // A missing or JSON-null "news" key gives an empty list, not null, and one bad entry
        // aborts the whole list.
        if (!jObject.isNull("news")) {
            JSONArray array = jObject.getJSONArray("news");
            for (int i = 0; i < array.length(); i++) {
                resultList.add(parseNews(array.getJSONObject(i)));
            }
        }
        return resultList;
    }
}
