/*
 * Checks that the equalizer values written through AppSettings are read back under the service's
 * getters. The store must be initialised first, and the test reads the values back from the same
 * store it wrote to.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import model.EqualizerSettings;

@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest {

    /** What the equalizer screen saves is what VideoService reads, under its own names. */
    @Test
    public void equalizerScreenAndServiceShareTheirSettings() {
        // The preference store is set up first; the setters and getters below go through it.
        PreferenceStore.getInstance().init(RuntimeEnvironment.getApplication());
        AppSettings.setEqualizerEnabled(true);
        AppSettings.setBassBoostStrength(40);
        AppSettings.setVirtualizerStrength(70);
        // -100 is the only negative value passed, so the band-3 check pins which constructor
        // argument lands in that band.
        AppSettings.saveSelectedPreset(new EqualizerSettings("Rock", 0, 500, 300, -100, 300, 500));
        assertTrue(AppSettings.hasEqualizer());
        assertEquals(40, AppSettings.getBassBooster());
        assertEquals(70, AppSettings.getVirtualizer());
        // The preset is read back with the application context and must keep both its name and its
        // band levels.
        EqualizerSettings read = AppSettings.getEqualizer(RuntimeEnvironment.getApplication());
        assertEquals("Rock", read.getName());
        assertEquals(-100, read.getBand3Level());
    }
}
