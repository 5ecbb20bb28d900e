/*
 * Gives each installation a random UUID that is generated once, saved to shared preferences so
 * restarts reuse it, and cached statically. Synchronization makes concurrent first calls agree on
 * one id.
 */
package ru.evtetra.mobile.stuff;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class Installation {
  private static String sID = null;
  private static final String INSTALLATION = "INSTALLATION";

  public synchronized static String id(Context context) {
    if (sID == null) {
      SharedPreferences shp = LocalPersistence.getPreferences(context);
      sID = shp.getString(INSTALLATION, null);
      if (sID == null) {
        sID = UUID.randomUUID().toString();
        shp.edit().putString(INSTALLATION, sID).apply();
      }
    }
    return sID;
  }
}
