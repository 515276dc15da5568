/*
 * Models one itinerary of a departure: a description, an ordered list of stops, a direction, a
 * code and a tipo day code. HorarioBean.getItinerarioDia selects itineraries by tipo, and the
 * ITINERARIO_ constants list those day codes, from the default (0) to extra (9).
 */
package br.com.f3.urbes.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ItinerarioBean implements Serializable{

	public static final String COLUMN_ITI_COD = "ITI_COD";
	public static final String COLUMN_ITI_TIPO = "ITI_TIPO";
	public static final String COLUMN_ITI_DESCRICAO = "ITI_DESCRICAO";
	public static final String COLUMN_ITI_SENTIDO = "ITI_SENTIDO_LINHA";
	public static final String COLUMN_ITP_TIPO = "ITP_TIPO";

	private static final long serialVersionUID = 8422598082399959411L;

	public static final Integer ITINERARIO_PADRAO = 0;
	public static final Integer ITINERARIO_DOMINGO = 1;
	public static final Integer ITINERARIO_SEGUNDA = 2;
	public static final Integer ITINERARIO_TERCA = 3;
	public static final Integer ITINERARIO_QUARTA = 4;
	public static final Integer ITINERARIO_QUINTA = 5;
	public static final Integer ITINERARIO_SEXTA = 6;
	public static final Integer ITINERARIO_SABADO = 7;
	public static final Integer ITINERARIO_FERIADO = 8;
	public static final Integer ITINERARIO_EXTRA = 9;
	
	public String descricao;

	public List<ItinerarioPontoBean> pontos;

	public int sentido;

	public int codigo;

	public int tipo;

	public ItinerarioBean() {
		pontos = new ArrayList<ItinerarioPontoBean>();
	}

	public ItinerarioBean(int sentido) {
		super();
		this.sentido = sentido;
		pontos = new ArrayList<ItinerarioPontoBean>();
	}

	/**
	 * Stores the given list as is, so a null list makes addPonto and descPontos throw.
	 */
	public ItinerarioBean(int sentido, List<ItinerarioPontoBean> pontos) {
		super();
		this.sentido = sentido;
		this.pontos = pontos;
	}

	public void addPonto(ItinerarioPontoBean itinerarioPonto){
		pontos.add(itinerarioPonto);
	}
	
	/**
	 * Inserts at pos and shifts later stops back. A pos outside 0 to size throws
	 * IndexOutOfBoundsException.
	 */
	public void addPonto(int pos, ItinerarioPontoBean itinerarioPonto){
		pontos.add(pos, itinerarioPonto);
	}

	/**
	 * Returns a new list with one description per stop, in the same order as pontos.
	 */
	public List<String> descPontos(){
		List<String> descrPoints = new ArrayList<String>();
		for (ItinerarioPontoBean i : pontos) {
			descrPoints.add(i.descricao);
		}
		return descrPoints;
	}

}
