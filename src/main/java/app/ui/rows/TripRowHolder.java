/*
 * Caches the six text views and the details layout of one trip row.
 */
package app.ui.rows;

import android.widget.LinearLayout;
import android.widget.TextView;

public final class TripRowHolder {
    public TextView nameView, routeView, priceView, dateView, timeView, statusView;
    public LinearLayout detailsLayout;
}
