/*
 * Holds a list of PrevisaoBean; the constructor replaces the default empty list with the argument
 * as given, so passing null leaves it null.
 */
package br.com.f3.urbes.bean.response;

import java.util.ArrayList;
import java.util.List;

public class PrevisaoPackage
{
	public List<PrevisaoBean> previsoes = new ArrayList<PrevisaoBean>();
	
	public PrevisaoPackage(List<PrevisaoBean> previsoes)
	{
		this.previsoes = previsoes;
	}
}
