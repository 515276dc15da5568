/*
 * Models a ticket sales point: region, address and address type, a recharge flag kept as text,
 * opening hours for weekdays, Saturday and Sunday, a reference, a code, and a collapsed flag.
 * isRecarga turns the text flag into a boolean.
 */
package br.com.f3.urbes.bean;

import java.io.Serializable;

public class PontoDeVendaBean implements Serializable {
	
	public static final String COLUMN_PVE_REGIAO = "PVE_REGIAO";
	public static final String COLUMN_PVE_ENDERECO = "PVE_ENDERECO";
	public static final String COLUMN_PVE_ENDERECO_TIPO = "PVE_ENDERECO_TIPO";
	public static final String COLUMN_PVE_RECARGA = "PVE_RECARGA";
	public static final String COLUMN_PVE_HOR_DUT = "PVE_HOR_DUT";
	public static final String COLUMN_PVE_HOR_SAB = "PVE_HOR_SAB";
	public static final String COLUMN_PVE_HOR_DOM = "PVE_HOR_DOM";
	public static final String COLUMN_PVE_REFERENCIA = "PVE_REFERENCIA";
	public static final String COLUMN_PVE_CODIGO = "PVE_CODIGO";
	private static final long serialVersionUID = 1L;
	
	/**
	 * Starts collapsed. The field is not transient, so it is serialized along with the data.
	 */
	public boolean collapsed = true;

	//REGIÃO
	public String regiao;

	//ENDEREÇO
	public String endereco;

	//TIPO DO ENDEREÇO
	public String enderecoTipo;

	//CONTÉM RECARGA
	public String recarga;
	
	public String horarioDiasUteis;
	
	public String horarioSabado;
	
	public String horarioDomingo;
	
	public String referencia;
	
	public int codigo;

	/**
	 * A null or "0" gives false; any other text, such as "1", gives true.
	 */
	public boolean isRecarga() {
		return recarga != null && !recarga.equals("0");
	}
}
