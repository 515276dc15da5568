/*
 * Card-balance record identified by its numero, which alone drives equals and hashCode. Each
 * update method asks SaldoCartaoFacade for the balances of this numero. When the handler gets
 * message what 0, it copies the matching saldo and dthoraSaldo into this bean. The second update
 * method also tells a list adapter to redraw.
 */
package br.com.f3.urbes.bean.response;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import br.com.f3.urbes.adapter.SaldoCartaoAdapter;
import br.com.f3.urbes.facade.SaldoCartaoFacade;

import java.io.Serializable;
import java.util.List;

public class SaldoCartaoBean implements Serializable
{
	private static final long serialVersionUID = 577552265462613808L;

	private String numero;
	private String tipo;
	private String saldo;
	private String dthoraSaldo;
	private String msg;
	private boolean integrabike;
	
	public SaldoCartaoBean(){}
	
	public SaldoCartaoBean(String numero)
	{
		this.numero = numero;
	}
	
	public String getNumero()
	{
		return numero;
	}
	public void setNumero(String numero)
	{
		this.numero = numero;
	}
	public String getTipo()
	{
		return tipo;
	}
	public void setTipo(String tipo)
	{
		this.tipo = tipo;
	}
	public String getSaldo()
	{
		return saldo;
	}
	public void setSaldo(String saldo)
	{
		this.saldo = saldo;
	}
	public String getDthoraSaldo()
	{
		return dthoraSaldo;
	}
	public void setDthoraSaldo(String dthoraSaldo)
	{
		this.dthoraSaldo = dthoraSaldo;
	}
	public String getMsg()
	{
		return msg;
	}
	public void setMsg(String msg)
	{
		this.msg = msg;
	}
	
	
	/**
	 * Hashes numero as text, as equals compares it; a null numero gives 0.
	 */
	@Override
	public int hashCode()
	{
		return numero == null ? 0 : numero.hashCode();
	}

	/**
	 * Equal when both numero values match or both are null; an argument of any other type, null
	 * included, throws RuntimeException instead of returning false.
	 */
	@Override
	public boolean equals(Object object)
	{
		if (object instanceof SaldoCartaoBean)
		{
			String otherNumero = ((SaldoCartaoBean) object).numero;
			return this.numero == null ? otherNumero == null : this.numero.equals(otherNumero);
		}
		else
			throw new RuntimeException();
	}

	/**
	 * The Handler objects built here use the Looper of the calling thread, so that thread must
	 * have one, and results are handled back on it.
	 */
	public void update(Context context)
	{
		SaldoCartaoFacade facade = new SaldoCartaoFacade(context);
		
		Handler handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				
			}
		};
		
		handler.sendEmptyMessage(0);
		
		facade.getSaldoCartao(new Handler()
		{
			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg)
			{
				// Reads msg.obj as a list of SaldoCartaoItem. Every sub-item whose tipo equals
				// this bean's tipo overwrites saldo and dthoraSaldo, so the last match wins.
				if (msg.what == 0)
				{
					List<SaldoCartaoItem> itens = (List<SaldoCartaoItem>)msg.obj;
					
					if (itens != null)
					{
						for (SaldoCartaoItem item : itens)
						{
							for (SaldoCartaoSubItem sub : item.subItems)
							{
								if (sub.tipo.equals(tipo))
								{
									try
									{
										setSaldo(sub.saldo);
										setDthoraSaldo(sub.dthoraSaldo);
									} catch (Exception e)
									{
										e.printStackTrace();
									}
								}
							}
							
						}
					}
				}
			}
		}, this.getNumero());
	}
	
	public void update(Context context, final SaldoCartaoAdapter adapter)
	{
		SaldoCartaoFacade facade = new SaldoCartaoFacade(context);
		
		facade.getSaldoCartao(new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				if (msg.what == 0)
				{
					@SuppressWarnings("unchecked")
					List<SaldoCartaoBean> saldos = (List<SaldoCartaoBean>)msg.obj;
					
					if (saldos != null)
					{
						for (SaldoCartaoBean sc : saldos)
						{
							// Matches by numero through equals, and the last matching entry wins.
							// The adapter refresh below runs for any what 0 message, even when the
							// list is null.
							if (sc.equals(SaldoCartaoBean.this))
							{
								saldo = sc.saldo;
								dthoraSaldo = sc.dthoraSaldo;
							}
						}
					}
					
					adapter.notifyDataSetChanged();
				}
			}
		}, this.getNumero());
	}

	public boolean isIntegrabike()
	{
		return integrabike;
	}

	public void setIntegrabike(boolean integrabike)
	{
		this.integrabike = integrabike;
	}

}
