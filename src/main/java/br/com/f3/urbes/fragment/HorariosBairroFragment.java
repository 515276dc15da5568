/*
 * Lists one line's departures for the day in direction 0, starting from the next departure, and
 * opens the itinerary for a tapped time. onCreateView only inflates the layout and starts
 * HorarioTask. The task picks the day, reads the LinhaBean from the arguments, loads and reorders
 * the times and builds the adapter off the main thread. onPostExecute then finds the list, adds
 * the day header, attaches the adapter and click handler, and greys the header label for that day
 * through changeHeader.
 */
package br.com.f3.urbes.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.f3.urbes.activities.ItinerarioActivity;
import br.com.f3.urbes.R;
import br.com.f3.urbes.adapter.HorarioAdapter;
import br.com.f3.urbes.bean.HorarioBean;
import br.com.f3.urbes.bean.LinhaBean;
import br.com.f3.urbes.facade.LinhasFacade;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Fragmento responsável por exibir a tela contendo a lista de horários de uma linha no sentido bairro
 */
public class HorariosBairroFragment extends Fragment implements AdapterView.OnItemClickListener {

    HorarioAdapter adapter;
    ListView lviHorarios;
    ProgressBar pgbWait;
    View view;
    LayoutInflater inflater;
    LinhaBean linha;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.activity_main_2, container, false);
        // Kept so that the header row can be inflated later in onPostExecute.
        this.inflater = inflater;

        new HorarioTask().execute();

        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The header is not selectable, and getItemAtPosition goes through the list's header-aware
        // adapter, so the position maps to a HorarioBean rather than the header.
        HorarioBean horario = (HorarioBean) parent.getItemAtPosition(position);

        Intent intent = new Intent(view.getContext(), ItinerarioActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("linha", linha);
        bundle.putSerializable("horario", horario);
        intent.putExtras(bundle);
        view.getContext().startActivity(intent);
    }

    /**
     * Responsável por ajustar o header conforme o dia
     * @param dia dia a ser destacado no header
     */
    public void changeHeader(int dia){
        // These labels live in the header row inside the list, so this works only after
        // onPostExecute has added that header.
        TextView tviDomFer = (TextView) lviHorarios.findViewById(R.id.tviDomFer);
        TextView tviSegSex = (TextView) lviHorarios.findViewById(R.id.tviSegSex);
        TextView tviSab = (TextView) lviHorarios.findViewById(R.id.tviSab);
        TextView tviEsp = (TextView) lviHorarios.findViewById(R.id.tviEsp);

        int colorGrey = getResources().getColor(R.color.text_grey_2);
        int colorWhite = getResources().getColor(android.R.color.white);

        // Resetting all four first means a repeat call with another day leaves just one label
        // grey.
        tviDomFer.setTextColor(colorWhite);
        tviSegSex.setTextColor(colorWhite);
        tviSab.setTextColor(colorWhite);
        tviEsp.setTextColor(colorWhite);

        // The groups are tested in this order and the first match wins, so a day found in both
        // DOMINGO_FERIADO and ESPECIAL greys only the Sunday/holiday label; a day in none leaves
        // all four white.
        if(HorarioBean.find(HorarioBean.DOMINGO_FERIADO, dia)){
            tviDomFer.setTextColor(colorGrey);
        } else if(HorarioBean.find(HorarioBean.SEG_A_SEX, dia)){
            tviSegSex.setTextColor(colorGrey);
        } else if(HorarioBean.find(HorarioBean.SABADO, dia)){
            tviSab.setTextColor(colorGrey);
        } else if(HorarioBean.find(HorarioBean.ESPECIAL, dia)){
            tviEsp.setTextColor(colorGrey);
        }
    }

    /**
     * Classe interna que recebe a responsabilidade de executar o serviço em backgroud
     */
    class HorarioTask extends AsyncTask<Void, Void, Void> {
        int dia;

        @Override
        protected Void doInBackground(Void... params) {
            LinhasFacade facade = new LinhasFacade(view.getContext());
            // A special day from the facade overrides the calendar; otherwise DAY_OF_WEEK gives 1
            // for Sunday up to 7 for Saturday.
            Integer diaEspecial = facade.getDiaEspecial();

            if(diaEspecial != null){
                dia = diaEspecial;
            } else {
                dia = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
            }

            // The fragment must be created with a serializable LinhaBean under the argument
            // "linha"; 0 is this screen's direction, while the terminal screen uses 1.
            linha = (LinhaBean) getArguments().getSerializable("linha");
            List<HorarioBean> onibus = facade.getHorariosDoDia(linha.codigo, 0, dia);
            linha.horario = onibus;

            // Coloca o próximo horário no início da lista, seguido dos anteriores
            int pos = HorarioBean.getIndex(onibus, facade.getProximo(linha.codigo, 0));
            // For example, times [A,B,C,D,E] with D next give pos 3: the tail [D,E] is copied,
            // removeAll leaves [A,B,C], and appending gives [D,E,A,B,C]. When getIndex returns -1
            // the loaded order stays.
            if(pos != -1) {
                // The tail is copied because subList is only a view backed by onibus, which the
                // next line changes.
                List<HorarioBean> after_midnight = new ArrayList<HorarioBean>(onibus.subList(pos, onibus.size()));
                onibus.removeAll(after_midnight);
                after_midnight.addAll(onibus);
                onibus = after_midnight;
            }

            adapter = new HorarioAdapter(view.getContext(), 0, linha, onibus);
            return null;
        }

        @Override
        protected void onPostExecute(Void arg0) {
            // A fragment that has left its activity has no views or resources to fill.
            if (!isAdded()) return;
            lviHorarios = (ListView) view.findViewById(R.id.lviLinhas);
            pgbWait = (ProgressBar) view.findViewById(R.id.pgbWait);
            lviHorarios.setId(R.id.lvi_horarios_bairro);
            // Added before setAdapter, which older Android releases require.
            lviHorarios.addHeaderView(inflater.inflate(R.layout.list_horario_header, null), null, false);
            lviHorarios.setAdapter(adapter);
            lviHorarios.setOnItemClickListener(HorariosBairroFragment.this);
            pgbWait.setVisibility(View.GONE);

            // Runs last because it looks up labels inside the header just added.
            changeHeader(dia);
        }

    }
}
