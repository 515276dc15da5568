/*
 * Wraps a list of PontoBean that starts empty rather than null.
 */
package br.com.f3.urbes.bean;

import java.util.ArrayList;
import java.util.List;

public class PontosBean {

	public List<PontoBean> pontos= new ArrayList<PontoBean>();
}
