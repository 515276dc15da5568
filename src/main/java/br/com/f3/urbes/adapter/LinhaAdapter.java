/*
 * Binds LinhaBean items to linha_item rows: the title and description are shown in upper case, and
 * a FavoriteButton is selected from the favorita flag. The button's tag carries the line code as
 * an Integer. Child views are cached in a ViewHolder on the row's tag, so recycled rows reuse them
 * instead of looking them up again.
 */
package br.com.f3.urbes.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.com.f3.urbes.R;
import br.com.f3.urbes.bean.LinhaBean;
import br.com.f3.urbes.component.FavoriteButton;

import java.util.List;

public class LinhaAdapter extends ArrayAdapter<LinhaBean> {

    public LinhaAdapter(Context context, int resource, List<LinhaBean> objects) {
        super(context, resource, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final LinhaBean item = getItem(position);
        ViewHolder holder = null;

        // A holder is created only for a freshly inflated row; a recycled row already holds one on
        // its tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) parent.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.linha_item, null);
            holder = new ViewHolder();
            holder.tviTitulo = (TextView) convertView.findViewById(R.id.tviTitulo);
            holder.tviDescricao = (TextView) convertView.findViewById(R.id.tviDescricao);
            holder.imbRating = (FavoriteButton) convertView.findViewById(R.id.imbRating);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Both strings are upper-cased, so a null titulo or descricao throws a
        // NullPointerException here.
        holder.tviTitulo.setText(item.titulo.toUpperCase());
        holder.tviDescricao.setText(item.descricao.toUpperCase());
        // Passing the flag straight through resets the selection either way, which a recycled row
        // needs.
        holder.imbRating.setSelected(item.favorita);
        // The tag is always an Integer built from codigo, so readers must cast it to Integer.
        holder.imbRating.setTag(Integer.valueOf(item.codigo));

        // Unfocusable children keep item clicks going to the list row.
        holder.tviTitulo.setFocusable(false);
        holder.tviDescricao.setFocusable(false);
        holder.imbRating.setFocusable(false);

        return convertView;
    }

    private static class ViewHolder {
        TextView tviTitulo;
        TextView tviDescricao;
        FavoriteButton imbRating;
    }
}
