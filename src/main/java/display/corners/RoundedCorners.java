/*
 * Looks up the RoundedCorner that the given window insets report for one screen corner position.
 */
package display.corners;

import android.view.RoundedCorner;
import android.view.WindowInsets;

public abstract class RoundedCorners {
    public static RoundedCorner getRoundedCorner(final WindowInsets windowInsets, final int position) {
        return windowInsets.getRoundedCorner(position);
    }
}
