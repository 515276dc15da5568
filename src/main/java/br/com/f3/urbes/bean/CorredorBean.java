/*
 * A Serializable corridor: code, description, detail, its PontoBean stops and a favourite flag.
 * The COLUMN_ constants give the column names for the code, description and favourite fields.
 */
package br.com.f3.urbes.bean;

import java.io.Serializable;
import java.util.List;

public class CorredorBean implements Serializable {

	public static final String COLUMN_COR_COD = "COR_COD";
	public static final String COLUMN_COR_DESCRICAO = "COR_DESCRICAO";
	public static final String COLUMN_COR_FAVORITO = "COR_FAVORITO";

	private static final long serialVersionUID = -7828347318999559506L;

	public String codigo;
	public String descricao;
	public String detalhe;
	public List<PontoBean> pontos;
	public boolean favorito;

	public CorredorBean() {
	}

	public CorredorBean(String descricao) {
		this.descricao = descricao;
	}

	public CorredorBean(String codigo, String descricao, String detalhe, List<PontoBean> pontos) {
		this.codigo = codigo;
		this.descricao = descricao;
		this.detalhe = detalhe;
		this.pontos = pontos;
	}

	/**
	 * The favourite flag comes from a string here; see setFavorito(String).
	 */
	public CorredorBean(String codigo, String descricao, String favorito) {
		this.codigo = codigo;
		this.descricao = descricao;
		this.setFavorito(favorito);
	}

	/**
	 * Any value other than "0" counts as favourite, so "1" or "" gives true. A null value throws
	 * NullPointerException.
	 */
	public void setFavorito(String valor){
		this.favorito = !valor.equals("0");
	}

	public void setFavorito(boolean valor){ this.favorito = valor; }

}
