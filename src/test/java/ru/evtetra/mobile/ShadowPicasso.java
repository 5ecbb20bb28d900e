package ru.evtetra.mobile;

import com.squareup.picasso.Picasso;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

/**
 * Each test starts the app as a new process would, but Robolectric keeps Picasso's static
 * singleton for the whole run: the application's Picasso replaces an earlier test's one instead
 * of being refused.
 */
@Implements(Picasso.class)
public class ShadowPicasso {
    @Implementation
    protected static void setSingletonInstance(Picasso picasso) {
        ReflectionHelpers.setStaticField(Picasso.class, "singleton", picasso);
    }
}
