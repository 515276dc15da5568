/*
 * One card balance entry with number, type, balance, balance time and message as text, plus an
 * integrabike flag.
 */
package br.com.f3.urbes.bean.response;

import java.io.Serializable;

public class SaldoCartaoResponse implements Serializable
{
	private static final long serialVersionUID = 6416477346507213946L;
	
	public String numero;
	public String tipo;
	public String saldo;
	public String dthoraSaldo;
	public String msg;
	public boolean integrabike;
}
