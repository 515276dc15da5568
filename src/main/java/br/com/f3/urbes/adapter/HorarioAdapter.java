/*
 * Renders HorarioBean entries into horario_item rows showing a description, a time and an image
 * whose background comes from the bean's getAdaptadoDrawable. The three child views are looked up
 * once when a row is first inflated and cached in a ViewHolder on the row's tag. Later binds of a
 * recycled row reuse that holder and only replace the content.
 */
package br.com.f3.urbes.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.f3.urbes.R;
import br.com.f3.urbes.bean.HorarioBean;
import br.com.f3.urbes.bean.LinhaBean;

import java.util.List;

public class HorarioAdapter extends ArrayAdapter<HorarioBean>{

    public HorarioAdapter(Context context, int resource, LinhaBean linha, List<HorarioBean> items) {
        super(context, resource, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final HorarioBean item = getItem(position);
        ViewHolder holder = null;

        // A new row is inflated only when the list has no view to recycle; otherwise the holder
        // already stored on its tag is reused.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) parent.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.horario_item, null);
            holder = new ViewHolder();
            holder.tviDescricao = (TextView) convertView.findViewById(R.id.tviDescricao);
            holder.tviHorario = (TextView) convertView.findViewById(R.id.tviHorario);
            holder.imvAdaptado = (ImageView) convertView.findViewById(R.id.imvAdaptado);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tviDescricao.setText(item.descricao);
        holder.tviHorario.setText(item.horario);
        // The background is set on every bind, so a recycled row never keeps the previous item's
        // drawable.
        holder.imvAdaptado.setBackgroundResource(item.getAdaptadoDrawable());

        // Unfocusable children leave focus and item clicks to the list row.
        holder.tviDescricao.setFocusable(false);
        holder.tviHorario.setFocusable(false);
        holder.imvAdaptado.setFocusable(false);

        return convertView;
    }

    private static class ViewHolder {
        TextView tviDescricao;
        TextView tviHorario;
        ImageView imvAdaptado;
    }
}
