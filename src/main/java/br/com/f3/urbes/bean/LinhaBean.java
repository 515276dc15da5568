/*
 * Models a bus line: title, description, code, fare, neighbourhood and terminal abbreviations,
 * favourite flag and display order, plus its HorarioBean departures. The two search methods return
 * the next departure in a given direction, for today or for a given day, and can fall back to
 * later days. equals and hashCode both use codigo alone.
 */
package br.com.f3.urbes.bean;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class LinhaBean implements Serializable {

	public static final String COLUMN_LIN_COD = "LIN_COD";
	public static final String COLUMN_TAR_COD = "TAR_COD";
	public static final String COLUMN_LIN_NUMERO = "LIN_NUMERO";
	public static final String COLUMN_LIN_DESCRICAO = "LIN_DESCRICAO";
	public static final String COLUMN_LIN_SIGLA_BAIRRO = "LIN_SIGLA_BAIRRO";
	public static final String COLUMN_LIN_SIGLA_TERMINAL = "LIN_SIGLA_TERMINAL";
	public static final String COLUMN_LIN_FAVORITA = "LIN_FAVORITA";
	public static final String COLUMN_LIN_ORDEM_APRES = "LIN_ORDEM_APRES";

	private static final long serialVersionUID = 2486066547707522176L;

	/**
	 * Each search replaces this with a fresh Calendar.getInstance(), so it holds only the working
	 * date of the last search.
	 */
	private Calendar calendar;

	public String titulo;

	public String descricao;

	public int codigo;

	public TarifaBean tarifa;

	public String siglaBairro;

	public String siglaTerminal;

	public List<HorarioBean> horario;

	public boolean favorita;

	public int ordemApresentacao;

	public LinhaBean() {
		horario = new ArrayList<HorarioBean>();
		tarifa = new TarifaBean();
	}
	
	/**
	 * This constructor leaves horario and tarifa null, so addHorario and the searches throw on
	 * such an instance.
	 */
	public LinhaBean(int cod) {
		this.codigo = cod;
	}
	
	public HorarioBean getProximoHorarioSentido(int sentido, boolean nexDay){
		HorarioBean timetable = null;
		// Times are compared as integers with the colon removed: at 14:05 the value is 1405, and
		// "14:10" gives 1410, which is at or after it and matches. The first match in list order
		// is returned, so horario has to be in ascending time order for it to be the next
		// departure.
		SimpleDateFormat format = new SimpleDateFormat("HH:mm");
		calendar = Calendar.getInstance();
		String hour = format.format(calendar.getTime()).replace(":", "");
		int actual = Integer.parseInt(hour);
		for (HorarioBean horarioBean : horario) {
			if(horarioBean.sentido == sentido){
				if(horarioBean.contains(calendar.get(Calendar.DAY_OF_WEEK))){
					int actual2 = Integer.parseInt(horarioBean.horario.replace(":", ""));
					if(actual2 >= actual){
						timetable = horarioBean;
						break;
					}
				}
			}
		}
		// Walks forward a day at a time from tomorrow for up to six days and stops when it is back
		// at today's weekday. It returns the first departure in the direction on that day,
		// whatever its time. Example: a Saturday with no later departures checks Sunday, then
		// Monday, and so on up to Friday.
		if(timetable == null && nexDay){
			final int primDay = calendar.get(Calendar.DAY_OF_WEEK);
			calendar.add(Calendar.DAY_OF_WEEK, 1);
			while(calendar.get(Calendar.DAY_OF_WEEK) != primDay && timetable==null){
				for (HorarioBean horarioBean : horario) {
					if(horarioBean.sentido == sentido){
						if(horarioBean.contains(calendar.get(Calendar.DAY_OF_WEEK))){
							timetable = horarioBean;
							break;
						}
					}
				}
				calendar.add(Calendar.DAY_OF_WEEK, 1);
			}
		}
		return timetable;
	}
	
	/**
	 * Same search for a given day. The fallback checks the day that follows day.
	 */
	public HorarioBean getProximoHorarioSentidoDia(int sentido, int day, boolean nexDay){
		HorarioBean timetable = null;
		SimpleDateFormat format = new SimpleDateFormat("HH:mm");
		calendar = Calendar.getInstance();
		String hour = format.format(calendar.getTime()).replace(":", "");
		int actual = Integer.parseInt(hour);
		for (HorarioBean horarioBean : horario) {
			if(horarioBean.sentido == sentido){
				if(horarioBean.contains(day)){
					int actual2 = Integer.parseInt(horarioBean.horario.replace(":", ""));
					if(actual2 >= actual){
						timetable = horarioBean;
						break;
					}
				}
			}
		}
		// Sets the weekday to day and adds one, so day 7 checks Sunday (1). Only that one
		// following day is searched. The time test above still uses the current clock time.
		if(timetable == null && nexDay){
			calendar.set(Calendar.DAY_OF_WEEK, day);
			calendar.add(Calendar.DAY_OF_WEEK, 1);
			for (HorarioBean horarioBean : horario) {
				if(horarioBean.sentido == sentido){
					if(horarioBean.contains(calendar.get(Calendar.DAY_OF_WEEK))){
						timetable = horarioBean;
						break;
					}
				}
			}
		}
		return timetable;
	}
	
	/**
	 * A null or "0" gives false; anything else gives true.
	 */
	public static boolean favoriteToBoolean(String value){
		return value != null && !value.equals("0");
	}

	public void addHorario(HorarioBean timetable){
		horario.add(timetable);
	}

	/**
	 * Compares codigo only; null and other types are not equal.
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof LinhaBean)) return false;
		LinhaBean l2 = (LinhaBean)o;
		return this.codigo == l2.codigo;
	}

	/**
	 * Uses codigo, the same field equals compares, so equal lines get equal hash codes.
	 */
	@Override
	public int hashCode() {
		return codigo;
	}
}
