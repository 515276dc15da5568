/*
 * Caches the title, subtitle and favorite button views of one favorite row.
 */
package app.ui.rows;

import android.widget.TextView;

import br.com.f3.urbes.component.FavoriteButton;

public final class FavoriteRowHolder {
    public TextView titleView;
    public TextView subtitleView;
    public FavoriteButton favoriteButton;
}
