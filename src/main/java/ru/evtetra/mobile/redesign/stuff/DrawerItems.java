/*
 * Defines the navigation drawer's entries. Each entry bundles a string resource for its label, a
 * numeric identifier, an icon drawable and whether it can stay selected. getDrawerItem builds a
 * MaterialDrawer PrimaryDrawerItem from these, resolving colors and the icon against the given
 * Context. getIdentifier returns the same number set on that item, letting callers match a drawer
 * item back to its entry.
 */
package ru.evtetra.mobile.redesign.stuff;

import android.content.Context;

import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

import ru.evtetra.mobile.R;

public enum DrawerItems {
    /**
     * Identifiers run 1 to 11 in declaration order, each used once. HELP and SETTINGS are the only
     * entries that are not selectable.
     */
    ENTER_REGISTRATION(R.string.drawer_enter_registration, 1, R.drawable.android_list_icon_login, true),
    LOTTERIES(R.string.filter_name_lotteries, 2, R.drawable.android_list_icon_main, true),
    CHECK_TICKETS(R.string.filter_name_check_ticket, 3, R.drawable.android_list_icon_checkticket, true),
    MY_TICKETS(R.string.filter_name_my_tickets, 4, R.drawable.android_list_icon_tickets, true),
    WHERE_TO_BUY(R.string.filter_name_where_to_buy, 5, R.drawable.android_list_icon_wheretobuy, true),
    NEWS(R.string.filter_name_news, 6, R.drawable.android_list_icon_news, true),
    HELP(R.string.help, 7, R.drawable.android_list_icon_help, false),
    SETTINGS(R.string.filter_name_settings, 8, R.drawable.android_list_icon_settings, false),
    CART(R.string.filter_name_cart, 9, R.drawable.android_list_icon_cart, true),
    WINNERS(R.string.filter_name_winners, 10, R.drawable.android_list_icon_winners, true),
    LIVE(R.string.live, 11, R.drawable.list_icon_main, true);

    private int nameId;
    /**
     * This must stay unique across entries, because it is the only value that links a built drawer
     * item back to its enum constant.
     */
    private int identifier;
    private int drawableId;
    /**
     * When false, tapping the item does not mark it selected, so the previously selected entry
     * keeps its highlight.
     */
    private boolean isSelectable;

    DrawerItems(int nameId, int identifier, int drawableId, boolean isSelectable) {
        this.nameId = nameId;
        this.identifier = identifier;
        this.drawableId = drawableId;
        this.isSelectable = isSelectable;
    }

    /**
     * Each call builds a new item and resolves resources from the given context. Normal and
     * selected text both use R.color.text, so only the selected color marks the selection.
     */
    public IDrawerItem getDrawerItem(Context context) {
        return new PrimaryDrawerItem()
                .withName(nameId)
                .withTextColor(context.getResources().getColor(R.color.text))
                .withIcon(context.getResources().getDrawable(drawableId))
                .withIdentifier(identifier)
                .withSelectable(isSelectable)
                .withSelectedColor(context.getResources().getColor(R.color.filter_selected_color))
                .withSelectedTextColor(context.getResources().getColor(R.color.text));
    }


    public int getIdentifier() {
        return identifier;
    }

}
