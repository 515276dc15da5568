/*
 * Wraps a list of SaldoCartaoResponse entries; the list starts empty, so it is not null unless
 * reassigned.
 */
package br.com.f3.urbes.bean.response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SaldosCartaoResponse implements Serializable
{
	private static final long serialVersionUID = -3227264434881663512L;
	
	public List<SaldoCartaoResponse> saldos = new ArrayList<SaldoCartaoResponse>();

}
