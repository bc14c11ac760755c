/*
 * Holds a small set of color ints loaded once from the app's Resources when the class is first
 * loaded; these are final and cannot be reassigned, while the public enabled switch starts false.
 */
package config.palette;

import android.content.res.Resources;

import com.medion.speaker.R;
import com.galsaza.app.WAApplication;

/** 色板 */
public class ColorPalette {

    private static Resources resources = WAApplication.instance.getResources();

    public static boolean enabled = false;

    public static final int whitePercent100Color = resources.getColor(R.color.percent_100_white);

    public static final int whitePercent40Color = resources.getColor(R.color.percent_40_white);

    public static final int redColor = resources.getColor(R.color.red);

    public static final int whitePercent30Color = resources.getColor(R.color.percente_30_white);

    public static final int nearBlackColor = resources.getColor(R.color.black_141414);
}
