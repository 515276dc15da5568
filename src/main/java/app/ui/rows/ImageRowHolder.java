/*
 * Caches a row's title, subtitle and image views for reuse.
 */
package app.ui.rows;

import android.widget.ImageView;
import android.widget.TextView;

public final class ImageRowHolder {
    public TextView titleView;
    public TextView subtitleView;
    public ImageView imageView;
}
