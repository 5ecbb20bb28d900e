// Stand-in for the chat SDK's rating prompt settings (me.caldavio.model.CaldavioRateData).
package me.caldavio.model;

public class CaldavioRateData {
    private int rateTextColor;
    private int rateBackgroundColor;

    public void setRateTextColor(int color) {
        rateTextColor = color;
    }

    public void setRateBackgroundColor(int color) {
        rateBackgroundColor = color;
    }
}
