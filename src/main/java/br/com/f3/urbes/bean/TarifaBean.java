/*
 * Plain serializable holder of one fare record: a numeric code and three fare values kept as text,
 * plus constants for the three fare kinds and their matching column names.
 */
package br.com.f3.urbes.bean;

import java.io.Serializable;

public class TarifaBean implements Serializable
{
	/**
	 * Fare kind codes, numbered 0 to 2.
	 */
	public static final int VALE_TRANSPORTE = 0;
	public static final int PASSE_SOCIAL = 1;
	public static final int PASSE_ESTUDANTE = 2;
	
	public static final String COLUMN_VALOR_ESTUDANTE = "VALOR_ESTUDANTE";
	public static final String COLUMN_VALOR_SOCIAL = "VALOR_SOCIAL";
	public static final String COLUMN_VALOR_VT = "VALOR_VT";
	public static final String COLUMN_TAR_COD = "TAR_COD";
	
	private static final long serialVersionUID = 1090974259833995033L;
	
	public int codigo;
	public String valorVT;
	public String valorEstudante;
	public String valorSocial;

}
