/*
 * Binds each CorredorBean to a row inflated from corredor_item, showing its description in upper
 * case and a FavoriteButton that is selected when the item is a favourite. Rows are recycled: a
 * ViewHolder saved as the row's tag caches the child views, so a reused convertView skips
 * findViewById. The item's codigo goes on the button's tag, so anything that reads that tag gets
 * the corridor's code.
 */
package br.com.f3.urbes.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.com.f3.urbes.R;
import br.com.f3.urbes.bean.CorredorBean;
import br.com.f3.urbes.component.FavoriteButton;

import java.util.List;

public class CorredorAdapter extends ArrayAdapter<CorredorBean> {

    public CorredorAdapter(Context context, int resource, CorredorBean[] objects) {
        super(context, resource, objects);
    }

    public CorredorAdapter(Context context, int resource, List<CorredorBean> objects) {
        super(context, resource, objects);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final CorredorBean item = getItem(position);
        ViewHolder holder = null;

        // Only a null convertView inflates a new row and builds a holder; a reused row reads back
        // that same tag, so every row this adapter returns carries a ViewHolder.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) parent.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.corredor_item, null);
            holder = new ViewHolder();
            holder.tviCorredorDecricao = (TextView) convertView.findViewById(R.id.tviCorredorDecricao);
            holder.imbRating = (FavoriteButton) convertView.findViewById(R.id.imbRating);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tviCorredorDecricao.setText(item.descricao.toUpperCase());
        // Both branches set the selection because a recycled row may still show the previous
        // item's favourite state.
        if(item.favorito){
            holder.imbRating.setSelected(true);
        } else {
            holder.imbRating.setSelected(false);
        }
        holder.imbRating.setTag( item.codigo );

        // Keeping the button unfocusable lets the ListView row itself still receive item clicks.
        holder.imbRating.setFocusable(false);
        holder.imbRating.setFocusableInTouchMode(false);

        return convertView;
    }

    private static class ViewHolder {
        TextView tviCorredorDecricao;
        FavoriteButton imbRating;
    }
}
