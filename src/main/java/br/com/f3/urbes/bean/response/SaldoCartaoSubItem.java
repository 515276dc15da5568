/*
 * One balance entry of a card: type, balance, balance time and message as text, plus a flag.
 */
package br.com.f3.urbes.bean.response;

import java.io.Serializable;

public class SaldoCartaoSubItem implements Serializable
{
	private static final long serialVersionUID = -8686243079742939506L;
	public String tipo;
	public String saldo;
	public String dthoraSaldo;
	public String msg;
	public boolean integraBike;
}
