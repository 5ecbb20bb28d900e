package ru.evtetra.mobile.redesign.kotlin.models.archive;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** When an archive filter counts as set and as complete. */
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
        assertTrue(params.checkParams());

        FilterParameters flagOnly = new FilterParameters();
        flagOnly.setSuperPrizeOnly(null);
        assertFalse(flagOnly.isEmpty());
        assertFalse(flagOnly.checkParams());
    }
}
