/*
 * Robolectric tests that build the play views in a live Activity and check the child views each
 * one looks up after state changes. The two ticket items are initialised and put in a row first,
 * then driven through setState, blink and restore. The win views are started in two modes. Each
 * test checks visibility or a running animation on specific child ids, and some calls are only run
 * to prove they do not throw.
 */
package ru.evtetra.mobile.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ru.evtetra.mobile.R;

/** The older version's play views that index views of their layouts: each finds what it indexes. */
@RunWith(RobolectricTestRunner.class)
public class OlderPlayViewsTest {
    private Activity activity;

    @Before
    public void setUp() {
        // A fresh activity for each test, taken through its lifecycle by setup(), is the context
        // every view is built with.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** An item initialised inside a LinearLayout, as the tickets hold their rows. */
    private <T extends SapperItem> T inRow(T item) {
        // init() runs before the item is added to a row. The layout params give it zero width and
        // weight 1, so it takes an even share of the row's width.
        item.init();
        new LinearLayout(activity).addView(item, new LinearLayout.LayoutParams(0, 0, 1));
        return item;
    }

    @Test
    public void game50x50ItemShowsAndAnimatesItsTwoBodies() {
        Game50x50Item item = inRow(new Game50x50Item(activity));
        item.setState(SapperItem.STATE_WAIT, 0);
        // Both indexes must be visible after STATE_WAIT, so getBodies() has at least two elements.
        assertEquals(View.VISIBLE, item.getBodies()[0].getVisibility());
        assertEquals(View.VISIBLE, item.getBodies()[1].getVisibility());
        item.setState(SapperItem.STATE_PLAYING, 1);
        // Only body 1 is checked for an animation after STATE_PLAYING.
        assertNotNull(item.getBodies()[1].getAnimation());
        // blink and restore are only run to show they do not throw; nothing after them is checked
        // here.
        item.blink();
        item.restore();
    }

    @Test
    public void sapperItemShowsRingsAndSpinsAHandle() {
        SapperItem item = inRow(new SapperItem(activity));
        item.setState(SapperItem.STATE_ACTIVE, 0);
        assertEquals(View.VISIBLE, item.findViewById(R.id.sapper_ring1).getVisibility());
        assertEquals(View.VISIBLE, item.findViewById(R.id.sapper_handle2).getVisibility());
        item.setState(SapperItem.STATE_PLAYING, 1);
        assertNotNull(item.findViewById(R.id.sapper_handle2).getAnimation());
        item.blink();
        item.restore();
        // restore hides the first ring again, although STATE_ACTIVE had shown it.
        assertEquals(View.INVISIBLE, item.findViewById(R.id.sapper_ring1).getVisibility());
    }

    @Test
    public void scissorsShowTheirFirstFrame() {
        // Passes if reset() completes without throwing; nothing is asserted.
        new Scissors(activity).reset();
    }

    @Test
    public void pobedaWinAnimatesItsStarsAndTheSamovolochkaSparkles() {
        PobedaWin stars = new PobedaWin(activity);
        // The two modes used here give different children. In mode 10 the checks are on star1 and
        // star5, and in mode 1 on twister and sparkl3, and only that start() gave each of them an
        // animation.
        stars.setMode(10);
        stars.start();
        assertNotNull(stars.findViewById(R.id.star1).getAnimation());
        assertNotNull(stars.findViewById(R.id.star5).getAnimation());

        PobedaWin samovolochka = new PobedaWin(activity);
        samovolochka.setMode(1);
        samovolochka.start();
        assertNotNull(samovolochka.findViewById(R.id.twister).getAnimation());
        assertNotNull(samovolochka.findViewById(R.id.sparkl3).getAnimation());
    }
}
