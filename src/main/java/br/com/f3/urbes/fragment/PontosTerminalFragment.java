/*
 * Shows the stops of one corridor in the TERMINAL direction and opens LiveActivity for a tapped
 * stop. onCreateView inflates the shared layout, reads the corridor from the arguments and starts
 * PontoTask. The task's result fills a PontoAdapter, after which the click listener is attached
 * and the progress bar is hidden. Fragment fields are written in onCreateView and read later by
 * the task and the click handler, so that order must be kept.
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

import br.com.f3.urbes.activities.LiveActivity;
import br.com.f3.urbes.R;
import br.com.f3.urbes.adapter.PontoAdapter;
import br.com.f3.urbes.bean.CorredorBean;
import br.com.f3.urbes.bean.PontoBean;
import br.com.f3.urbes.facade.PontoFacade;

import java.util.List;

public class PontosTerminalFragment extends Fragment implements AdapterView.OnItemClickListener {

    private CorredorBean corredor;
    private ListView lviLinhas;
    private PontoAdapter adapter;
    private View view;
    private ProgressBar pgbWait;

    public PontosTerminalFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_main_2, container, false);
        pgbWait = (ProgressBar)view.findViewById(R.id.pgbWait);
        lviLinhas = (ListView)view.findViewById(R.id.lviLinhas);
        // Gives this list its own id, distinct from the bairro list's, replacing lviLinhas on this
        // view.
        lviLinhas.setId(R.id.lvi_pontos_terminal);

        // A CorredorBean must be stored under "corredor"; a null here makes doInBackground fail
        // when it reads params[0].codigo.
        corredor = (CorredorBean)getArguments().getSerializable("corredor");

        new PontoTask().execute(corredor);

        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The view parameter is the tapped row and hides the field of the same name; its context
        // is used to start the activity.
        PontoBean ponto = (PontoBean)parent.getItemAtPosition(position);

        Intent intent = new Intent(view.getContext(), LiveActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("ponto", ponto);
        // The fragment's own corridor is sent along with the stop, since every stop listed here
        // belongs to it.
        bundle.putSerializable("corredor", corredor);
        intent.putExtras(bundle);

        startActivity(intent);
    }

    class PontoTask extends AsyncTask<CorredorBean, Void, List<PontoBean>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pgbWait.setVisibility(View.VISIBLE);
        }

        @Override
        protected List<PontoBean> doInBackground(CorredorBean... params) {
            // The call matches the bairro list except for the TERMINAL direction constant, and it
            // runs off the UI thread.
            return new PontoFacade(view.getContext()).getPontos(params[0].codigo, PontoBean.Sentido.TERMINAL, "2");
        }

        @Override
        protected void onPostExecute(List<PontoBean> pontoBeans) {
            super.onPostExecute(pontoBeans);

            // A new adapter is created on each run, replacing any previous one.
            adapter = new PontoAdapter(view.getContext(), 0, pontoBeans);

            lviLinhas.setAdapter(adapter);
            lviLinhas.setOnItemClickListener(PontosTerminalFragment.this);
            pgbWait.setVisibility(View.GONE);
        }
    }
}
