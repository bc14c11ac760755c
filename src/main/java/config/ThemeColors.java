/*
 * Holds the app-wide color values as public static ints, read from the app's Resources when the
 * class is first loaded. Fields are initialized top to bottom, so resources is declared before
 * every color that uses it. All colors are non-final and can be reassigned by any caller;
 * resetColors restores four of them from resources.
 */
package config;

import android.content.res.Resources;

import com.medion.speaker.R;
import com.galsaza.app.WAApplication;

/** 全局颜色配置 */
public class ThemeColors {

    /**
     * Read during class initialization, so WAApplication.instance must already be set when any
     * field here is first accessed; if it is null, loading fails with a NullPointerException
     * wrapped in ExceptionInInitializerError, and later accesses to the class fail too.
     */
    private static Resources resources = WAApplication.instance.getResources();

    /**
     * getColor returns the resolved color int; several fields share one resource, so they start
     * equal but are separate variables that can diverge after reassignment.
     */
    public static int accentColor              = resources.getColor(R.color.color_03b18c);
    public static int contentBackgroundColor   = resources.getColor(R.color.content_bg);
    public static int primaryTextColor         = resources.getColor(R.color.white);
    public static int secondaryTextColor       = resources.getColor(R.color.white);
    public static int headerBackgroundColor    = resources.getColor(R.color.header_bg);
    public static int headerTextColor          = resources.getColor(R.color.white);

    public static int selectedColor            = resources.getColor(R.color.color_03b18c);
    public static int hintColor                = resources.getColor(R.color.gray);
    public static int infoColor                = resources.getColor(R.color.color_1e87f6);
    public static int disabledColor            = resources.getColor(R.color.gray);
    public static int placeholderColor         = resources.getColor(R.color.color_acacac);

    public static int darkBackgroundColor      = resources.getColor(R.color.color_0A232a);
    public static int panelBackgroundColor     = resources.getColor(R.color.color_14272d);
    public static int toolbarBackgroundColor   = resources.getColor(R.color.color_0A232a);
    public static int toolbarTextColor         = resources.getColor(R.color.white);
    public static int buttonTextColor          = resources.getColor(R.color.white);
    public static int switchOnColor            = resources.getColor(R.color.white);
    public static int switchOffColor           = resources.getColor(R.color.white);
    public static int sliderColor              = resources.getColor(R.color.color_03b18c);
    public static int progressColor            = resources.getColor(R.color.color_03b18c);

    public static int iconColor                = resources.getColor(R.color.color_03b18c);
    public static int tintColor                = resources.getColor(R.color.color_03b18c);
    public static int dividerColor             = resources.getColor(R.color.color_406C63);
    public static int borderColor              = resources.getColor(R.color.gray);
    public static int shadowColor              = resources.getColor(R.color.color_406C63);

    public static int subtitleColor            = resources.getColor(R.color.white);
    public static int titleColor               = resources.getColor(R.color.white);
    public static int linkColor                = resources.getColor(R.color.color_03b18c);
    public static int highlightColor           = resources.getColor(R.color.color_03b18c);

    /**
     * The only field not loaded from resources; it holds the literal -1 instead.
     */
    public static int noColor                  = -1;
    public static int subduedColor             = resources.getColor(R.color.gray);
    public static int overlayColor             = resources.getColor(R.color.white);
    public static int darkTextColor            = resources.getColor(R.color.black);
    public static int lightTextColor           = resources.getColor(R.color.white);
    public static int inactiveColor            = resources.getColor(R.color.gray);

    /**
     * These fields repeat resources used above, for example backgroundColor and
     * contentBackgroundColor both come from content_bg.
     */
    public static int backgroundColor          = resources.getColor(R.color.content_bg);
    public static int textColor                = resources.getColor(R.color.white);
    public static int secondaryColor           = resources.getColor(R.color.gray);
    public static int headerTitleColor         = resources.getColor(R.color.white);
    public static int buttonNormalColor        = resources.getColor(R.color.color_03b18c);
    public static int buttonPressedColor       = resources.getColor(R.color.color_406C63);
    public static int dialogButtonColor        = resources.getColor(R.color.color_03b18c);
    public static int dialogConfirmColor       = resources.getColor(R.color.color_03b18c);
    public static int editTextColor            = resources.getColor(R.color.white);
    public static int tabTextColor             = resources.getColor(R.color.gray);
    public static int tabTextHighlightColor    = resources.getColor(R.color.color_03b18c);

    /**
     * Restores only borderColor, linkColor, titleColor and shadowColor; every other field keeps
     * any value assigned since loading.
     */
    public static void resetColors() {
        applyHighlightColors();
    }

    /**
     * Reloads each of the four from the same resource as its field initializer, so after the call
     * they equal their starting values again.
     */
    private static void applyHighlightColors() {
        borderColor = resources.getColor(R.color.gray);
        linkColor = resources.getColor(R.color.color_03b18c);
        titleColor = resources.getColor(R.color.white);
        shadowColor = resources.getColor(R.color.color_406C63);
    }
}
