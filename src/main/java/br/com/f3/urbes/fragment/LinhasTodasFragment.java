/*
 * Shows every bus line, loaded off the main thread, and opens the line's details when one is
 * tapped. onCreateView finds the spinner and waiting text, then starts LinhaTask. The task shows
 * both, builds a LinhaAdapter from the facade's getLinhas(false) in the background, and back on
 * the main thread binds it to the list, wires the click handler and hides both again. A tap sends
 * the chosen LinhaBean to LinhaInfoActivity as the serializable extra "linha".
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

import br.com.f3.urbes.activities.LinhaInfoActivity;
import br.com.f3.urbes.R;
import br.com.f3.urbes.adapter.LinhaAdapter;
import br.com.f3.urbes.bean.LinhaBean;
import br.com.f3.urbes.facade.LinhasFacade;

/**
 * Fragmento responsável por exibir a lista de todas as linhas
 */
public class LinhasTodasFragment extends Fragment implements AdapterView.OnItemClickListener {

    LinhaAdapter adapter;
    ListView lviLinhas;
    ProgressBar pgbWait;
    View view;
    TextView tviAguarde;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.activity_main_2, container, false);

        pgbWait = (ProgressBar) view.findViewById(R.id.pgbWait);
        tviAguarde = (TextView) view.findViewById(R.id.tviAguarde);

        // onPreExecute runs on the main thread before execute returns and touches pgbWait and
        // tviAguarde, so both must be found first.
        new LinhaTask().execute();

        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LinhaBean linha = (LinhaBean) parent.getItemAtPosition(position);

        Intent intent = new Intent(view.getContext(), LinhaInfoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("linha", linha);
        intent.putExtras(bundle);
        view.getContext().startActivity(intent);
    }

    /**
     * Classe interna que recebe a responsabilidade de executar o serviço em backgroud
     */
    class LinhaTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            tviAguarde.setVisibility(View.VISIBLE);
            pgbWait.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            LinhasFacade facade = new LinhasFacade(view.getContext());
            // The adapter is built here off the main thread and stored in the field that
            // onPostExecute binds; false differs from the true the favorites screen passes.
            adapter = new LinhaAdapter(view.getContext(), 0, facade.getLinhas(false));

            return null;
        }

        @Override
        protected void onPostExecute(Void arg0) {
            // The list is looked up only here, so taps are handled only once the data has loaded.
            lviLinhas = (ListView) view.findViewById(R.id.lviLinhas);
            // The same layout serves several list screens, so this list is given its own id to
            // keep it apart from the lists of sibling fragments.
            lviLinhas.setId(R.id.lvi_linhas_todas);
            lviLinhas.setAdapter(adapter);
            lviLinhas.setOnItemClickListener(LinhasTodasFragment.this);
            pgbWait.setVisibility(View.GONE);
            tviAguarde.setVisibility(View.GONE);
        }

    }
}
