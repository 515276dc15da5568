/*
 * Lists points of sale as expandable rows. The header shows the reference, an address built from
 * several fields and, for recharge points only, a green label. A sub-panel with weekday, Saturday
 * and Sunday hours is shown or hidden from each bean's collapsed flag. Tapping a row flips that
 * flag on the bean and toggles the panel at once, so the expansion state lives in the data and
 * carries over when the row is rebound or recycled. Colours and four slide animations are loaded
 * once in the constructor.
 */
package br.com.f3.urbes.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.f3.urbes.R;
import br.com.f3.urbes.bean.PontoDeVendaBean;

import java.util.List;

public class PontoDeVendaAdapter extends ArrayAdapter<PontoDeVendaBean> {
    /**
     * Holds the list reference passed to the constructor, the same one given to ArrayAdapter.
     */
    List<PontoDeVendaBean> pontosDeVenda = null;
    /**
     * The four slide animations are loaded once per adapter instance.
     */
    Animation inLeftAnimation = null;
    Animation outRightAnimation = null;
    Animation inRightAnimation = null;
    Animation  outLeftAnimation = null;

    /**
     * Colour ints are resolved once at construction so each bind avoids resource lookups.
     */
    int colorGreen = 0;
    int colorGrey = 0;

    public PontoDeVendaAdapter(Context context, int resource, List<PontoDeVendaBean> objects) {
        super(context, resource, objects);
        this.pontosDeVenda = objects;
        inLeftAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_left);
        outRightAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_right);
        inRightAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_right);
        outLeftAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_left);

        colorGreen = getContext().getResources().getColor(R.color.green_live);
        colorGrey = getContext().getResources().getColor(R.color.list_item_click);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final PontoDeVendaBean item = getItem(position);
        ViewHolder holder = null;

        // Seven child views are cached in the holder of each newly inflated row; recycled rows
        // read it back from the tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) parent.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.ponto_venda_item, null);
            holder = new ViewHolder();

            holder.tviReferencia = (TextView) convertView.findViewById(R.id.tviReferencia);
            holder.tviEndereco = (TextView) convertView.findViewById(R.id.tviEndereco);
            holder.tviRecarga = (TextView) convertView.findViewById(R.id.tviRecarga);

            holder.llnSubItem = (LinearLayout) convertView.findViewById(R.id.llnSubItem);
            holder.tviHorarioSegSex = (TextView) convertView.findViewById(R.id.tviHorarioSegSex);
            holder.tviHorarioSabado = (TextView) convertView.findViewById(R.id.tviHorarioSabado);
            holder.tviHorarioDomingo = (TextView) convertView.findViewById(R.id.tviHorarioDomingo);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tviReferencia.setText(item.referencia.toUpperCase());
        // This builds "enderecoTipo endereco - regiao" in upper case: "Rua", "XV", "Centro"
        // becomes "RUA XV - CENTRO". String.concat throws a NullPointerException if any of these
        // fields is null.
        holder.tviEndereco.setText(
                item.enderecoTipo
                        .concat(" ")
                        .concat(item.endereco)
                        .concat(" - ")
                        .concat(item.regiao)
                        .toUpperCase());
        holder.tviHorarioSegSex.setText(item.horarioDiasUteis);
        holder.tviHorarioSabado.setText(item.horarioSabado);
        holder.tviHorarioDomingo.setText(item.horarioDomingo);

        // Visibility is set in both branches so a recycled row never keeps a stale recharge label.
        if (item.isRecarga()) {
            holder.tviRecarga.setVisibility(View.VISIBLE);
            holder.tviRecarga.setTextColor(colorGreen);
        } else {
            holder.tviRecarga.setVisibility(View.GONE);
        }

        // The panel starts in whatever state the bean records, not a default, so an expanded item
        // stays expanded after scrolling.
        if(item.collapsed){
            holder.llnSubItem.setVisibility(View.GONE);
        } else {
            holder.llnSubItem.setVisibility(View.VISIBLE);
        }

        // A new listener is set on every bind and captures this position's item. v is convertView
        // itself, so v.getTag() returns this row's holder. Because the click changes the bean, the
        // next bind shows the same state.
        convertView.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                ViewHolder holder = (ViewHolder) v.getTag();
                item.collapsed = !item.collapsed;

                if(item.collapsed){
                    holder.llnSubItem.setVisibility(View.GONE);
                } else {
                    holder.llnSubItem.setVisibility(View.VISIBLE);
                }
            }
        });

        // Unfocusable children keep focus and clicks on the row, where the toggle listener lives.
        holder.tviReferencia.setFocusable(false);
        holder.tviEndereco.setFocusable(false);
        holder.tviRecarga.setFocusable(false);

        return convertView;
    }

    private static class ViewHolder {
        TextView tviReferencia;
        TextView tviEndereco;
        TextView tviRecarga;

        LinearLayout llnSubItem;
        TextView tviHorarioSegSex;
        TextView tviHorarioSabado;
        TextView tviHorarioDomingo;
    }
}
