/*
 * Shows card balances in a ListView. Each row holds a card number and up to three SaldoCartaoView
 * sections, and each section is picked by the tipo of one of the card's sub-items. getView
 * inflates a row only once and keeps its views in a ViewHolder stored as the row's tag. On every
 * call it hides all three sections and then shows and fills, through changeLayout, those that
 * match a sub-item. getPosition finds a card's index by its number, and getViewByPosition returns
 * the row view for an index.
 */
package br.com.f3.urbes.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import br.com.f3.urbes.R;
import br.com.f3.urbes.bean.response.SaldoCartaoBean;
import br.com.f3.urbes.bean.response.SaldoCartaoItem;
import br.com.f3.urbes.bean.response.SaldoCartaoSubItem;
import br.com.f3.urbes.component.SaldoCartaoView;

import java.util.ArrayList;
import java.util.List;

public class SaldoCartaoAdapter extends BaseAdapter {

	List<SaldoCartaoItem> saldoCartaoItems = new ArrayList<>();

	Context context;

	/**
	 * The int argument is not used. The list is kept by reference, so the caller's later changes
	 * to it are what getCount, getItem and getData see.
	 */
	public SaldoCartaoAdapter(Context context, int ignoreThisArgument, List<SaldoCartaoItem> saldoCartaoItems)
	{
		super();
		this.saldoCartaoItems = saldoCartaoItems;
		this.context = context;
	}

	public List<SaldoCartaoItem> getData() {
		return saldoCartaoItems;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		SaldoCartaoItem saldoCartaoItem = (SaldoCartaoItem) getItem(position);

		// Views are looked up only for a freshly inflated row; a recycled row reuses the holder
		// already stored in its tag.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.saldo_cartao_item_new, null);

			TextView tviNumeroCartao = (TextView) convertView.findViewById(R.id.tviNumeroCartao);
			SaldoCartaoView llnEstudante1 = (SaldoCartaoView) convertView.findViewById(R.id.llnEstudante1);
			llnEstudante1.showDivider(false);
			SaldoCartaoView llnEstudante2 = (SaldoCartaoView) convertView.findViewById(R.id.llnEstudante2);
			llnEstudante2.showDivider(false);
			SaldoCartaoView llnSocial = (SaldoCartaoView) convertView.findViewById(R.id.llnSocial);
			llnSocial.showDivider(false);

			holder = new ViewHolder();
			holder.tviNumeroCartao = tviNumeroCartao;
			holder.llnEstudante1 = llnEstudante1;
			holder.llnEstudante2 = llnEstudante2;
			holder.llnSocial = llnSocial;
			convertView.setTag(holder);
		}

		holder = (ViewHolder) convertView.getTag();

		holder.tviNumeroCartao.setText(String.valueOf(saldoCartaoItem.numero));
		// A recycled row may still show sections or dividers from the card it showed before, so
		// everything is reset first. Without this, a card with only a SOCIAL sub-item would still
		// show the student sections.
		holder.llnEstudante1.setVisibility(View.GONE);
		holder.llnEstudante2.setVisibility(View.GONE);
		holder.llnSocial.setVisibility(View.GONE);
		holder.llnEstudante1.showDivider(false);
		holder.llnEstudante2.showDivider(false);
		holder.llnSocial.showDivider(false);

		// tipo is matched by exact string equality, and sub-items with any other tipo are ignored.
		// A section that appears turns on the divider of the section above it: with ESTUDANTE 1
		// and ESTUDANTE 2, llnEstudante1 gets a divider and llnEstudante2 does not.
		for(SaldoCartaoSubItem subItem : saldoCartaoItem.subItems){
			if(subItem.tipo.equals("ESTUDANTE 1")){
				holder.llnEstudante1.setVisibility(View.VISIBLE);
				changeLayout(holder.llnEstudante1, subItem);
			}else if(subItem.tipo.equals("ESTUDANTE 2")){
				holder.llnEstudante1.showDivider(true);
				holder.llnEstudante2.setVisibility(View.VISIBLE);
				changeLayout(holder.llnEstudante2, subItem);
			}else if(subItem.tipo.equals("SOCIAL")){
				holder.llnEstudante2.showDivider(true);
				holder.llnSocial.setVisibility(View.VISIBLE);
				changeLayout(holder.llnSocial, subItem);
			}
		}

