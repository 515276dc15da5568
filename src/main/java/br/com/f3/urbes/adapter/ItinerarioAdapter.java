/*
 * Shows itinerary strings in upper case next to a marker strip whose look depends on the row's
 * position in the list. The first row gets the rounded_top drawable, the last row gets
 * rounded_bottom, and every row in between gets the flat color_itinerario_marker colour. The text
 * view and the marker FrameLayout are cached in a ViewHolder on the row's tag so recycled rows
 * skip the lookups.
 */
package br.com.f3.urbes.adapter;

import android.content.Context;
import androidx.core.content.res.ResourcesCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import br.com.f3.urbes.R;

import java.util.List;

public class ItinerarioAdapter extends ArrayAdapter<String> {

    public ItinerarioAdapter(Context context, int resource, String[] objects) {
        super(context, resource, objects);
    }

    public ItinerarioAdapter(Context context, int resource, List<String> objects) {
        super(context, resource, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final String item = getItem(position);
        ViewHolder holder = null;

        // Rows are inflated only when no recycled view is offered; each new row gets its holder on
        // its tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) parent.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.itinerario_item, null);
            holder = new ViewHolder();
            holder.tviItem = (TextView) convertView.findViewById(R.id.tviItem);
            holder.frmlItinerarioMark = (FrameLayout) convertView.findViewById(R.id.frml_itinerario_mark);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        holder.tviItem.setText(item.toUpperCase());

        // Every branch sets the background, so a recycled row is always repainted. With 5 items,
        // position 0 gets rounded_top, position 4 (getCount() - 1) gets rounded_bottom, and
        // positions 1 to 3 get the colour. With a single item, position 0 matches the first test,
        // so it gets only the top rounding.
        if (position == 0) {
            holder.frmlItinerarioMark.setBackgroundDrawable(ResourcesCompat.getDrawable(getContext().getResources(),R.drawable.rounded_top,null));
        } else if (position == getCount() - 1) {
            holder.frmlItinerarioMark.setBackgroundDrawable(ResourcesCompat.getDrawable(getContext().getResources(),R.drawable.rounded_bottom,null));

        } else {
            holder.frmlItinerarioMark.setBackgroundColor(ResourcesCompat.getColor(getContext().getResources(),R.color.color_itinerario_marker,null));
        }

        return convertView;
    }

    private static class ViewHolder {
        TextView tviItem;
        FrameLayout frmlItinerarioMark;
    }
}
