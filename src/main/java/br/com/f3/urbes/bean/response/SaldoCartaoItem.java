/*
 * A card number with its list of balance sub-items and a link to a SaldoCartaoBean.
 */
package br.com.f3.urbes.bean.response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SaldoCartaoItem implements Serializable
{
	private static final long serialVersionUID = -756212668437834998L;
	
	public List<SaldoCartaoSubItem> subItems = new ArrayList<SaldoCartaoSubItem>();
	public String numero;
	
	public SaldoCartaoBean saldoCartaoBean;
	
	/**
	 * Compares numero ignoring case; the other object's numero must not be null. Objects of other
	 * types are unequal.
	 */
	@Override
	public boolean equals(Object object)
	{
		if (object instanceof SaldoCartaoItem)
		{
			return ((SaldoCartaoItem)object).numero.equalsIgnoreCase(numero);
		}
		else
		{
			return false;
		}
	}
}