		return convertView;
	}

	/**
	 * Puts tipo into two labels and sets the balance and date text. The IntegraBike label turns
	 * green when integraBike is set and grey otherwise. A message, when present, replaces the
	 * balance blocks.
	 */
	private void changeLayout(LinearLayout layout, SaldoCartaoSubItem subItem){
		((TextView) layout.findViewById(R.id.tviTipoCartao)).setText(subItem.tipo);
		((TextView) layout.findViewById(R.id.tviTipo2)).setText(subItem.tipo);
		((TextView) layout.findViewById(R.id.tviSaldoCartao)).setText(subItem.saldo);
		((TextView) layout.findViewById(R.id.tviDataCartao)).setText(subItem.dthoraSaldo);

		TextView tviIntegraBike = ((TextView) layout.findViewById(R.id.tviIntegraBike));
		if (subItem.integraBike) {
			tviIntegraBike.setTextColor(context.getResources().getColor(R.color.green_live));
		} else {
			tviIntegraBike.setTextColor(context.getResources().getColor(R.color.text_grey));
		}

		// A null msg shows the default, balance and date blocks. Any non-null msg, even an empty
		// one, shows only the message block.
		if(subItem.msg == null) {
			((LinearLayout) layout.findViewById(R.id.llnMsg)).setVisibility(View.GONE);
			((LinearLayout) layout.findViewById(R.id.llnDefault)).setVisibility(View.VISIBLE);
			((LinearLayout) layout.findViewById(R.id.frlSaldo)).setVisibility(View.VISIBLE);
			((LinearLayout) layout.findViewById(R.id.llnDataSaldo)).setVisibility(View.VISIBLE);
		}else{
			((TextView) layout.findViewById(R.id.tviMsgCartao)).setText(subItem.msg);
			((LinearLayout) layout.findViewById(R.id.llnMsg)).setVisibility(View.VISIBLE);
			((LinearLayout) layout.findViewById(R.id.llnDefault)).setVisibility(View.GONE);
			((LinearLayout) layout.findViewById(R.id.frlSaldo)).setVisibility(View.GONE);
			((LinearLayout) layout.findViewById(R.id.llnDataSaldo)).setVisibility(View.GONE);
		}
	}

	@Override
	public int getCount() {
		return saldoCartaoItems.size();
	}

	@Override
	public Object getItem(int position) {
		return saldoCartaoItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the card number, converted with Long.valueOf.
		return Long.valueOf(((SaldoCartaoItem) getItem(position)).numero);
	}

	private static class ViewHolder {
		TextView tviNumeroCartao;
		SaldoCartaoView llnEstudante1;
		SaldoCartaoView llnEstudante2;
		SaldoCartaoView llnSocial;
	}

	/**
	 * Wraps each item's numero in a new SaldoCartaoBean and compares it with the argument, so
	 * matching follows SaldoCartaoBean.equals. Returns the first matching index, or throws a plain
	 * Exception when no card matches.
	 */
	public int getPosition(SaldoCartaoBean warra) throws Exception {

		for (int i = 0; i < saldoCartaoItems.size(); i++) {
			SaldoCartaoBean saldoCartao = new SaldoCartaoBean();
			saldoCartao.setNumero(saldoCartaoItems.get(i).numero);
			if(warra.equals(saldoCartao)){
				return i;
			}
		}

		throw new Exception();
	}

	/**
	 * A visible row is returned as the ListView's existing child; any other row is built fresh
	 * through getView with no recycled view. Example: with first visible 10 and 5 children,
	 * positions 10 to 14 are visible, so pos 12 gives child 2 and pos 20 gives a new view.
	 */
	public View getViewByPosition(int pos, final ListView listView) {
		final int firstListItemPosition = listView.getFirstVisiblePosition();
		final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

		if (pos < firstListItemPosition || pos > lastListItemPosition ) {
			return listView.getAdapter().getView(pos, null, listView);
		} else {
			final int childIndex = pos - firstListItemPosition;
			return listView.getChildAt(childIndex);
		}
	}
}
