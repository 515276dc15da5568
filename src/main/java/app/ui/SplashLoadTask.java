/*
 * Runs startup work for the splash screen, split by mode. Mode 0 writes the favourite line,
 * corridor and stop codes kept in StringSet storage into the database and sets the SHOW_ADSENSE
 * preference. Its onPostExecute then starts a VersionUpdateTask whose handlers write to the
 * version text view. Any other mode polls the activity's done flag from the worker thread, and
 * once it is set, opens LinhaActivity and finishes the splash.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.widget.TextView;

import app.dao.RouteDao;
import callbacks.HandlerCallback;
import app.dao.FavoritesDao;
import br.com.f3.urbes.bo.StringSet;
import app.update.VersionUpdateTask;
import br.com.f3.urbes.R;
import br.com.f3.urbes.activities.LinhaActivity;
import br.com.f3.urbes.activities.SplashActivity;

import java.util.Set;

public final class SplashLoadTask extends AsyncTask
{
    public final int mode;
    public final SplashActivity activity;

    public SplashLoadTask(SplashActivity activity, int mode) {
        super();
        this.mode = mode;
        this.activity = activity;
    }

    public final Object doInBackground(Object[] params) {
        switch (mode) {
            case 0:
                Void[] p = (Void[]) params;
                Context context = activity;
                // Each of the three syncs has its own try, so a failure in one, such as a missing
                // set or a non-numeric code, is logged and the next sync still runs. Codes are
                // stored as strings, converted with Integer.valueOf and marked favourite with
                // true.
                FavoritesDao lfDao = new FavoritesDao(context);
                {
                    try {
                        Set set = (Set) StringSet.get(context, "LINHAS_FAVORITAS");
                        for (Object o : set) {
                            String codLinha = (String) o;
                            Log.i("BUS-APP", "SYNC LIN_CODIGO " + codLinha);
                            lfDao.setLinhaFavorita(Integer.valueOf(codLinha), true);
                        }

                    } catch (Exception e) {
                        Log.e("BUS-APP", e.getMessage());
                    }

                }

                FavoritesDao cfDao = new FavoritesDao(context);
                {
                    try {
                        Set set = (Set) StringSet.get(context, "CORREDOR_FAVORITAS");
                        for (Object o : set) {
                            String codCorredor = (String) o;
                            Log.i("BUS-APP", "SYNC COR_CODIGO " + codCorredor);
                            cfDao.setCorredorFavorito(Integer.valueOf(codCorredor), true);
                        }
                    } catch (Exception e) {
                        Log.e("BUS-APP", e.getMessage());
                    }

                }

                RouteDao pfDao = new RouteDao(context);
                {
                    try {
                        Set set = (Set) StringSet.get(context, "PONTOS_FAVORITAS");
                        for (Object o : set) {
                            String codPonto = (String) o;
                            Log.i("BUS-APP", "SYNC PON_CODIGO " + codPonto);
                            pfDao.updatePonto(Integer.valueOf(codPonto), true);
                        }
                    } catch (Exception e) {
                        Log.e("BUS-APP", e.getMessage());
                    }
                }

                // commit writes synchronously, and this runs on the worker thread, so the UI does
                // not wait on it.
                SharedPreferences preferencias = context.getSharedPreferences("PREF_TARIFA", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferencias.edit();
                editor.putBoolean("SHOW_ADSENSE", true);
                editor.commit();
                return null;

            default:
                p = (Void[]) params;
                // Waits until the splash screen is done before opening the lines screen.
                while (true) {
                    SplashActivity splash = activity;
                    if (splash.done) {
                        splash.startActivity(new Intent(splash, LinhaActivity.class));
                        activity.finish();
                        return null;
                    }
                    try {
                        // Polls every 100 ms. An interrupt is printed and the loop carries on, so
                        // the task ends only once done becomes true.
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
        }
    }


    public void onPostExecute(Object o) {
        switch (mode) {
            case 0:
                o = (Void) o;
                SplashActivity splash = activity;
                TextView textView = (TextView) splash.findViewById(R.id.versaoTexto);
                // Starting the version check here means it runs only after the favourites sync in
                // doInBackground has finished.
                new VersionUpdateTask(splash, new Handler(new HandlerCallback(2, textView)),
                        new Handler(new SaldoCallback(this, 1, textView)), false)
                                .execute(new Void[0]);
                super.onPostExecute(o);
                return;

            default:
                super.onPostExecute(o);
                return;
        }
    }

}
