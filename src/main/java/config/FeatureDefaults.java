/*
 * Sets the static feature flags on AppConfig from fixed setting strings. applyDefaults first sets
 * a few flags to true, then runs one helper per setting. Each helper returns without touching
 * AppConfig when its setting equals an "_unconfiged" marker or is blank; otherwise it maps
 * recognised values to flags. Unrecognised values also leave flags as they were, so the baseline
 * values and anything set earlier stay in effect.
 */
package config;

import android.text.TextUtils;

import com.galsaza.view.pagesmsccontent.easylink.setup.util.EasyLinkStatus;

/** 根据编译开关预设功能项默认值。 */
public class FeatureDefaults {

    /**
     * The baseline assignments come first so the helpers can overwrite them; directLinkEnabled is
     * set true here and then set again by applyDirectLink.
     */
    public static void applyDefaults() {
        AppConfig.autoConnect = true;
        AppConfig.showWelcome = true;
        AppConfig.directLinkEnabled = true;
        AppConfig.enableSettings = true;
        applyAlexaMode();
        applyDuerosMode();
        applyBleSetup();
        applyDirectLink();
        applyEasyLinkFlag();
        applyMusicSource();
        applyAvsMode();
        applyDirectSetupMode();
        applySpotifyGroup();
        applySpotifyLinkToAlexa();
        applyIotLogin();
    }

    /**
     * Can only raise easyLinkEnabled to true; when isEnabled returns false the flag keeps whatever
     * value it had.
     */
    private static void applyEasyLinkFlag() {
        if (EasyLinkStatus.isEnabled()) {
            AppConfig.easyLinkEnabled = true;
        }
    }

    private static void applyAvsMode() {
        // With the setting "false", neither guard returns and the last branch sets avsEnabled to
        // false; avsVisible is written only in the "true" case.
        if ("false".equals("avs_suffix_unconfiged")) return;
        if (TextUtils.isEmpty("false") || TextUtils.isEmpty("false".trim())) return;
        if ("false".equalsIgnoreCase("true")) {
            AppConfig.avsEnabled = true;
            AppConfig.avsVisible = true;
        } else if ("false".equalsIgnoreCase("false")) {
            AppConfig.avsEnabled = false;
        }
    }

    public static void applyBleSetup() {
        if ("false".equals("blesetup_unconfiged")) return;
        if (TextUtils.isEmpty("false") || TextUtils.isEmpty("false".trim())) return;
        if ("false".equalsIgnoreCase("true")) {
            AppConfig.bleSetupEnabled = true;
        } else if ("false".equalsIgnoreCase("false")) {
            AppConfig.bleSetupEnabled = false;
        }
    }

    public static void applyDirectLink() {
        // "true" passes both guards and sets directLinkEnabled to true, the same value
        // applyDefaults gave it.
        if ("true".equals("directlink_unconfiged")) return;
        if (TextUtils.isEmpty("true") || TextUtils.isEmpty("true".trim())) return;
        if ("true".equalsIgnoreCase("true")) {
            AppConfig.directLinkEnabled = true;
        } else if ("true".equalsIgnoreCase("false")) {
            AppConfig.directLinkEnabled = false;
        }
    }

    public static void applyIotLogin() {
        // Any text other than true or false, in any case, leaves iotLoginEnabled unchanged.
        if ("true".equals("iotlogin_unconfiged")) return;
        if (TextUtils.isEmpty("true") || TextUtils.isEmpty("true".trim())) return;
        if ("true".equalsIgnoreCase("true")) {
            AppConfig.iotLoginEnabled = true;
        } else if ("true".equalsIgnoreCase("false")) {
            AppConfig.iotLoginEnabled = false;
        }
    }

