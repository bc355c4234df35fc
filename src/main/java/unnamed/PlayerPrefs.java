/*
 * Stores cast and player settings in a key-value store, preferring an MMKV instance and moving any
 * existing SharedPreferences data into it on construction. The getters for the device name and the
 * hardware address create and persist a random value the first time they find none, so later calls
 * return the same value. Most writers commit synchronously, while the generated hardware address
 * is saved with apply.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tencent.mmkv.MMKV;
import com.sydavex.cast.App;

import java.util.Random;

import com.sydavex.cast.kotlin.Result;

public final class PlayerPrefs {
    public static final PlayerPrefs instance = new PlayerPrefs();
    public SharedPreferences preferences;

    public PlayerPrefs(App app) {
        // The platform file is opened first so it can serve as both the migration source and the
        // fallback store.
        SharedPreferences sharedPreferences = app.getSharedPreferences("xile_cast_prefs", Context.MODE_PRIVATE);
        try {
            MMKV mmkv = MMKV.mmkvWithID("xile_cast_prefs", 1);
            SharedPreferences prefs = mmkv;
            if (prefs == null) {
                prefs = sharedPreferences;
            } else {
                // move old SharedPreferences data into MMKV, then empty the old file
                mmkv.importFromSharedPreferences(sharedPreferences);
                sharedPreferences.edit().clear().apply();
            }
            sharedPreferences = prefs;
        } catch (Throwable e) {
            // falls back to plain SharedPreferences; the log message is built but not emitted
            if (3 >= AppLog.minLevel) {
                Object result;
                try {
                    result = Result.constructor_impl("kotlin.Unit");
                } catch (Throwable failure) {
                    result = Failures.createFailure(failure);
                }
                Throwable error = Result.exceptionOrNull_impl(result);
                String message = (String) (error != null ? Failures.appendMessage(error, new StringBuilder("<log message failed: "), '>') : result);
            }
        }
        preferences = sharedPreferences;
    }

    /**
     * commit writes synchronously, so the value is stored before this returns.
     */
    public static void putBoolean(PlayerPrefs prefs, String key, boolean value) {
        SharedPreferences.Editor editor = prefs.preferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static void putString(PlayerPrefs prefs, String key, String value) {
        SharedPreferences.Editor editor = prefs.preferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public void setPlayerMode(int mode) {
        preferences.edit().putInt("playerMode", mode).commit();
    }

    public boolean isHostEnabled() {
        String ip = preferences.getString("enableHost", null);
        return TextUtils.isEmpty(ip) || !("127.0.0.1".equals(ip) || "::1".equals(ip) || "0.0.0.0".equals(ip));
    }

    public String getHwAddress() {
        String address = preferences.getString("hwaddr", null);
        if (address == null) {
            Random random = new Random();
            byte[] bytes = new byte[6];
            random.nextBytes(bytes);
            // clear the multicast bit so the address is a unicast one
            bytes[0] &= ~1;
            // Six two-digit hex bytes joined by five colons make 17 characters, within the
            // builder's capacity of 18.
            StringBuilder builder = new StringBuilder(18);
            for (int i = 0; i < 6; i++) {
                byte b = bytes[i];
                if (builder.length() > 0) {
                    builder.append(":");
                }
                // For a negative byte, %02x prints the unsigned value, so each byte gives exactly
                // two hex digits.
                builder.append(String.format("%02x", Byte.valueOf(b)));
            }
            address = builder.toString();
            preferences.edit().putString("hwaddr", address).apply();
        }
        return address;
    }

    public void setName(String name) {
        // Null or empty names are ignored, leaving any stored name in place.
        if (TextUtils.isEmpty(name)) {
            return;
        }
        preferences.edit().putString("name", name).commit();
    }

    public String getName() {
        String name = preferences.getString("name", null);
        if (name == null) {
            // nextInt(9000) + 1000 yields a four-digit suffix from 1000 to 9999.
            name = "\u559c\u4e50\u79c1\u5bc6\u6295\u5c4f_" + (new Random().nextInt(9000) + 1000);
            setName(name);
        }
        return name;
    }

    public int getPlayerMode() {
        int anInt = preferences.getInt("playerMode", 0);
        // Stored values outside 0 to 2 fall back to 0; for example a stored 5 reads as mode 0.
        return (anInt < 0 || anInt > 2) ? 0 : anInt;
    }

    public PlayerPrefs() {}
}
