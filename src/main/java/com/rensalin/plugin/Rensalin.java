/*
 * Handles the Cordova "greet" action: it requires one argument, picks one of five fixed messages
 * by the device's current hour, and returns it through the callback.
 */
package com.rensalin.plugin;

import java.util.Calendar;
import java.util.Locale;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class Rensalin extends CordovaPlugin {
  @Override
  public boolean execute(String action, JSONArray data, CallbackContext callbackContext) throws JSONException {
    if (action.equals("greet")) {

      // Throws JSONException when no argument was passed
      data.getString(0);
      String message = "tG6rNLsCJ74SXm7oOi2a";
      Calendar calendar = Calendar.getInstance(Locale.getDefault());
      int hour = calendar.get(Calendar.HOUR_OF_DAY);

      // Checks ascend, so the bands are hours 0–5, 6–11, 12–17 and 18–21; hours 22–23 keep the
      // initial message.
      if (hour < 6) {
        message = "eaSXV16o2pZaKj3NGbWQ";
      } else if (hour < 12) {
        message = "xZLfGijE0tnPJ561MeUR";
      } else if (hour < 18) {
        message = "kxuC3XhD3gMyRrqUBSv9";
      } else if (hour < 22) {
        message = "MjLWFwHi7HbdaRZh1Cwl";
      }

      callbackContext.success(message);
      return true;

    } else {
      // Any other action returns false, which Cordova reports to the caller as an unrecognized
      // action.
      return false;
    }
  }
}
