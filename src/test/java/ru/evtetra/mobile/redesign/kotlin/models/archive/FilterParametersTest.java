package ru.evtetra.mobile.redesign.kotlin.models.archive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.redesign.stuff.GameType;

/** When an archive filter counts as set and as complete, and the list that shows what is set. */
@RunWith(RobolectricTestRunner.class)
public class FilterParametersTest {

    @Test
    public void aFilterIsCompleteOnlyWithBothBoundsOfItsMode() {
        FilterParameters params = new FilterParameters().isFromOldArchive(true);
        assertTrue(params.isEmpty());
        assertFalse(params.checkParams());
        params.setStartDate("2020-01-01");
        assertFalse(params.isEmpty());
        assertFalse(params.checkParams());
        params.setEndDate("2020-02-01");
        assertTrue(params.checkParams());
        params.setMode(FilterMode.NUMBER);
        assertFalse(params.checkParams());   // dates do not complete a number filter
        params.setStartNumber("1");
        params.setEndNumber("10");
        params.setSuperPrizeOnly(true);
        params.setNumbersOrdered(true);
        assertTrue(params.checkParams());
        // the range with the super prize, then the ordered numbers
        Context context = RuntimeEnvironment.getApplication();
        List<String> shown = params.toList(context, GameType.G7x49);
        assertEquals(2, shown.size());
        assertTrue(shown.get(0).contains(context.getString(R.string.superprize_played)));

        FilterParameters flagOnly = new FilterParameters();
        flagOnly.setSuperPrizeOnly(null);
        assertFalse(flagOnly.isEmpty());
        assertFalse(flagOnly.checkParams());
    }
}
