/*
 * Models one departure time of a line: its time text, direction, accessibility flag, itineraries
 * and the set of day numbers it runs on. LinhaBean passes Calendar.DAY_OF_WEEK values to contains,
 * so 1 is Sunday and 7 is Saturday. The day-type codes 0, 1, 2 and 4 map to the day arrays through
 * the constructor and setDias, and getDiaToSearch maps a day number back to a code.
 */
package br.com.f3.urbes.bean;

import br.com.f3.urbes.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HorarioBean implements Serializable {
	
	public static final String COLUMN_LIN_COD = "LIN_COD";
	public static final String COLUMN_HOR_COD = "HOR_COD";
	public static final String COLUMN_HOR_HORARIO = "HOR_HORARIO";
	public static final String COLUMN_HOR_SENTIDO_LINHA = "HOR_SENTIDO_LINHA";
	public static final String COLUMN_HOR_ONIBUS_ADAPTADO = "HOR_ONIBUS_ADAPTADO";
	public static final String COLUMN_HOR_TIPO_DIA = "HOR_TIPO_DIA";
	public static final String ITINERARIO_SEM_ATENDIMENTO = "ITINERÁRIO SEM ATENDIMENTO";
	
	private static final long serialVersionUID = -3778799241075607977L;

	public static final int TODAS = 0;
	public static final int SAIDA_BAIRRO = 0;
	public static final int SAIDA_TERMINAL = 1;

	public static final Integer[] DOMINGO_FERIADO = new Integer[]{1,8};
	public static final Integer[] SEG_A_SEX = new Integer[]{2,3,4,5,6};
	public static final Integer[] SABADO = new Integer[]{7};
	public static final Integer[] ESPECIAL = new Integer[]{9};

	public int linhaCod;

	public int codigo;

	public String horario;

	public List<ItinerarioBean> itinerarios;

	public int sentido;

	public boolean adaptado;

	/**
	 * Holds a reference to one of the shared static arrays, so changing its elements would change
	 * every HorarioBean and the constant itself.
	 */
	public Integer[] dia;

	public int itiCod;
	
	public String descricao;

	public HorarioBean() {
		itinerarios = new ArrayList<ItinerarioBean>();
	}

	public HorarioBean(String horario, boolean adaptado, int sentido, List<ItinerarioBean> itinerarios, Integer []dia) {
		super();
		this.horario = horario;
		this.adaptado = adaptado;
		this.sentido = sentido;
		if(itinerarios != null){
			this.itinerarios = itinerarios;
		}else{
			this.itinerarios = new ArrayList<ItinerarioBean>();
		}
		this.dia = dia;
	}

	public HorarioBean(String horario, boolean adaptado, int sentido, int tipoDia) {
		super();
		this.horario = horario;
		this.adaptado = adaptado;
		this.sentido = sentido;
		this.itinerarios = new ArrayList<ItinerarioBean>();

		// 0 gives the Sunday/holiday set, 1 weekdays, 2 Saturday and 4 special. Any other code,
		// such as 3, leaves dia null, and contains then throws.
		switch (tipoDia) {
		case 0:
			this.dia = DOMINGO_FERIADO;
			break;
		case 1:
			this.dia = SEG_A_SEX;
			break;
		case 2:
			this.dia = SABADO;
			break;
		case 4:
			this.dia = ESPECIAL;
			break;
		default:
			break;
		}
	}

	public void addItinierario(ItinerarioBean itinerario){
		itinerarios.add(itinerario);
	}

	public int getAdaptadoDrawable(){
		return adaptado?R.mipmap.ic_acess_on:R.mipmap.ic_acess_off;
	}

	public boolean contains(Integer val){
		return find(dia,val);
	}
	
	/**
	 * Compares numerically with compareTo and scans the whole array without stopping early. A null
	 * array or null entry throws.
	 */
	public static boolean find(Integer []dias, Integer valor){
		boolean encontrado = false;
		for (Integer dia : dias) {
			if(dia.compareTo(valor) == 0){
				encontrado = true;
			}
		}
		return encontrado;
	}
	
	/**
	 * A null or "0" gives false; anything else gives true.
	 */
	public static boolean adptadoToBoolean(String valor){
		return valor != null && !valor.equals("0");
	}
	
	public void setDias(int tipoDia){
		switch (tipoDia) {
		case 0:
			this.dia = DOMINGO_FERIADO;
			break;
		case 1:
			this.dia = SEG_A_SEX;
			break;
		case 2:
			this.dia = SABADO;
			break;
		case 4:
			this.dia = ESPECIAL;
			break;
		default:
			break;
		}
	}
	
	/**
	 * Returns the first itinerary whose tipo equals the argument, or null when none does.
	 */
	public ItinerarioBean getItinerarioDia(int dia){
		for (ItinerarioBean iti: itinerarios) {
			if(iti.tipo == dia){
				return iti;
			}
		}
		return null;
	}
	
	/**
	 * Returns the first itinerary's description, or the no-service text when there are no
	 * itineraries.
	 */
	public String getDescricao(int dia){
		if(itinerarios.size() == 0){
			return ITINERARIO_SEM_ATENDIMENTO;
		}else{
			return itinerarios.get(0).descricao;
		}
	}
	
	/**
	 * Reverses setDias: Sunday 1 gives 0, Saturday 7 gives 2, and Monday 2 gives 1. Any number in
	 * none of the three lists gives 1. The int is boxed, so indexOf compares Integer values.
	 */
	public static int getDiaToSearch(int dayWeak){
		
		if(Arrays.asList(DOMINGO_FERIADO).indexOf(dayWeak) != -1){
			return 0;
		}else if(Arrays.asList(SABADO).indexOf(dayWeak) != -1){
			return 2;
		}else if(Arrays.asList(ESPECIAL).indexOf(dayWeak) != -1){
			return 4;
		}else{
			return 1;
		}
		
	}

	/**
	 * Matches by equal horario text and returns the first index. A null timetable, or no match,
	 * gives -1.
	 */
	public static int getIndex(List<HorarioBean> timetables, HorarioBean timetable){
		if(timetable != null) {
			for (int i = 0; i < timetables.size(); i++) {
				if (timetables.get(i).horario.equals(timetable.horario))
					return i;
			}
		}
		return -1;
	}
}
