/*
 * Shows live arrival predictions in live_item_new rows: the itinerary name, the line code, a
 * minutes counter with a progress bar, and a strip whose colour shows accessibility. Each row
 * takes one of three states, checked in order: noLocal, then aproximando, then a timed arrival.
 * The first two share setNoLocalOuAproximando, which paints colorPrimary, shows "00" and shows a
 * text label. A timed row paints green, shows the padded minutes and sets the bar to 60 minus
 * minutos. Every bind resets the bar and hides the label first, so recycled rows start from the
 * same base.
 */
package br.com.f3.urbes.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Build;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.f3.urbes.R;
import br.com.f3.urbes.bean.response.PrevisaoBean;

import java.util.List;

public class LiveAdapter extends ArrayAdapter<PrevisaoBean> {

    /**
     * These label texts are passed as the desc argument of setNoLocalOuAproximando.
     */
    public static final String APROXIMANDO = "APROXIMANDO";
    /**
     * Holds the last formatted minute count; every timed row overwrites it, so its value is shared
     * by all rows.
     */
    private String min = "00";
    public static final String NONE = "--";
    public static final String NO_LOCAL = "NO LOCAL";

    public LiveAdapter(Context context, int resource, List<PrevisaoBean> objects) {
        super(context, resource, objects);
    }

    public LiveAdapter(Context context, int resource, PrevisaoBean[] objects) {
        super(context, resource, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final PrevisaoBean item = getItem(position);
        ViewHolder holder = null;

        // Seven child views are looked up once per inflated row and cached in the holder on its
        // tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) parent.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.live_item_new, null);
            holder = new ViewHolder();
            holder.tviItinerario = (TextView) convertView.findViewById(R.id.tviItinerario);
            holder.tviTempo = (TextView) convertView.findViewById(R.id.tviTempo);
            holder.pgbTempo = (ProgressBar) convertView.findViewById(R.id.pgbTempo);
            holder.tviLabelMin = (TextView) convertView.findViewById(R.id.tviLabelMin);
            holder.tviTempoLabel = (TextView) convertView.findViewById(R.id.tviTempoLabel);
            holder.tviLinhaNumero = (TextView) convertView.findViewById(R.id.tviLinhaNumero);
            holder.llnAdaptado = (LinearLayout) convertView.findViewById(R.id.llnAdaptado);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // This keeps only the text after the first hyphen: "10-CENTRO" becomes "CENTRO". With no
        // hyphen, indexOf gives -1, so the start is 0 and the whole name is kept.
        String itinerario = item.nome.toUpperCase();
        itinerario = itinerario.substring(itinerario.indexOf("-") + 1, itinerario.length());

        holder.tviItinerario.setText(itinerario);

        // Base state for every bind: progress at 60 and the label hidden. Only the helper shows
        // the label again, and the timed branch overwrites the progress.
        holder.pgbTempo.setProgress(60);
        holder.tviTempoLabel.setVisibility(View.GONE);
        holder.tviLinhaNumero.setText(item.codigo);
        // MULTIPLY on pre-Honeycomb devices
        PorterDuff.Mode mode = PorterDuff.Mode.SRC_IN;
        // Devices up to API 10 use MULTIPLY. Newer ones use SRC_IN, which replaces the drawable's
        // colour with the filter colour.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            mode = PorterDuff.Mode.MULTIPLY;
        }
        // The strip starts with the border colour and turns green only for accessible vehicles. It
        // is set on every bind so a recycled row is repainted.
        int adaptadoColor = ResourcesCompat.getColor(getContext().getResources(),R.color.linha_info_item_border,null);

        if(item.possuiAcessibilidade) {
            adaptadoColor = ResourcesCompat.getColor(getContext().getResources(),R.color.green_live,null);
        }
        holder.llnAdaptado.setBackgroundColor(adaptadoColor);

        // If both flags are true, noLocal wins, because it is tested first.
        if (item.noLocal) {
            setNoLocalOuAproximando(holder, convertView.getContext(), mode, NO_LOCAL);
        } else if (item.aproximando) {
            setNoLocalOuAproximando(holder, convertView.getContext(), mode, APROXIMANDO);
        } else {
            holder.pgbTempo.getProgressDrawable().setColorFilter(ContextCompat.getColor(
                    convertView.getContext(), R.color.green_live), mode);
            holder.tviTempo.setTextColor(ContextCompat.getColor(
                    convertView.getContext(), R.color.green_live));
            holder.tviLabelMin.setTextColor(ContextCompat.getColor(
                    convertView.getContext(), R.color.green_live));

            // %1$02d pads to two digits: 5 becomes "05" and 12 stays "12". The bar becomes 60 - 5
            // = 55, so it fills as the arrival nears. Above 60 minutes the value goes negative,
            // and ProgressBar clamps it to 0.
            min = String.format("%1$02d", item.minutos);
            holder.tviTempo.setText(min);
            holder.pgbTempo.setProgress(60 - item.minutos);
        }

        return convertView;
    }

    /**
     * Shared by both waiting states: it tints the bar and texts with colorPrimary, shows "00" and
     * makes the label visible with desc.
     */
    private void setNoLocalOuAproximando(ViewHolder holder, Context context, PorterDuff.Mode mode, String desc) {
        int colorPrimary = ContextCompat.getColor(context, R.color.colorPrimary);
        holder.pgbTempo.getProgressDrawable().setColorFilter(colorPrimary, mode);
        holder.tviTempo.setTextColor(colorPrimary);
        holder.tviLabelMin.setTextColor(colorPrimary);

        holder.tviTempo.setText("00");
        holder.tviTempoLabel.setText(desc);
        holder.tviTempoLabel.setVisibility(View.VISIBLE);
    }

    private static class ViewHolder {
        TextView tviTempo;
        TextView tviTempoLabel;
        TextView tviLabelMin;
        ProgressBar pgbTempo;
        TextView tviItinerario;
        TextView tviLinhaNumero;
        LinearLayout llnAdaptado;
    }
}
