/*
 * Shows favorite items in a list, one row per item with the name and address in upper case and a
 * favorite button. getView reuses rows through FavoriteRowHolder, sets the button's selected state
 * from the item, and stores the item id in the button tag.
 */
package app.ui.rows;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.model.FavoriteItem;
import br.com.f3.urbes.R;
import br.com.f3.urbes.component.FavoriteButton;

import java.util.List;

public final class FavoriteAdapter extends ArrayAdapter {
    public FavoriteAdapter(Context context, int item, List favoriteItems) {
        super(context, item, favoriteItems);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        final FavoriteItem favorite = (FavoriteItem) getItem(position);
        FavoriteRowHolder holder;

        // Views are looked up only on first inflation; recycled rows reuse the holder kept in the
        // view tag.
        if (convertView == null) {
            holder = new FavoriteRowHolder();

            LayoutInflater inflater = (LayoutInflater) parent.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.row_input, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.name);
            holder.subtitleView = (TextView) convertView.findViewById(R.id.address);
            holder.favoriteButton = (FavoriteButton) convertView.findViewById(R.id.btfavoritar);
            convertView.setTag(holder);
        } else {
            holder = (FavoriteRowHolder) convertView.getTag();
        }

        // A null name or address throws here, because toUpperCase is called on it directly.
        holder.titleView.setText(favorite.name.toUpperCase());
        holder.subtitleView.setText(favorite.address.toUpperCase());
        holder.favoriteButton.setSelected(favorite.selected);
        holder.favoriteButton.setTag(favorite.id);
        // Clearing focusability on the children, button included, lets the list row itself receive
        // item clicks.
        holder.titleView.setFocusable(false);
        holder.subtitleView.setFocusable(false);
        holder.favoriteButton.setFocusable(false);

        return convertView;
    }
}
