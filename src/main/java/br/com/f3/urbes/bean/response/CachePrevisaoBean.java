/*
 * Wraps one ResponseBean, and keeps a class-wide map of ResponseBean values by string key.
 */
package br.com.f3.urbes.bean.response;

import java.io.Serializable;
import java.util.LinkedHashMap;

public class CachePrevisaoBean implements Serializable
{
	private static final long serialVersionUID = -2510497323613648921L;
	
	public ResponseBean previsoes;
	
	/**
	 * Static, so every instance and caller shares this one map; LinkedHashMap keeps keys in
	 * insertion order.
	 */
	public static LinkedHashMap<String, ResponseBean> cache = new LinkedHashMap<String, ResponseBean>();
	
	public CachePrevisaoBean(ResponseBean bean)
	{
		previsoes = bean;
	}
	
}
