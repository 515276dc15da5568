/*
 * Turns one list into rows for two screens. The mode, fixed in the constructor, decides both the
 * cast applied to each item in getView and the row layout inflated. Mode 1 expects Selection
 * items, and any other mode expects TypeEntry items.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.model.Selection;
import app.model.TypeEntry;

import br.com.f3.urbes.R;
import br.com.f3.urbes.component.FavoriteButton;

import java.util.List;

/**
 * Mode 1 shows corridors (Selection) with their favourite star, mode 2 departures (TypeEntry)
 * with their itinerary, time and accessibility mark.
 */
public final class ScheduleAdapter extends ArrayAdapter {

	public final int mode;

	public ScheduleAdapter(Context context, int resource, List items, int mode) {
		super(context, resource, items);
		this.mode = mode;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		// Only mode 1 takes the corridor branch. Every other value falls through to the departure
		// rows below.
		if (mode == 1) {
			Selection corredor = (Selection) getItem(position);
			// A recycled view is reused as it is. Its children are looked up by this layout's ids,
			// so a convertView must come from the same mode's layout.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.corredor_item, null);
			}
			((TextView) convertView.findViewById(R.id.tviCorredorDecricao)).setText(corredor.code.toUpperCase());
			FavoriteButton star = (FavoriteButton) convertView.findViewById(R.id.imbRating);
			star.setSelected(corredor.active);
			// The tag carries the corridor name for whoever handles the star's click. Making the
			// button non-focusable lets the row itself stay clickable in the list.
			star.setTag(corredor.name);
			star.setFocusable(false);
			return convertView;
		}
		TypeEntry horario = (TypeEntry) getItem(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.horario_item, null);
		}
		((TextView) convertView.findViewById(R.id.tviDescricao)).setText(horario.description);
		((TextView) convertView.findViewById(R.id.tviHorario)).setText(horario.label);
		((ImageView) convertView.findViewById(R.id.imvAdaptado))
				.setBackgroundResource(horario.selected ? R.mipmap.ic_acess_on : R.mipmap.ic_acess_off);
		return convertView;
	}
}
