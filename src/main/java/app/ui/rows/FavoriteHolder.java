/*
 * Caches a row's title view and favorite button for reuse.
 */
package app.ui.rows;

import android.widget.TextView;

import br.com.f3.urbes.component.FavoriteButton;

public final class FavoriteHolder {
    public TextView titleView;
    public FavoriteButton favoriteButton;
}
