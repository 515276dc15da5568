package br.com.f3.urbes.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.f3.urbes.R;
import br.com.f3.urbes.adapter.CorredorAdapter;
import br.com.f3.urbes.bean.CorredorBean;
import br.com.f3.urbes.bean.PontoBean;
import br.com.f3.urbes.component.FavoriteButton;
import br.com.f3.urbes.facade.CorredorFacade;
import br.com.f3.urbes.facade.PontoFacade;
import br.com.f3.urbes.fragment.CorredoresFavoritosFragment;
import br.com.f3.urbes.fragment.CorredoresTodosFragment;
import br.com.f3.urbes.fragment.PontosFavoritosFragment;

import java.util.ArrayList;
import java.util.List;

public class CorredorActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    private EditText texSearch = null;
    private InputMethodManager inputMethod;
    /**
     * Holds the last expanded action item so onPause can collapse it.
     */
    private static MenuItem menuItem;
    private List<CorredorBean> corredoresNaoFavoritos = new ArrayList<CorredorBean>();
    private List<CorredorBean> corredoresFavoritos = new ArrayList<CorredorBean>();
    private SharedPreferences settings;
    private TabsAdapter mTabsAdapter;
    private ViewPager mViewPager;
    private Menu menu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A ViewPager built in code needs an id, or FragmentPagerAdapter cannot tag and restore
        // its fragments.
        mViewPager = new ViewPager(this);
        mViewPager.setId(R.id.pager);

        mViewPager.setDrawingCacheBackgroundColor(getResources().getColor(android.R.color.black));
        mViewPager.setBackgroundColor(getResources().getColor(android.R.color.black));
        setContentView(mViewPager);
        final ActionBar bar = getSupportActionBar();
        bar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        bar.setDisplayHomeAsUpEnabled(true);
        bar.setLogo(R.mipmap.ic_acb_icon);
        bar.setIcon(android.R.color.transparent);
        bar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.backgroud_grey)));
        mTabsAdapter = new TabsAdapter(this, mViewPager);
        mTabsAdapter.addTab(bar.newTab().setIcon(getResources().getDrawable(R.mipmap.ic_corredor)), CorredoresTodosFragment.class, null);
        mTabsAdapter.addTab(bar.newTab().setIcon(getResources().getDrawable(R.mipmap.ic_corredor_favorito)), CorredoresFavoritosFragment.class,
                null);
        mTabsAdapter.addTab(bar.newTab().setIcon(getResources().getDrawable(R.mipmap.ic_ponto_favorito)), PontosFavoritosFragment.class, null);

        settings = getSharedPreferences("tour", Context.MODE_PRIVATE);

    }

    /***
     * Quando a activity perder o foco
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (menuItem != null) {
            menuItem.collapseActionView();
        }
        if (texSearch != null) {
            // Clearing the text also fires the TextWatcher added on expand, which runs Search with
            // no query and restores the full list.
            texSearch.setText("");
        }
        // inputMethod is assigned only after texSearch in the expand handlers, so a non-null
        // inputMethod means texSearch is set as well.
        if (inputMethod != null)
            inputMethod.hideSoftInputFromWindow(texSearch.getApplicationWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    @Override
    protected void onResume() {
        super.onResume();
        final CorredorFacade corredorFacade = new CorredorFacade(this);
        corredoresNaoFavoritos = corredorFacade.getCorredores(null);
        corredoresFavoritos = corredorFacade.getCorredores(true);

        // Caches are reloaded on every resume, but lists are refreshed only when their views exist
        // in the current layout.
        if (findViewById(R.id.lvi_corredores_favoritos) != null)
            new FavoriteTask().execute();

        if (findViewById(R.id.lvi_pontos_bairro) != null)
            new PontoTask().execute();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {

        // Items are added in this order so that getItem(0) is this search and getItem(1) the
        // number search.
        MenuItem menuSearch = menu.add(Menu.NONE, 102, Menu.NONE, getText(R.string.option_menu_search));
        menuSearch.setIcon(R.mipmap.ic_action_search_light)
                .setActionView(R.layout.collapsible_edittext)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        menu.getItem(0).setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            private InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

            @Override
            public boolean onMenuItemActionExpand(MenuItem itemExpand) {

                // Collapses the number search before this one opens, so only one search field is
                // expanded at a time. The shared texSearch field is first pointed at the other
                // item's view to clear it, then reassigned below to this item's own field.
                texSearch = (EditText) menu.getItem(1).getActionView().findViewById(R.id.texSearch);
                if (texSearch != null) {
                    texSearch.setText("");
                    menu.getItem(1).collapseActionView();
                }
                inputMethod = inputMethodManager;
                menuItem = itemExpand;
                texSearch = (EditText) itemExpand.getActionView().findViewById(R.id.texSearch);
                texSearch.requestFocus();
                // The keyboard is requested 100 ms later, after the expanded action view has taken
                // focus; calling showSoftInput right away may have no effect.
                texSearch.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                                .showSoftInput(texSearch, InputMethodManager.SHOW_IMPLICIT);
                    }
                }, 100);
                texSearch.setTextColor(getResources().getColor(R.color.text_grey_2));
                texSearch.setHintTextColor(getResources().getColor(R.color.linha_info_item_border));

                texSearch.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // An empty field runs Search with no arguments, which yields the whole
                        // cached list for the current tab. Otherwise the text is copied into a
                        // String and used as the filter.
                        if (s.length() == 0)
                            new Search().execute();
                        else {
                            char[] chars = new char[s.length()];
                            s.getChars(0, s.length(), chars, 0);
                            new Search().execute(String.valueOf(chars));
                        }
                    }
                });

                // Returning true lets the expansion go ahead.
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem itemCollapse) {
                if (inputMethod != null)
                    inputMethod.hideSoftInputFromWindow(texSearch.getApplicationWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
                texSearch.setText("");
                // Clearing on collapse resets the field for the next expand; on the text search it
                // also restores the full list through the watcher.
                return true;
            }
        });


        MenuItem menuPonto = menu.add(Menu.NONE, 103, Menu.NONE, getText(R.string.option_menu_place));
        menuPonto.setIcon(R.mipmap.ic_ponto)
                .setActionView(R.layout.collapsible_edittext_ponto)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);

        menu.getItem(1).setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            private InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

            @Override
            public boolean onMenuItemActionExpand(MenuItem itemExpand) {
                // Mirror of the search item's expand handler: clears and collapses item 0 before
                // taking over texSearch. The listeners are attached by index, so the text search
                // must stay at index 0 and the number search at index 1.
                texSearch = (EditText) menu.getItem(0).getActionView().findViewById(R.id.texSearch);
                if (texSearch != null) {
                    texSearch.setText("");
                    menu.getItem(0).collapseActionView();
                }

                inputMethod = inputMethodManager;
                menuItem = itemExpand;
                texSearch = (EditText) itemExpand.getActionView().findViewById(R.id.texSearch);
                InputFilter filters[] = new InputFilter[1];
                // Limits the number search to at most 5 digits and shows a Search key on the
                // keyboard.
                filters[0] = new InputFilter.LengthFilter(5);
                texSearch.setFilters(filters);
                texSearch.setInputType(InputType.TYPE_CLASS_NUMBER);
                texSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
                texSearch.requestFocus();
                texSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        // Several action ids are accepted, including IME_NULL for a hardware
                        // Enter, so any keyboard confirm starts the lookup.
                        if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                                actionId == EditorInfo.IME_NULL ||
                                actionId == EditorInfo.IME_ACTION_DONE ||
                                actionId == EditorInfo.IME_ACTION_GO) {
                            new SearchPontoTask().execute(texSearch);
                            return true;
                        }
                        return false;
                    }
                });
                texSearch.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                                .showSoftInput(texSearch, InputMethodManager.SHOW_IMPLICIT);
                    }
                }, 100);
                texSearch.setTextColor(getResources().getColor(R.color.text_grey_2));
                texSearch.setHintTextColor(getResources().getColor(R.color.linha_info_item_border));


                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem itemCollapse) {
                if (inputMethod != null)
                    inputMethod.hideSoftInputFromWindow(texSearch.getApplicationWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
                texSearch.setText("");
                return true;
            }
        });

        this.menu = menu;
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        // List rows must be CorredorBean; the chosen one is passed to PontoActivity under
        // "corredor".
        CorredorBean corredor = (CorredorBean) parent
                .getItemAtPosition(position);
        Intent myIntent = new Intent(view.getContext(), PontoActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("corredor", corredor);
        myIntent.putExtras(mBundle);
        startActivity(myIntent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // handle item selection
        switch (item.getItemId()) {
            // Up finishes this activity, then falls through to the default handling.
            case android.R.id.home:
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }


    public void onFavoriteClick(View v) {
        CorredorFacade corredorFacade = new CorredorFacade(this);
        //Seta o estado final do botão
        FavoriteButton button = (FavoriteButton) v;
        int currentTabPosition = this.getSupportActionBar().getSelectedTab().getPosition();
        // The view tag must hold the corridor id as a numeric string, or parseInt throws. The
        // button takes whatever state updateCorredor returns, given the state it had before.
        button.setSelected(corredorFacade.updateCorredor(Integer.parseInt(String.valueOf(v.getTag())), button.isSelected()));
        if (!button.isSelected())
            v.startAnimation(AnimationUtils.loadAnimation(this, R.anim.scale_in));
        // On tab 0 the lists are always reloaded. On tab 1 they are reloaded only when the button
        // ends up selected. On tab 2 the fragment's own PontoTask is run instead.
        if (currentTabPosition == 0)
            new FavoriteTask().execute();
        else if (currentTabPosition == 1) {
            if (button.isSelected())
                new FavoriteTask().execute();
        } else if (currentTabPosition == 2) {
            PontosFavoritosFragment fragment = (PontosFavoritosFragment) mTabsAdapter.getItem(2);
            fragment.new PontoTask().execute();
        }
    }

    public void onFavoritePontoClick(View v) {
        FavoriteButton button = (FavoriteButton) v;
        button.changeResource();
        if (!button.isSelected())
            v.startAnimation(AnimationUtils.loadAnimation(this, R.anim.scale_in));

        // The tag and the negated selected state become the two arguments that make PontoTask
        // update the point before reloading.
        new PontoTask().execute(String.valueOf(v.getTag()), !button.isSelected());
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    public class PontoTask extends AsyncTask<Object, Void, List<PontoBean>> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }


        @Override
        protected List<PontoBean> doInBackground(Object... params) {

            PontoFacade pontoFacade = new PontoFacade(CorredorActivity.this);

            // With two arguments the point is updated first; with none, the list is only reloaded.
            // The flag is parsed from its string form, so a Boolean or "true"/"false" both work.
            if (params.length == 2) {
                pontoFacade.updatePonto(Integer.parseInt(String.valueOf(params[0])), Boolean.parseBoolean(String.valueOf(params[1])));
            }


            return pontoFacade.getPontos("1");

        }

        @Override
        protected void onPostExecute(List<PontoBean> result) {

            super.onPostExecute(result);
            ListView lviPontos = (ListView) findViewById(R.id.lvi_pontos_bairro);
            // The list must already have an ArrayAdapter of PontoBean. It is cleared and refilled
            // so the same adapter instance stays on the list.
            ArrayAdapter<PontoBean> adapterTmp = (ArrayAdapter<PontoBean>) lviPontos.getAdapter();
            adapterTmp.clear();
            for (PontoBean pontoTmp : result) {
                adapterTmp.add(pontoTmp);
            }


        }


    }

    /**
     * Keeps action bar tabs and pager pages in step. Swiping selects the tab, and selecting a tab
     * moves the pager.
     */
    class TabsAdapter extends FragmentPagerAdapter implements
            ActionBar.TabListener, ViewPager.OnPageChangeListener {

        private final Context mContext;
        private final ActionBar mActionBar;
        private final ViewPager mViewPager;
        private final ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();
        /**
         * Index of the selected tab. ActionBar calls onTabUnselected for the old tab before
         * onTabSelected for the new one, so onTabUnselected still sees the tab being left.
         */
        public int position;

        class TabInfo {
            private final Class<?> clss;
            private final Bundle args;

            TabInfo(Class<?> _class, Bundle _args) {
                clss = _class;
                args = _args;
            }
        }

        public TabsAdapter(AppCompatActivity activity, ViewPager pager) {
            super(activity.getSupportFragmentManager());
            mContext = activity;
            mActionBar = activity.getSupportActionBar();
            mViewPager = pager;
            mViewPager.setAdapter(this);
            mViewPager.setOnPageChangeListener(this);
        }


        public void addTab(ActionBar.Tab tab, Class<?> clss, Bundle args) {
            TabInfo info = new TabInfo(clss, args);
            tab.setTag(info);
            tab.setTabListener(this);
            mTabs.add(info);
            mActionBar.addTab(tab);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mTabs.size();
        }

        @Override
        public Fragment getItem(int position) {
            TabInfo info = mTabs.get(position);
            return Fragment.instantiate(mContext, info.clss.getName(), info.args);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            mActionBar.setSelectedNavigationItem(position);

        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
            Object tag = tab.getTag();
            for (int i = 0; i < mTabs.size(); i++) {
                // Tags are matched by identity against the TabInfo set in addTab.
                if (mTabs.get(i) == tag) {
                    mViewPager.setCurrentItem(i);
                    position = i;
                }
            }
            // The corridor text search is hidden on the favourite points tab and shown again when
            // that tab is left.
            if (position == 2)
                menu.getItem(0).setVisible(false);

        }

        @Override
        public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
            // Leaving a corridor tab puts a fresh adapter with the full cached list on it,
            // dropping any search filter.
            if (position == 0) {
                ListView lviCorredoresTodos = (ListView) findViewById(R.id.lvi_corredores_todos);
                lviCorredoresTodos.setAdapter(new CorredorAdapter(CorredorActivity.this, 0, corredoresNaoFavoritos));


            } else if (position == 1) {
                ListView lviCorredoresFavoritos = (ListView) findViewById(R.id.lvi_corredores_favoritos);
                lviCorredoresFavoritos.setAdapter(new CorredorAdapter(CorredorActivity.this, 0, corredoresFavoritos));

            } else if (position == 2) {
                new PontoTask().execute();
                menu.getItem(0).setVisible(true);
            }
        }

        @Override
        public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {

        }
    }

    class Search extends AsyncTask<String, Void, List<CorredorBean>> {

        ListView lviTmp;
        ArrayAdapter<CorredorBean> adapterTmp = null;

        @Override
        protected List<CorredorBean> doInBackground(String... params) {
            // Tab 0 filters all corridors and tab 1 the favourites. On any other tab lviTmp stays
            // null, the result is null and onPostExecute does nothing.
            int currentTabPosition = getSupportActionBar().getSelectedTab().getPosition();

            List<CorredorBean> corredoresTmp = null;
            List<CorredorBean> corredores = null;

            if (currentTabPosition == 0) {
                corredoresTmp = corredoresNaoFavoritos;
                lviTmp = (ListView) findViewById(R.id.lvi_corredores_todos);
            } else if (currentTabPosition == 1) {
                corredoresTmp = corredoresFavoritos;
                lviTmp = (ListView) findViewById(R.id.lvi_corredores_favoritos);
            }

            if (lviTmp != null) {
                corredores = new ArrayList<>();
                if (params.length > 0) {
                    for (int i = 0; i < corredoresTmp.size(); i++) {
                        // Case-insensitive substring match on descricao, e.g. "cen" matches
                        // "Centro".
                        if (corredoresTmp.get(i).descricao.toUpperCase().contains(String.valueOf(params[0]).toUpperCase()))
                            corredores.add(corredoresTmp.get(i));
                    }
                } else {
                    // An empty query returns the cached list itself rather than a filtered copy.
                    corredores = corredoresTmp;
                }
            }

            return corredores;
        }

        @Override
        protected void onPostExecute(List<CorredorBean> result) {
            if (result != null) {

                lviTmp.setAdapter(new CorredorAdapter(CorredorActivity.this, 0, result));

            }

        }
    }


    /**
     * The background step does no work; the reload happens in onPostExecute, on the main thread.
     * Both cached lists are refreshed and only the lists currently in the layout are refilled.
     */
    class FavoriteTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            CorredorFacade corredorFacade = new CorredorFacade(CorredorActivity.this);
            corredoresNaoFavoritos = corredorFacade.getCorredores(null);
            corredoresFavoritos = corredorFacade.getCorredores(true);
            ArrayAdapter<CorredorBean> adapterTmp;

            ListView lviCorredoresFavoritos = (ListView) findViewById(R.id.lvi_corredores_favoritos);
            if (lviCorredoresFavoritos != null) {
                adapterTmp = (ArrayAdapter<CorredorBean>) lviCorredoresFavoritos.getAdapter();
                adapterTmp.clear();
                for (CorredorBean corredorTmp : corredoresFavoritos)
                    adapterTmp.add(corredorTmp);
            }

            ListView lviCorredoresNaoFavoritos = (ListView) findViewById(R.id.lvi_corredores_todos);
            if (lviCorredoresNaoFavoritos != null) {
                adapterTmp = (ArrayAdapter<CorredorBean>) lviCorredoresNaoFavoritos.getAdapter();
                adapterTmp.clear();
                for (CorredorBean corredorTmp : corredoresNaoFavoritos)
                    adapterTmp.add(corredorTmp);
            }

        }
    }

    /*Task para pesquisar pontos de acordo com o número informado*/
    class SearchPontoTask extends AsyncTask<EditText, Void, PontoBean> {

        EditText textSearch;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected PontoBean doInBackground(EditText... params) {

            PontoFacade pontoFacade = new PontoFacade(CorredorActivity.this);
            // Points the activity's texSearch at the field passed in, so onPostExecute clears or
            // hides the keyboard for that field.
            texSearch = params[0];


            return pontoFacade.getPonto(texSearch.getText().toString());

        }

        @Override
        protected void onPostExecute(PontoBean result) {

            super.onPostExecute(result);
            // No point for that number: show a message and empty the field. Otherwise the keyboard
            // is hidden and LiveActivity is opened with the point and its corridor.
            if (result == null) {
                Toast.makeText(CorredorActivity.this, getText(R.string.point_not_found), Toast.LENGTH_LONG).show();
                texSearch.setText("");
            } else {
                if (inputMethod != null)
                    inputMethod.hideSoftInputFromWindow(texSearch.getApplicationWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
                Intent myIntent = new Intent(CorredorActivity.this, LiveActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("ponto", result);
                mBundle.putSerializable("corredor", result.corredor);
                myIntent.putExtras(mBundle);
                startActivity(myIntent);
            }
        }
    }

}
