/*
 * Checks the AppConfig feature flags that app start sets through FeatureDefaults.applyDefaults. It
 * also checks that calling applyDefaults again resets those flags and leaves the flags it does not
 * configure as they were.
 */
package config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FeatureDefaultsTest {

    @Test
    public void startAppliesTheBuildFlagsAndLeavesUnconfiguredOnesAlone() {
        // WAApplication.onCreate has run applyDefaults()
        assertTrue(AppConfig.farFieldMode);
        // Far-field and near-field mode come out opposite here.
        assertFalse(AppConfig.nearFieldMode);
        assertFalse(AppConfig.appInAlexa);
        assertTrue(AppConfig.musicSourceAlx);
        assertFalse(AppConfig.musicSourceDu);
        assertFalse(AppConfig.musicSourceTvs);
        assertFalse(AppConfig.directSetupTwoStep);
        assertTrue(AppConfig.directLinkEnabled);
        assertFalse(AppConfig.bleSetupEnabled);
        assertFalse(AppConfig.avsEnabled);
        assertTrue(AppConfig.iotLoginEnabled);
        assertTrue(AppConfig.easyLinkEnabled);

        // The DuerOS mode and avsVisible are not configured: whatever they hold stays.
        AppConfig.duerosNearField = true;
        AppConfig.duerosFarField = false;
        AppConfig.avsVisible = true;
        // Clearing a configured flag first shows that a second applyDefaults call rewrites it,
        // which the last check expects.
        AppConfig.farFieldMode = false;
        FeatureDefaults.applyDefaults();
        // These three keep the values set just above.
        assertTrue(AppConfig.duerosNearField);
        assertFalse(AppConfig.duerosFarField);
        assertTrue(AppConfig.avsVisible);
        assertTrue(AppConfig.farFieldMode);
    }
}
