/*
 * Builds one CMS lotteries payload, parses it with Gson into CMSLotteriesInfo, and checks which
 * lottery ids each screen's list keeps. The six entries vary in availability, whether a draw is
 * attached and receipts visibility. One entry has an id outside the known games. Each expected
 * list is compared in payload order.
 */
package ru.evtetra.mobile.redesign.kotlin.models.cms;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** Which CMS lotteries reach the main screen, the tickets filter and the ticket check. */
public class CMSLotteriesInfoTest {

    /**
     * A null available or visibleInReceipts leaves the key out entirely, and draw=false leaves out
     * the draw object, so parsing sees absent fields and not only false values.
     */
    private static String lottery(String extId, Integer available, boolean draw, Boolean visibleInReceipts) {
        return "{\"ext_id\":\"" + extId + "\""
                + (available != null ? ",\"available\":" + available : "")
                + (draw ? ",\"draw\":{\"draw_number\":1}" : "")
                + (visibleInReceipts != null ? ",\"visibleInReceipts\":" + visibleInReceipts : "")
                + "}";
    }

    /**
     * Keeps the order of the filtered list, so each assertion checks order as well as membership.
     */
    private static List<String> ids(ArrayList<CMSLottery> lotteries) {
        List<String> ids = new ArrayList<>();
        for (CMSLottery lottery : lotteries) ids.add(lottery.getId());
        return ids;
    }

    @Test
    public void screensKeepOnlyKnownGamesWithTheirConditions() {
        String json = "{\"androidAppVersion\":1,\"groups\":[],\"lotteries\":["
                + lottery("7x49", 2, true, true) + ","
                + lottery("6x45", 1, true, false) + ","
                + lottery("unknown", 2, true, true) + ","
                + lottery("rapido", 2, false, true) + ","
                + lottery("keno", null, true, null) + ","
                + lottery("top3", 1, true, true) + "]}";
        CMSLotteriesInfo info = new Gson().fromJson(json, CMSLotteriesInfo.class);

        // Of the entries with available 2, rapido has no draw and unknown is not a known game,
        // which leaves only 7x49 here.
        assertEquals(List.of("7x49"), ids(info.getLotteriesForMainScreen()));
        assertEquals(List.of("7x49", "top3"), ids(info.getLotteriesForTickets()));
        assertEquals(List.of("7x49", "6x45", "rapido", "top3"), ids(info.getLotteriesForChecking()));
        // Six, as in the payload, so none of the three filters removed entries from the parsed
        // list.
        assertEquals(6, info.getLotteries().size());   // the filters copy, they do not trim the source
    }
}
