/*
 * Shows a list of corridors loaded off the main thread and opens the stop screen for the one
 * tapped. onCreateView inflates the shared list layout, wires the click handler and starts
 * CorredorTask. The task asks CorredorFacade for corridors with the argument true and, back on the
 * main thread, fills the list and hides the spinner. A tap reads the CorredorBean at that row and
 * hands it to PontoActivity as a serializable extra named "corredor".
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

import br.com.f3.urbes.activities.PontoActivity;
import br.com.f3.urbes.R;
import br.com.f3.urbes.adapter.CorredorAdapter;
import br.com.f3.urbes.bean.CorredorBean;
import br.com.f3.urbes.facade.CorredorFacade;

import java.util.List;

/**
 * Fragmento responsável por exibir a tela de Corredores favoritos
 *
 */
public class CorredoresFavoritosFragment extends Fragment implements AdapterView.OnItemClickListener {



    private ProgressBar pgbWait;

    private View view;

    private CorredorAdapter adapter;

    private ListView lviCorredores;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_main_2, container, false);

        pgbWait = (ProgressBar) view.findViewById(R.id.pgbWait);
        lviCorredores = (ListView) view.findViewById(R.id.lviLinhas);

        // The same layout serves several list screens, so this list is given its own id to keep it
        // apart from the lists of sibling fragments.
        lviCorredores.setId(R.id.lvi_corredores_favoritos);
        lviCorredores.setOnItemClickListener(this);

        // The task starts only after lviCorredores and pgbWait are found, because onPostExecute
        // uses both.
        new CorredorTask().execute();

        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CorredorBean corredor = (CorredorBean) parent.getItemAtPosition(position);

        Intent intent = new Intent(view.getContext(), PontoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("corredor", corredor);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Classe interna que recebe a responsabilidade de executar o serviço em backgroud
     */
    class CorredorTask extends AsyncTask<Void, Void, List<CorredorBean>> {

        @Override
        protected List<CorredorBean> doInBackground(Void... params) {
            CorredorFacade facade = new CorredorFacade(CorredoresFavoritosFragment.this.getActivity());
            // Runs on a worker thread with the hosting activity as the facade's context; this
            // screen passes true, where the all-corridors screen passes null.
            return facade.getCorredores(true);
        }

        @Override
        protected void onPostExecute(List<CorredorBean> corredores) {
            // A fragment that has left its activity has no context to build the rows with.
            if (getActivity() == null) return;
            lviCorredores.setAdapter(new CorredorAdapter(getActivity(), 0, corredores));

            // The spinner is hidden only once the adapter is in place.
            pgbWait.setVisibility(View.GONE);
        }

    }
}
