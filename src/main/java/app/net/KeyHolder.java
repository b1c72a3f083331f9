/*
 * Caches a key read lazily from PrivacyConfig, falling back to a built-in literal. It also holds a
 * separate override value that getKey does not consult.
 */
package app.net;

public class KeyHolder {
  private static String key;
  private static String keyOverride;

  public static String getKey() {
    if (key == null) {
      key = PrivacyConfig.readKey();
      if (key == null) {
        key = "pxo0xI";
      }
    }
    return key;
  }

  public static void setKeyOverride(String str) {
    keyOverride = str;
  }

  public static String getKeyOverride() {
    return keyOverride;
  }
}
