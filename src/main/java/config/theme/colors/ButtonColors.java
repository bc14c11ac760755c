/*
 * Reads button and title colours from the app's resources once, when the class is first used, and
 * keeps them in static fields.
 */
package config.theme.colors;

import android.content.res.Resources;

import com.medion.speaker.R;
import com.galsaza.app.WAApplication;

/** 按钮颜色配置 */
public class ButtonColors {

    /**
     * WAApplication.instance must already be set when this class loads, because every colour field
     * below reads from it.
     */
    private static Resources resources = WAApplication.instance.getResources();

    public static int buttonNormalColor        = resources.getColor(R.color.color_03b18c);
    public static int buttonPressedColor       = resources.getColor(R.color.color_406C63);
    public static int buttonTextColor          = resources.getColor(R.color.white);
    public static int backButtonNormalColor    = resources.getColor(R.color.white);
    public static int backButtonPressedColor   = resources.getColor(R.color.gray);
    public static int titleTextColor           = resources.getColor(R.color.white);
}
