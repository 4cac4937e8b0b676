/*
 * Returns the corner radius from an Android RoundedCorner.
 */
package display.corners;

import android.view.RoundedCorner;

public abstract class CornerRadius {
    public static int getCornerRadius(final RoundedCorner roundedCorner) {
        return roundedCorner.getRadius();
    }
}
