/*
 * Models a bus stop: code, number, description, direction text, favourite flag and corridor.
 * Sentido gives the direction values "1" for neighbourhood and "0" for terminal, and the COLUMN_
 * constants give the column names for these fields.
 */
package br.com.f3.urbes.bean;

import java.io.Serializable;

public class PontoBean implements Serializable {

	public static final String COLUMN_PON_COD = "PON_COD";
	public static final String COLUMN_PON_NUMERO = "PON_NUMERO";
	public static final String COLUMN_PON_DESCRICAO = "PON_DESCRICAO";
	public static final String COLUMN_PON_SENTIDO_BAIRRO = "PON_SENTIDO_BAIRRO";
	public static final String COLUMN_PON_FAVORITO = "PON_FAVORITO";

	private static final long serialVersionUID = -5209841698547887409L;

	public String codigo;
	
	public String numero;

	public String descricao;
	
	public String sentido;
	
	public boolean favorito;

	public CorredorBean corredor;

	public PontoBean() {
	}

	/**
	 * The favourite flag comes from a string: any value but "0" gives true, and null throws
	 * NullPointerException.
	 */
	public PontoBean(String codigo, String numero, String descricao, String sentido, String favorito) {
		super();
		this.codigo = codigo;
		this.numero = numero;
		this.descricao = descricao;
		this.sentido = sentido;
		this.setFavorito(favorito);
	}

	public PontoBean(String codigo, String numero, String descricao, String sentido, boolean favorito) {
		super();
		this.codigo = codigo;
		this.numero = numero;
		this.descricao = descricao;
		this.sentido = sentido;
		this.favorito = favorito;
	}

	public String getCodigo() {
		return codigo;
	}

	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public void setFavorito(String valor){
		this.favorito = !valor.equals("0");
	}

	public void setFavorito(boolean valor){ this.favorito = valor; }

	/**
	 * These values are static but not final, so any code can reassign them. They are the strings
	 * the sentido field is compared against.
	 */
	public static class Sentido{
		public static String BAIRRO = "1";
		public static String TERMINAL = "0";
	}
}
