/*
 * Lists trip items, each row showing the name, a combined route line, date, time, status, an
 * optional price and a collapsible details block. The constructor loads four animations and the
 * accent color once. getView reuses rows through TripRowHolder, fills them from the item, and on
 * every bind attaches a new click listener built from that item, which replaces any listener left
 * by a recycled row.
 */
package app.ui.rows;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.model.TripItem;
import br.com.f3.urbes.R;

import java.util.List;

public final class TripAdapter extends ArrayAdapter {
    /**
     * Color for shown prices, read once from resources in the constructor.
     */
    public final int accentColor;
    public final Animation fadeInAnimation, fadeOutAnimation, slideInAnimation, slideOutAnimation;

    public TripAdapter(Context context, List<TripItem> items) {
        // The resource id 0 passed to the superclass is not used for rows, because this getView
        // always inflates row_trip itself.
        super(context, 0, items);
        fadeInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in_200);
        fadeOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out_200);
        slideInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_down);
        slideOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_up);
        Resources resources = context.getResources();
        this.accentColor = resources.getColor(R.color.accent);
        resources.getColor(R.color.green_highlight);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        final TripItem tripItem = (TripItem) getItem(position);

        TripRowHolder rowStates;
        if (convertView == null) {
            rowStates = new TripRowHolder();

            LayoutInflater inflater = (LayoutInflater) parent.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.row_trip, null);
            rowStates.nameView = (TextView) convertView.findViewById(2131231352);
            rowStates.routeView = (TextView) convertView.findViewById(2131231326);
            rowStates.priceView = (TextView) convertView.findViewById(R.id.value);
            rowStates.detailsLayout = (LinearLayout) convertView.findViewById(R.id.blayout);
            rowStates.dateView = (TextView) convertView.findViewById(R.id.valor5);
            rowStates.timeView = (TextView) convertView.findViewById(R.id.valor4);
            rowStates.statusView = (TextView) convertView.findViewById(R.id.valor3);
            convertView.setTag(rowStates);
        } else {
            rowStates = (TripRowHolder) convertView.getTag();
        }

        rowStates.nameView.setText(tripItem.name.toUpperCase());
        // Joins code, name and destination as "code name - destination" and upper-cases the
        // result, so "12", "Centro" and "Terminal" give "12 CENTRO - TERMINAL"; a null part
        // throws.
        rowStates.routeView.setText(tripItem.routeCode.concat(" ").concat(tripItem.routeName).concat(" - ").concat(tripItem.destination).toUpperCase());
        rowStates.dateView.setText(tripItem.date);
        rowStates.timeView.setText(tripItem.time);
        rowStates.statusView.setText(tripItem.status);

        // Verifica se o trip tem preço
        if (tripItem.price == null || tripItem.price.equals("0")) {
            // Reached when the price is null or exactly "0"; a value such as "0.00" takes the else
            // branch and is shown in the accent color.
            rowStates.priceView.setVisibility(View.GONE);
        } else {
            rowStates.priceView.setVisibility(View.VISIBLE);
            rowStates.priceView.setText(tripItem.price);
            rowStates.priceView.setTextColor(accentColor);
        }

        // Esconder ou mostrar detalhes
        if (tripItem.detailsHidden) {
            // Reached when detailsHidden is set; the else branch shows the block, so a recycled
            // row always follows this item's flag.
            rowStates.detailsLayout.setVisibility(View.GONE);
        } else {
            rowStates.detailsLayout.setVisibility(View.VISIBLE);
        }

        // Controlar click da row
        convertView.setOnClickListener(new com.google.android.material.datepicker.j_2(5, tripItem));

        // Remover focus dos elementos da row
        rowStates.nameView.setFocusable(false);
        rowStates.routeView.setFocusable(false);
        rowStates.priceView.setFocusable(false);

        return convertView;
    }
}
