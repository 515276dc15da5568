/*
 * Caches a row's title view and frame layout for reuse.
 */
package app.ui.rows;

import android.widget.FrameLayout;
import android.widget.TextView;

public final class FrameHolder {
    public TextView titleView;
    public FrameLayout frameLayout;
}
