/*
 * Serializable prediction record holding a code, name, flags, minutes and a Date, whose time of
 * day is read and written as "HH:mm:ss" text.
 */
package br.com.f3.urbes.bean.response;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PrevisaoBean implements PrevisaoInterface,Serializable
{
	private static final long serialVersionUID = -7487643707388407882L;
	public boolean aproximando;
	public Integer minutos;
	public boolean possuiAcessibilidade;
	public String codigo;
	public String nome;
	public boolean noLocal;
	public Date previsao;
	
	public PrevisaoBean()
	{}

	public PrevisaoBean(String codigo, String nome, Date previsao)
	{
		super();
		this.codigo = codigo;
		this.nome = nome;
		this.previsao = previsao;
	}

	/**
	 * Formats only the time of day, so the date part of previsao is dropped.
	 */
	public String getPrevisao()
	{
		return new SimpleDateFormat("HH:mm:ss").format(previsao);
	}
	
	public void setPrevisao(Date previsao)
	{
		this.previsao = previsao;
	}
	
	/**
	 * Parses text such as "14:05:30"; the pattern has no date fields, so SimpleDateFormat fills
	 * them from 1 January 1970 in the default time zone. Text that does not match throws
	 * ParseException.
	 */
	public void setPrevisao(String previsao) throws ParseException
	{
		this.setPrevisao(new SimpleDateFormat("HH:mm:ss").parse(previsao));
	}
}
