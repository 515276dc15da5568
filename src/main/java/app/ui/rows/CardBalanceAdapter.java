/*
 * Feeds a list of record groups into a list view, one row per group, each with a title and up to
 * three card-balance panels. getView inflates a row or reuses one through BalanceRowHolder, hides
 * all three panels, then shows and fills one panel for each contact whose first name matches a
 * fixed slot label; bindCard writes that contact into the panel. The cards and context fields must
 * be set before the adapter is used, because no constructor assigns them.
 */
package app.ui.rows;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.model2.ContactInfo;
import app.model2.RecordGroup;
import br.com.f3.urbes.R;
import br.com.f3.urbes.component.SaldoCartaoView;

import java.util.ArrayList;

public final class CardBalanceAdapter extends BaseAdapter {
    public ArrayList cards;
    public Context context;

    /**
     * Writes the contact's first name, last name and email into the panel and greys the balance
     * text; which detail rows show depends on the phone, as handled below.
     */
    public final void bindCard(SaldoCartaoView cardView, ContactInfo contactInfo) {
        ((TextView) cardView.findViewById(R.id.tvNumeroCartao)).setText(contactInfo.firstName);
        ((TextView) cardView.findViewById(R.id.tvNome)).setText(contactInfo.firstName);
        ((TextView) cardView.findViewById(R.id.tvNomeCompleto)).setText(contactInfo.lastName);
        ((TextView) cardView.findViewById(R.id.tvEmail)).setText(contactInfo.email);
        ((TextView) cardView.findViewById(R.id.tvSaldo)).setTextColor(this.context.getResources().getColor(R.color.greyColor));

        // A null phone hides the CPF row and shows the RG, edit and observation rows. A non-null
        // phone shows the CPF row with the phone text and hides the other three. Every branch sets
        // all four rows, so a reused panel keeps none of the previous contact's layout.
        if (contactInfo.phone == null) {
            ((LinearLayout) cardView.findViewById(R.id.ll_cpf)).setVisibility(View.GONE);
            ((LinearLayout) cardView.findViewById(R.id.ll_rg)).setVisibility(View.VISIBLE);
            ((LinearLayout) cardView.findViewById(R.id.ll_edit)).setVisibility(View.VISIBLE);
            ((LinearLayout) cardView.findViewById(R.id.ll_observacao)).setVisibility(View.VISIBLE);
        } else {
            ((TextView) cardView.findViewById(R.id.tvCpf)).setText(contactInfo.phone);
            ((LinearLayout) cardView.findViewById(R.id.ll_cpf)).setVisibility(View.VISIBLE);
            ((LinearLayout) cardView.findViewById(R.id.ll_rg)).setVisibility(View.GONE);
            ((LinearLayout) cardView.findViewById(R.id.ll_edit)).setVisibility(View.GONE);
            ((LinearLayout) cardView.findViewById(R.id.ll_observacao)).setVisibility(View.GONE);
        }
    }

    @Override
    public final int getCount() {
        return this.cards.size();
    }

    @Override
    public final Object getItem(int index) {
        return this.cards.get(index);
    }

    @Override
    public final long getItemId(int index) {
        return Long.valueOf(((RecordGroup) this.cards.get(index)).name);
    }

    @Override
    public final View getView(int index, View convertView, ViewGroup parent) {
        RecordGroup card = (RecordGroup) this.cards.get(index);
        BalanceRowHolder holder;

        // Only a fresh inflation looks up the views and turns their dividers off; a recycled row
        // takes its holder from the view tag set below.
        if (convertView == null) {
            View view = ((LayoutInflater) parent.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.row_card, (ViewGroup) null);

            TextView titleView = (TextView) view.findViewById(R.id.tvIndex);
            SaldoCartaoView firstCardView = (SaldoCartaoView) view.findViewById(R.id.saldo1);
            firstCardView.showDivider(false);
            SaldoCartaoView secondCardView = (SaldoCartaoView) view.findViewById(R.id.saldo2);
            secondCardView.showDivider(false);
            SaldoCartaoView thirdCardView = (SaldoCartaoView) view.findViewById(R.id.saldo3);
            thirdCardView.showDivider(false);

            holder = new BalanceRowHolder();
            holder.titleView = titleView;
            holder.firstCardView = firstCardView;
            holder.secondCardView = secondCardView;
            holder.thirdCardView = thirdCardView;
            view.setTag(holder);

            convertView = view;
        } else {
            holder = (BalanceRowHolder) convertView.getTag();
        }

        // Every panel is hidden and undivided first, so a recycled row shows only the panels
        // matched for this group.
        holder.titleView.setText(String.valueOf(card.name));
        holder.firstCardView.setVisibility(View.GONE);
        holder.secondCardView.setVisibility(View.GONE);
        holder.thirdCardView.setVisibility(View.GONE);
        holder.firstCardView.showDivider(false);
        holder.secondCardView.showDivider(false);
        holder.thirdCardView.showDivider(false);

        // Slots are fixed by name: "ESTUDANTE 1" fills the first panel, "ESTUDANTE 2" the second
        // and "SOCIAL" the third, and other names are skipped. Showing the second or third panel
        // turns on the divider of the panel above it. A repeated name rebinds the same panel, so
        // the last such contact wins.
        for (ContactInfo contactInfo : (ArrayList<ContactInfo>) card.items) {
            if (contactInfo.firstName.equals("ESTUDANTE 1")) {
                holder.firstCardView.setVisibility(View.VISIBLE);
                bindCard(holder.firstCardView, contactInfo);
                continue;
            }

            if (contactInfo.firstName.equals("ESTUDANTE 2")) {
                holder.firstCardView.showDivider(true);
                holder.secondCardView.setVisibility(View.VISIBLE);
                bindCard(holder.secondCardView, contactInfo);
                continue;
            }

            if (contactInfo.firstName.equals("SOCIAL")) {
                holder.secondCardView.showDivider(true);
                holder.thirdCardView.setVisibility(View.VISIBLE);
                bindCard(holder.thirdCardView, contactInfo);
            }
        }

        return convertView;
    }
}
