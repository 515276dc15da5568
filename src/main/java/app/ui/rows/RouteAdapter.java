/*
 * Shows route records in a list, one row per route with the name and description in upper case and
 * a favorite button. getView reuses rows through RouteRowHolder, marks the button selected when
 * the route is active, and stores the route id string in the button tag.
 */
package app.ui.rows;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.model.RouteInfo;
import br.com.f3.urbes.R;
import br.com.f3.urbes.component.FavoriteButton;

import java.util.List;

public final class RouteAdapter extends ArrayAdapter {
    public RouteAdapter(Context context, int item, List routeInfos) {
        super(context, item, routeInfos);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        final RouteInfo route = (RouteInfo) getItem(position);
        RouteRowHolder holder;

        // Only a new row inflates the layout and looks up its views; a recycled row gets them from
        // its tag.
        if (convertView == null) {
            holder = new RouteRowHolder();

            LayoutInflater inflater = (LayoutInflater) parent.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.row_itinerary, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.header);
            holder.subtitleView = (TextView) convertView.findViewById(R.id.subheader);
            holder.favoriteButton = (FavoriteButton) convertView.findViewById(R.id.btfavoritar);
            convertView.setTag(holder);
        } else {
            holder = (RouteRowHolder) convertView.getTag();
        }

        holder.titleView.setText(route.name.toUpperCase());
        holder.subtitleView.setText(route.description.toUpperCase());

        // Both branches set the selection, so a recycled row never keeps the previous route's
        // state.
        if (route.active) {
            holder.favoriteButton.setSelected(true);
        } else {
            holder.favoriteButton.setSelected(false);
        }

        holder.favoriteButton.setTag(route.routeId);
        holder.favoriteButton.setFocusable(false);

        return convertView;
    }
}
