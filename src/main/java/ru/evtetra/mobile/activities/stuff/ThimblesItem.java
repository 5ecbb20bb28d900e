/*
 * Describes thimble game items by price, name, icons, layout offsets, background gradient and tab
 * colour. It offers linear lookups by price or name. A static list of available prices is set by
 * setAvailablePrices and read through getAvailablePrices, which falls back to five zeros when
 * nothing has been set. checkPrice and getMinPrice both work on that shared list.
 */
package ru.evtetra.mobile.activities.stuff;

import ru.evtetra.mobile.R;

public enum ThimblesItem {
    ;

    private int price;
    private int iconBuy;
    private int iconBall;
    private String name;
    private int[] iconThimble;
    private int top,bottom;
    private int[] backGradient;
    private int tabColor;

    /**
     * The arrays are stored as given, not copied, so the getters return the same arrays the
     * constructor received.
     */
    private ThimblesItem(int price, String name, int iconBuy, int[] iconThimble, int iconBall, int top, int bottom, int[] backGradient, int tabColor) {
        this.price = price;
        this.iconBuy = iconBuy;
        this.name = name;
        this.iconThimble = iconThimble;
        this.iconBall = iconBall;
        this.top = top;
        this.bottom = bottom;
        this.backGradient = backGradient;
        this.tabColor = tabColor;
    }

    /**
     * Возвращает элемент согласно стоимости
     *
     * @param price
     * @return
     */
    public static ThimblesItem get(int price) {
        // Linear scan over all constants; returns the first with an equal price, or null when none
        // matches.
        for (ThimblesItem item : values()) {
            if (item.price == price) {
                return item;
            }
        }
        return null;
    }

    /**
     * Возвращает элемент согласно имени
     *
     * @param name
     * @return
     */
    public static ThimblesItem get(String name) {
        // A null name compares unequal to every item name, so the lookup returns null.
        for (ThimblesItem item : values()) {
            if (item.name.equals(name)) {
                return item;
            }
        }
        return null;
    }

    public static int[] DEMO = new int[]{R.string.cms_naperstki_demo_thimble1, R.string.cms_naperstki_demo_thimble2, R.string.cms_naperstki_demo_thimble3};

    /**
     * Shared by every caller. setAvailablePrices stores the caller's array itself, so later
     * changes to that array show through here.
     */
    private static int[] AVAILABLE_PRICES;

    public static boolean checkPrice(int price) {

        boolean flag = false;
        for (int i = 0; i < getAvailablePrices().length; i++) {
            // Checks every entry without stopping early. With the default array of zeros, only a
            // price of 0 passes.
            if (price == getAvailablePrices()[i]) flag = true;
        }

        return flag;
    }

    public static int[] getAvailablePrices() {
        // Also runs after setAvailablePrices(null), which brings the five-zero default back.
        if (AVAILABLE_PRICES == null) {
            AVAILABLE_PRICES = new int[]{0, 0, 0, 0, 0};
        }

        return AVAILABLE_PRICES;
    }

    public static int getMinPrice() {
        if (getAvailablePrices().length == 0) return 0;
        // 100000 marks "nothing found": only positive prices below it count. For {0, 10, 5} the
        // result is 5, and for all zeros it is 0.
        int min = 100000;
        for (int i = 0; i < getAvailablePrices().length; i++) {
            if (getAvailablePrices()[i] < min && getAvailablePrices()[i] > 0)
                min = getAvailablePrices()[i];
        }
        if (min == 100000) min = 0;

        return min;
    }

    public static void setAvailablePrices(int[] prices) {
        AVAILABLE_PRICES = prices;
    }

    public int getPrice() {
        return price;
    }

    public int getIconBuy() {
        return iconBuy;
    }

    public String getName() {
        return name;
    }

    public int[] getIconThimble() {
        return iconThimble;
    }

    public int getIconBall() {
        return iconBall;
    }

    public int getTop() {
        return top;
    }

    public int getBottom() {
        return bottom;
    }

    public int[] getBackGradient() {
        return backGradient;
    }

    public int getTabColor() {
        return tabColor;
    }
}
