package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The device-name rules (AppGlobals.resolveDeviceName); the default name is "Cast TV". */
@RunWith(RobolectricTestRunner.class)
public class AppGlobalsTest {
    private static final String RANDOM = "Cast TV_[0-9A-Z]{6}";

    @Test
    public void suffixedDefaultNamesAreKeptWithAnUnderscore() {
        assertEquals("Cast TV_a1B2c3", AppGlobals.INSTANCE.resolveDeviceName("Cast TV_a1B2c3"));
        assertEquals("Cast TV_a1B2c3", AppGlobals.INSTANCE.resolveDeviceName("Cast TV-a1B2c3"));
    }

    @Test
    public void privateCastNamesMapOntoTheDefault() {
        assertEquals("Cast TV_AB12CD", AppGlobals.INSTANCE.resolveDeviceName("示例私密投屏-AB12CD"));
        String shortSuffix = AppGlobals.INSTANCE.resolveDeviceName("私密投屏_ab12");
        assertTrue(shortSuffix, shortSuffix.matches(RANDOM));
    }

    @Test
    public void ownNamesStay() {
        assertEquals("Living room", AppGlobals.INSTANCE.resolveDeviceName("Living room"));
    }

    @Test
    public void genericNamesTakeTheStoredNameOrARandomSuffix() {
        AppGlobals.settings.preferences.edit().remove("device_name").commit();
        String fresh = AppGlobals.INSTANCE.resolveDeviceName("私密投屏");
        assertTrue(fresh, fresh.matches(RANDOM));
        assertNotEquals(fresh, AppGlobals.INSTANCE.resolveDeviceName(""));

        AppGlobals.settings.preferences.edit().putString("device_name", "Cast TV-XYZ789").commit();
        assertEquals("Cast TV_XYZ789", AppGlobals.INSTANCE.resolveDeviceName("Cast TV"));
        AppGlobals.settings.preferences.edit().putString("device_name", "Bedroom").commit();
        assertTrue(AppGlobals.INSTANCE.resolveDeviceName("示例投屏").matches(RANDOM));
    }
}
