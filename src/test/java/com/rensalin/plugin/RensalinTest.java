/*
 * Boots a Cordova web view under Robolectric with the plugin entries parsed from plugin.xml, then
 * drives the Rensalin plugin through the chrome client's prompt handler, the same path
 * cordova.exec takes. Setup first sends the bridge init prompt to get the secret that every later
 * exec header must carry. Each test then compares the raw encoded reply that the prompt returns.
 */
package com.rensalin.plugin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.util.Xml;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.io.FileReader;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.CordovaWebViewImpl;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParser;

/** Calls the plugin as cordova.exec does, through Cordova's prompt bridge, with the mapping of plugin.xml. */
@RunWith(RobolectricTestRunner.class)
public class RensalinTest {
  private static final String ORIGIN = "file:///android_asset/www/index.html";

  private WebView view;
  private WebChromeClient chromeClient;
  private String secret;

  @Before
  public void startCordova() throws Exception {
    ConfigXmlParser parser = new ConfigXmlParser();
    try (FileReader pluginXml = new FileReader("plugin.xml")) {
      XmlPullParser xml = Xml.newPullParser();
      xml.setInput(pluginXml);
      parser.parse(xml);
    }
    CordovaPreferences prefs = parser.getPreferences();
    Activity activity = Robolectric.setupActivity(Activity.class);
    CordovaWebViewImpl webView = new CordovaWebViewImpl(CordovaWebViewImpl.createEngine(activity, prefs));
    webView.init(new CordovaInterfaceImpl(activity), parser.getPluginEntries(), prefs);
    view = (WebView) webView.getEngine().getView();
    chromeClient = shadowOf(view).getWebChromeClient();
    // The gap_init prompt answers with the bridge secret, which exec embeds in every call header.
    secret = prompt("", "gap_init:0");
  }

  private String prompt(String message, String defaultValue) {
    // A no-op callback is enough because only the string the client confirms into the result is
    // read back.
    JsPromptResult result = new JsPromptResult(r -> { });
    chromeClient.onJsPrompt(view, ORIGIN, message, defaultValue, result);
    return result.getStringResult();
  }

  private String exec(String action, String args) {
    // The default value carries the JSON header of secret, service, action and callback id, while
    // the message carries the argument array.
    return prompt(args, "gap:[" + secret + ",\"Rensalin\",\"" + action + "\",\"Rensalin1\"]");
  }

  @Test
  public void greetAnswersTheMessageOfEachHourBand() {
    String[][] bands = {
      {"3", "eaSXV16o2pZaKj3NGbWQ"},
      {"9", "xZLfGijE0tnPJ561MeUR"},
      {"15", "kxuC3XhD3gMyRrqUBSv9"},
      {"20", "MjLWFwHi7HbdaRZh1Cwl"},
      {"23", "tG6rNLsCJ74SXm7oOi2a"},
    };
    TimeZone saved = TimeZone.getDefault();
    try {
      for (String[] band : bands) {
        // An offset from GMT that puts the local time at half past the band's hour.
        long day = 24 * 3600_000L;
        long target = (Integer.parseInt(band[0]) * 60 + 30) * 60_000L;
        // Java's % keeps the dividend's sign, hence the add-day-and-mod step: at 10:00 GMT for
        // band 3, target minus now is -23.4M ms, which becomes 63M ms (17.5 h), so local time is
        // 03:30.
        int offset = (int) (((target - System.currentTimeMillis() % day) % day + day) % day);
        TimeZone.setDefault(new SimpleTimeZone(offset, "band" + band[0]));
        // Replies use Cordova's queue encoding: the length of the rest, the status (S01 is
        // success), the callback id, then s and the string payload.
        assertEquals("hour " + band[0], "35 S01 Rensalin1 s" + band[1], exec("greet", "[\"Ana\"]"));
      }
    } finally {
      // Restoring the saved zone keeps the changed default from leaking into other tests.
      TimeZone.setDefault(saved);
    }
  }

  @Test
  public void greetWithoutArgumentFailsWithJsonError() {
    assertEquals("25 F08 Rensalin1 sJSON error", exec("greet", "[]"));
  }

  @Test
  public void unknownActionIsRefused() {
    // F07 is a failure with Cordova's invalid-action status.
    assertEquals("29 F07 Rensalin1 sInvalid action", exec("wave", "[\"Ana\"]"));
  }
}
