/*
 * Serializable response carrying a message, three status flags, a list of PrevisaoBean and a
 * validity span, stamped with its creation time in milliseconds. isValid tells whether the seconds
 * elapsed since that stamp are still below validade.
 */
package br.com.f3.urbes.bean.response;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.joda.time.Period;
import org.joda.time.PeriodType;

public class ResponseBean implements Serializable
{
	private static final long serialVersionUID = 2915207367789737743L;
	
	public String mensagem;
	/**
	 * Seconds, as isValid compares it with the elapsed hours, minutes and seconds converted to
	 * seconds; at 0, isValid is never true.
	 */
	public int validade;
	public boolean error;
	public boolean notAvailable;
	public boolean noData;
	public List<PrevisaoBean> previsoes;
	
	public Long ultimaModificacao = System.currentTimeMillis();
	
	public ResponseBean()
	{}

	/**
	 * Arguments come as error, noData, notAvailable, which differs from the field order.
	 */
	public ResponseBean(boolean error, boolean noData, boolean notAvailable)
	{
		super();
		this.error = error;
		this.noData = noData;
		this.notAvailable = notAvailable;
	}

	public String getMensagem()
	{
		return mensagem;
	}

	public void setMensagem(String mensagem)
	{
		this.mensagem = mensagem;
	}

	public List<PrevisaoBean> getPrevisoes()
	{
		return previsoes;
	}

	public void setPrevisoes(List<PrevisaoBean> previsoes)
	{
		this.previsoes = previsoes;
	}

	public boolean isValid()
	{
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		Date actualDate = null;
		Date lastDate = null;
		Period period = null;
		try
		{
			// Formatting to whole seconds and parsing back drops milliseconds: stamps 10:00:00.700
			// and 10:00:45.200 become 10:00:00 and 10:00:45, a 45-second period, which is valid
			// when validade is 46 or more.
			actualDate = sdf.parse(sdf.format(new Date(System.currentTimeMillis())));
			
			lastDate = sdf.parse(sdf.format(new Date(ultimaModificacao)));
			
			// PeriodType.time holds only hours, minutes, seconds and millis.
			period = new Period(lastDate.getTime(),actualDate.getTime(), PeriodType.time());
			
		} catch (ParseException e)
		{
			Logger.getLogger(CachePrevisaoBean.class.getName()).log(Level.SEVERE, null, e);
		}
		
		// The period holds no days or larger units, so 1 day 10 s is 24 hours 10 s: 86410.
		return ((period.getHours() * 60 * 60) + (period.getMinutes() * 60) + period.getSeconds()) < validade;
	}

	public boolean isError()
	{
		return error;
	}

	public void setError(boolean error)
	{
		this.error = error;
	}

	public boolean isNoData()
	{
		return noData;
	}

	public void setNoData(boolean noData)
	{
		this.noData = noData;
	}

	public boolean isNotAvailable()
	{
		return notAvailable;
	}

	public void setNotAvailable(boolean notAvailable)
	{
		this.notAvailable = notAvailable;
	}

	public int getValidade()
	{
		return validade;
	}

	public void setValidade(int validade)
	{
		this.validade = validade;
	}

}