    /**
     * Each of the five recognised modes sets all three flags together. "farfield" matches the
     * second branch: nearFieldMode false, farFieldMode true, appInAlexa false. An unknown mode
     * changes nothing.
     */
    public static void applyAlexaMode() {
        if ("farfield".equals("alexamode_unconfiged")) return;
        if (TextUtils.isEmpty("farfield") || TextUtils.isEmpty("farfield".trim())) return;
        if ("farfield".equalsIgnoreCase("nearfield")) {
            AppConfig.nearFieldMode = true; AppConfig.farFieldMode = false; AppConfig.appInAlexa = false;
        } else if ("farfield".equalsIgnoreCase("farfield")) {
            AppConfig.nearFieldMode = false; AppConfig.farFieldMode = true; AppConfig.appInAlexa = false;
        } else if ("farfield".equalsIgnoreCase("farfieldappinalexa")) {
            AppConfig.nearFieldMode = false; AppConfig.farFieldMode = true; AppConfig.appInAlexa = true;
        } else if ("farfield".equalsIgnoreCase("nearfieldappinalexa")) {
            AppConfig.nearFieldMode = true; AppConfig.farFieldMode = false; AppConfig.appInAlexa = true;
        } else if ("farfield".equalsIgnoreCase("appinalexa")) {
            AppConfig.nearFieldMode = false; AppConfig.farFieldMode = false; AppConfig.appInAlexa = true;
        }
    }

    public static void applyMusicSource() {
        if ("TI,HR,SP,TD,NPT,ALM,ALX".equals("music_source_unconfiged")) return;
        if (TextUtils.isEmpty("TI,HR,SP,TD,NPT,ALM,ALX".trim())) return;
        // The setting is a comma-separated list of source codes, and contains is a plain substring
        // test, so a code matches wherever its letters appear, not only as a whole entry. For this
        // list ALX is present and DU and TVS are not, giving musicSourceAlx true and the other two
        // false; each flag is written either way.
        if ("TI,HR,SP,TD,NPT,ALM,ALX".contains("ALX")) {
            AppConfig.musicSourceAlx = true;
        } else {
            AppConfig.musicSourceAlx = false;
        }
        if ("TI,HR,SP,TD,NPT,ALM,ALX".contains("DU")) {
            AppConfig.musicSourceDu = true;
        } else {
            AppConfig.musicSourceDu = false;
        }
        if ("TI,HR,SP,TD,NPT,ALM,ALX".contains("TVS")) {
            AppConfig.musicSourceTvs = true;
        } else {
            AppConfig.musicSourceTvs = false;
        }
    }

    private static void applyDirectSetupMode() {
        // MODE1 clears directSetupTwoStep and MODE2 sets it; the comparison is case-sensitive and
        // other values leave the flag as is.
        if ("MODE1".equals("direct_setup_mode_unfconfiged")) return;
        if (TextUtils.isEmpty("MODE1".trim())) return;
        if ("MODE1".equals("MODE1")) {
            AppConfig.directSetupTwoStep = false;
        } else if ("MODE1".equals("MODE2")) {
            AppConfig.directSetupTwoStep = true;
        }
    }

    private static void applyDuerosMode() {
        // The setting equals the marker, so this returns at once and neither dueros flag is
        // written.
        if ("duerosmode_unconfiged".equals("duerosmode_unconfiged")) return;
        if (TextUtils.isEmpty("duerosmode_unconfiged".trim())) return;
        if ("duerosmode_unconfiged".equals("nearfield")) {
            AppConfig.duerosNearField = true; AppConfig.duerosFarField = false;
        } else if ("duerosmode_unconfiged".equals("farfield")) {
            AppConfig.duerosNearField = false; AppConfig.duerosFarField = true;
        }
    }

    private static void applySpotifyGroup() {
        // Case-sensitive, unlike the equalsIgnoreCase helpers: "false" sets spotifyGroupEnabled
        // false, while "FALSE" would match neither branch.
        if ("false".equals("spotifygroup_unconfiged")) return;
        if (TextUtils.isEmpty("false".trim())) return;
        if ("false".equals("true")) {
            AppConfig.spotifyGroupEnabled = true;
        } else if ("false".equals("false")) {
            AppConfig.spotifyGroupEnabled = false;
        }
    }

    private static void applySpotifyLinkToAlexa() {
        // Same pattern as applySpotifyGroup; "false" sets spotifyLinkToAlexaEnabled to false.
        if ("false".equals("spotifylinktoalexa_unconfiged")) return;
        if (TextUtils.isEmpty("false".trim())) return;
        if ("false".equals("true")) {
            AppConfig.spotifyLinkToAlexaEnabled = true;
        } else if ("false".equals("false")) {
            AppConfig.spotifyLinkToAlexaEnabled = false;
        }
    }
}
