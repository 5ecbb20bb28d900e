/*
 * Describes one draw: its price, ticket counts, date and several description texts, on top of
 * fields such as ticketsSold, shortPrizeName and winningCategories that DrawInfo supplies. Nothing
 * is parsed ahead of time. The winning-categories string is read with org.json on demand to get
 * the first category amount, and a technical-description JSON array is turned into name/value
 * TechInfo pairs. The static getFileName builds a local image file name from a draw number, an
 * image kind, a position and the screen density name.
 */
package ru.evtetra.mobile.cms.json;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.evtetra.mobile.objects.DrawInfo;
import ru.evtetra.mobile.utils.ViewHelper;

public class DrawInfoMonolottery extends DrawInfo implements Serializable {
    int ticketPrice;
    int ticketsLeft;
    int totalTicketsCount;
    long draw_date;
    String shortDescription;
    String detailedDescription;
    String listDescription;
    String mediumDescription;
    int draw_number;

    public int getTicketPrice() {
        return ticketPrice;
    }

    public void setTicketPrice(int ticketPrice) {
        this.ticketPrice = ticketPrice;
    }

    public int getTicketsLeft() {
        return ticketsLeft;
    }

    public String getMediumDescription() {
        return mediumDescription;
    }

    public String getListDescription() {
        return listDescription;
    }

    public int getTicketsSold() {
        return ticketsSold;
    }

    public int getTotalTicketsCount() {
        return totalTicketsCount;
    }

    public String getShortPrizeName() {
        return shortPrizeName;
    }

    public int getDraw_number() {
        return draw_number;
    }

    /**
     * Date reads draw_date as milliseconds since the epoch, and each call wraps it in a new Date,
     * so callers cannot change the stored value through the result.
     */
    public Date getDate() {
        return new Date(draw_date);
    }

    public long getDraw_date() {
        return draw_date;
    }

    public String getWinningCategories() {
        return winningCategories;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public String getDetailedDescription() {
        return detailedDescription;
    }

    public int getCategoriesCount() {
        // Returns 0 instead of throwing when getCategories gives null.
        return (getCategories() == null ? 0 : getCategories().size());
    }

    /**
     * Reads "amountcategory" from the first entry of the "wincatsInfo" array. For example,
     * {"wincatsInfo":[{"amountcategory":500}]} gives 500. Malformed text, a missing key or an
     * empty array all raise JSONException, and the result is then 0.
     */
    public long getAmountCategory() {
        String calculation = getWinningCategories();
        long amountcategory;
        try {
            JSONObject obj = new JSONObject(calculation);
            JSONArray arr = obj.getJSONArray("wincatsInfo");
            amountcategory = arr.getJSONObject(0).getLong("amountcategory");
        } catch (JSONException e) {
            amountcategory = 0;
        }
        return amountcategory;
    }


    /**
     * Returns null for null input and an empty list for "[]". Each element needs "name" and
     * "value" keys; if any element lacks them, or the text does not parse, the whole result is
     * null and no partial list is returned.
     */
    public List<TechInfo> getMediumDescriptionList(String technicalDescription) {
        List<TechInfo> results;

        if (technicalDescription == null) {
            results = null;
        } else {
            try {
                results = new ArrayList<TechInfo>();
                JSONArray jsonArray = new JSONArray(technicalDescription);
                for (int i = 0; i < jsonArray.length(); i++) {
                    TechInfo techInfo = new TechInfo();
                    techInfo.setName(jsonArray.getJSONObject(i).getString("name"));
                    techInfo.setValue(jsonArray.getJSONObject(i).getString("value"));
                    results.add(techInfo);
                }
            } catch (Exception e) {
                results = null;
            }
        }
        return results;
    }

    public static enum ImageType {
        listImage, prizeImage, galleryImage
    }

    /**
     * Names follow the pattern "android_vseposto_<draw>_..." plus the density name. For example,
     * draw 42 with galleryImage at position 3 gives "android_vseposto_42_image_3<density>.jpg".
     * Position is ignored for listImage, and a null type returns null.
     */
    public static String getFileName(Context context, int draw_number, ImageType type, int position) {
        String filename = null;
        if (type == ImageType.listImage)
            filename = "android_vseposto_" + String.valueOf(draw_number) + "_prizeLogo" + ViewHelper.getDensityName(context) + ".jpg";
        else if (type == ImageType.galleryImage)
            filename = "android_vseposto_" + String.valueOf(draw_number) + "_image_" + String.valueOf(position) + ViewHelper.getDensityName(context) + ".jpg";
        else if (type == ImageType.prizeImage) {
            // Position 0 gives the draw's own prize .jpg. Position 1 gives a .png whose name has
            // no draw number, so it is the same for every draw. Any other position returns null.
            if (position == 0) {
                filename = "android_vseposto_" + String.valueOf(draw_number) + "_prizeImage" + ViewHelper.getDensityName(context) + ".jpg";
            } else if (position == 1) {
                filename = "android_vseposto_money" + ViewHelper.getDensityName(context) + ".png";
            }

        }
        return filename;
    }
}
