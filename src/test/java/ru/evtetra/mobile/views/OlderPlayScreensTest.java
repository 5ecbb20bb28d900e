/*
 * Exercises the older play views and the Pobeda selection grid inside a bare Robolectric Activity.
 * SeaFight is driven through setState and checked by view visibility. A SerializablePoint is
 * round-tripped through Java serialization. ThimblesDemo is restored and its cups and balls
 * compared. PobedaSelectionActivity is launched for two game types through the intent that
 * display() starts.
 */
package ru.evtetra.mobile.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ru.evtetra.mobile.AppDriver;
import ru.evtetra.mobile.R;
import ru.evtetra.mobile.activities.PobedaSelectionActivity;
import ru.evtetra.mobile.objects.SerializablePoint;
import ru.evtetra.mobile.stuff.GameType;

/** The older version's play views (SeaFight, the thimbles) and its Pobeda ticket grid. */
@RunWith(RobolectricTestRunner.class)
public class OlderPlayScreensTest {
    /**
     * JUnit creates a new test instance for each test, so every test gets its own host, already
     * set up through Robolectric, as view context and launcher.
     */
    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void seaFightHidesItsTargetsOnTheFrontAndShowsTheirDummiesWhileScanning() {
        // A null attribute set, as when the view is created from code.
        SeaFight sea = new SeaFight(host, null);
        // In state 0 the map and targets stay invisible.
        sea.setState(0, null, null);
        assertEquals(View.INVISIBLE, sea.findViewById(R.id.map).getVisibility());
        assertEquals(View.INVISIBLE, sea.findViewById(R.id.target4).getVisibility());
        // In state 1 the dummy target shows while the real target stays invisible.
        sea.setState(1, null, null);
        assertEquals(View.VISIBLE, sea.findViewById(R.id.target_dummy1).getVisibility());
        assertEquals(View.INVISIBLE, sea.findViewById(R.id.target1).getVisibility());
    }

    /** A sea-fight target's cell, as the saved state keeps it, comes back where it was. */
    @Test
    public void seaFightTargetCellSurvivesTheSavedState() throws Exception {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        try (java.io.ObjectOutputStream out = new java.io.ObjectOutputStream(bytes)) {
            out.writeObject(new SerializablePoint(3, 4));
        }
        // The read object is a separate instance, so the assertion passes only if equals compares
        // by coordinates.
        SerializablePoint back = (SerializablePoint) new java.io.ObjectInputStream(new java.io.ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals(new SerializablePoint(3, 4), back);
    }

    @Test
    public void thimblesRowHoldsThreeCupsEachOverItsBall() {
        ThimblesDemo demo = new ThimblesDemo(host);
        // Checking the arrays after restore() is what gives the three cups and balls tested below.
        demo.restore();
        assertEquals(3, demo.getThimbles().length);
        for (int i = 0; i < 3; i++) {
            // Each ball must share its cup's parent, so the pair moves and lays out together.
            assertSame(demo.getBalls()[i].getParent(), demo.getThimbles()[i].getParent());
            assertEquals(View.INVISIBLE, demo.getBalls()[i].getVisibility());
        }
    }

    @Test
    public void pobedaGridBindsItsCellsForTochnoAndForPobeda() {
        for (GameType type : new GameType[]{GameType.TOCHNO, GameType.POBEDA}) {
            PobedaSelectionActivity.display(host, type);
            // The intent started by display() is taken from the host's shadow and passed to the
            // built screen, so the screen receives whatever display() put in it.
            Intent intent = shadowOf(host).getNextStartedActivity();
            PobedaSelectionActivity screen = Robolectric.buildActivity(PobedaSelectionActivity.class, intent).setup().get();
            GridView grid = (GridView) screen.findViewById(R.id.grid);
            // A null convertView makes the adapter create a new cell for position 0.
            View cell = grid.getAdapter().getView(0, null, grid);
            ImageView thumb = (ImageView) cell.findViewById(R.id.pobeda_multibet_thumb);
            assertNotNull(thumb);
            AppDriver.click(thumb);
            // The type name as message shows which game failed. A click on the thumbnail must make
            // the selection overlay visible.
            assertEquals(type.name(), View.VISIBLE, cell.findViewById(R.id.pobeda_multibet_selection).getVisibility());
        }
    }
}
