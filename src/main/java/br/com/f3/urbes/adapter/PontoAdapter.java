/*
 * Binds PontoBean stops to ponto_item rows, showing the stop number and description in upper case
 * and a FavoriteButton selected when the stop is a favourite. The button's tag carries the stop's
 * codigo. Child views are cached in a ViewHolder on the row's tag, so recycled rows skip
 * findViewById.
 */
package br.com.f3.urbes.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.com.f3.urbes.R;
import br.com.f3.urbes.bean.PontoBean;
import br.com.f3.urbes.component.FavoriteButton;

import java.util.List;

public class PontoAdapter extends ArrayAdapter<PontoBean> {

    /**
     * Holds the same list reference that the constructor passes to ArrayAdapter.
     */
    List<PontoBean> pontos = null;
    private final String PONTO_TAG = "PONTO ";

    public PontoAdapter(Context context, int resource, List<PontoBean> objects) {
        super(context, resource, objects);
        this.pontos = objects;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final PontoBean item = getItem(position);
        ViewHolder holder = null;

        // A holder is built only when a new row is inflated; otherwise it is read from the
        // recycled row's tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) parent.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.ponto_item, null);
            holder = new ViewHolder();
            holder.tviPonNumero = (TextView) convertView.findViewById(R.id.tviPonNumero);
            holder.tviPonDescricao = (TextView) convertView.findViewById(R.id.tviPonDescricao);
            holder.imbRating = (FavoriteButton) convertView.findViewById(R.id.imbRating);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Both fields are upper-cased, so a null numero or descricao throws a NullPointerException
        // here.
        holder.tviPonNumero.setText(item.numero.toUpperCase());
        holder.tviPonDescricao.setText(item.descricao.toUpperCase());
        // Both branches set the state because a recycled row may carry the previous stop's
        // selection.
        if(item.favorito){
            holder.imbRating.setSelected(true);
        } else {
            holder.imbRating.setSelected(false);
        }
        // codigo is placed on the tag unchanged, so anything reading the tag gets its original
        // type.
        holder.imbRating.setTag( item.codigo );
        // An unfocusable button lets the list row still receive item clicks.
        holder.imbRating.setFocusable(false);

        return convertView;
    }

    private static class ViewHolder {
        TextView tviPonNumero;
        TextView tviPonDescricao;
        FavoriteButton imbRating;
    }
}
