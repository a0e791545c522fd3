package android.support.v4.a.a;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

/** Small replacement for the support library's resources helper (not served as a jar). */
public class b_2 {

    /** The drawable for that density. */
    public static Drawable a(Resources resources, int id, int density, Resources.Theme theme) {
        return resources.getDrawableForDensity(id, density, theme);
    }
}
