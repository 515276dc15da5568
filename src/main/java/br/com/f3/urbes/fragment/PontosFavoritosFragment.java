/*
 * Lists stops fetched by PontoFacade.getPontos("1") with no corridor argument, and opens
 * LiveActivity for a tapped stop. onCreateView inflates the shared layout and starts PontoTask,
 * which fetches on a worker thread, then fills the list, attaches the click listener and hides the
 * progress bar. Unlike the corridor-based lists, each stop here carries its own corridor, which
 * the click handler forwards.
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
import br.com.f3.urbes.bean.PontoBean;
import br.com.f3.urbes.facade.PontoFacade;

import java.util.List;

public class PontosFavoritosFragment extends Fragment implements AdapterView.OnItemClickListener {
    private ListView lviPontos;
    private PontoAdapter adapter;
    private View view;
    private ProgressBar pgbWait;

    public PontosFavoritosFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_main_2, container, false);
        pgbWait = (ProgressBar)view.findViewById(R.id.pgbWait);
        lviPontos = (ListView)view.findViewById(R.id.lviLinhas);
        // Reuses the bairro list id, replacing the layout's lviLinhas id on this view.
        lviPontos.setId(R.id.lvi_pontos_bairro);

        // Runs with no parameters, since this query needs no corridor.
        new PontoTask().execute();

        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The view parameter is the tapped row and hides the field of the same name.
        PontoBean ponto = (PontoBean)parent.getItemAtPosition(position);

        Intent intent = new Intent(view.getContext(), LiveActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("ponto", ponto);
        // The corridor comes from the tapped stop itself, since this fragment holds none of its
        // own.
        bundle.putSerializable("corredor", ponto.corredor);
        intent.putExtras(bundle);

        startActivity(intent);
    }

    public class PontoTask extends AsyncTask<Void, Void, List<PontoBean>> {

        public PontoTask() {}

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Made visible on the UI thread before the worker starts, and hidden again only in
            // onPostExecute.
            pgbWait.setVisibility(View.VISIBLE);
        }

        @Override
        protected List<PontoBean> doInBackground(Void... params) {
            return new PontoFacade(view.getContext()).getPontos("1");
        }

        @Override
        protected void onPostExecute(List<PontoBean> pontoBeans) {
            super.onPostExecute(pontoBeans);

            adapter = new PontoAdapter(view.getContext(), 0, pontoBeans);

            lviPontos.setAdapter(adapter);
            // Until this runs the list has no click listener, so nothing can be opened before the
            // data is loaded.
            lviPontos.setOnItemClickListener(PontosFavoritosFragment.this);
            pgbWait.setVisibility(View.GONE);
        }
    }
}
