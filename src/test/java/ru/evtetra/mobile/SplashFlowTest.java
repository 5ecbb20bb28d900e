package ru.evtetra.mobile;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ru.evtetra.mobile.ca.presentation.ui.activity.SplashActivity;

@RunWith(RobolectricTestRunner.class)
public class SplashFlowTest {
    @Test
    public void splashStarts() {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNotNull(activity);
    }
}
