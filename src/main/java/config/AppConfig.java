/*
 * Holds the app's feature switches and product settings as public static fields, so any code can
 * read or change them at run time. Each value is a plain default, with no locking or storage
 * behind it.
 */
package config;

/** 应用功能开关; FeatureDefaults 在启动时设置编译开关。 */
public class AppConfig {

    // Build flags, set by FeatureDefaults.applyDefaults()
    public static boolean autoConnect = false;
    /**
     * Every build flag starts false, so a feature stays off if the defaults are never applied.
     */
    public static boolean showWelcome = false;
    public static boolean directLinkEnabled = false;
    public static boolean enableSettings = false;
    public static boolean easyLinkEnabled = false;
    public static boolean nearFieldMode = false;
    public static boolean farFieldMode = false;
    public static boolean appInAlexa = false;
    public static boolean avsEnabled = false;
    public static boolean avsVisible = false;
    public static boolean bleSetupEnabled = false;
    public static boolean iotLoginEnabled = false;
    public static boolean musicSourceAlx = false;
    public static boolean musicSourceDu = false;
    public static boolean musicSourceTvs = false;
    public static boolean directSetupTwoStep = false;
    public static boolean duerosNearField = false;
    public static boolean duerosFarField = false;
    public static boolean spotifyGroupEnabled = false;
    public static boolean spotifyLinkToAlexaEnabled = false;

    // Product settings
    public static boolean useEmptyLayout = true;
    /**
     * Unlike the build flags, several product settings start true: useEmptyLayout,
     * settingsVisible, alexaEnabled, spotifyLinkEnabled and highlightSearchButton.
     */
    public static boolean centerPlayButton = false;
    public static boolean restrictSongOptions = false;
    public static boolean disableFavorites = false;
    public static boolean hidePreset = false;
    public static boolean hidePresetButton = false;
    public static boolean presetDisabled = false;
    public static boolean hideFavorite = false;
    /**
     * settingsVisible and enableSettings are separate fields, and changing one leaves the other as
     * it is.
     */
    public static boolean settingsVisible = true;
    public static boolean alexaEnabled = true;
    public static boolean spotifyLinkEnabled = true;
    public static boolean hideHomeMusicShare = false;
    public static boolean disableLocalMusicPick = false;
    public static boolean highlightSearchButton = true;
    /** The most preset keys a device may offer. */
    public static int presetCount = 6;
}
