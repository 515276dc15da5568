/*
 * Checks a remote server for a newer copy of the transit database and, when one exists, downloads
 * a zip, concatenates its entries into one SQL script and runs it against the local SQLite
 * database. The AsyncTask's background step drives every stage and reports progress strings
 * through an optional message handler. A second thread acts as a watchdog and can end the task
 * early through the shared finish path. The version string, the fallback default and the
 * last-check time live in the "PREF_TARIFA" preferences. After a successful update a notification
 * that opens LinhaActivity is posted.
 */
package br.com.f3.urbes.bo.autoupdate;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import androidx.core.app.NotificationCompat;
import android.util.Log;

import br.com.f3.urbes.activities.LinhaActivity;
import br.com.f3.urbes.R;
import br.com.f3.urbes.bean.CorredorBean;
import br.com.f3.urbes.bean.LinhaBean;
import br.com.f3.urbes.bean.PontoBean;
import br.com.f3.urbes.bo.NetworkUtil;
import br.com.f3.urbes.dao.CorredorDAO;
import br.com.f3.urbes.dao.LinhaDAO;
import br.com.f3.urbes.dao.MainDBOpenHelper;
import br.com.f3.urbes.dao.PontoDAO;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.List;
import java.util.zip.ZipInputStream;

import okhttp3.Response;

import org.joda.time.Duration;
import org.joda.time.Instant;
import org.json.JSONObject;

public class DBFile extends AsyncTask<Void, Void, String> {

    /**
     * The update server; the setting urbes.host.updates (a system property) points it elsewhere.
     */
    public static final String HOST = System.getProperty("urbes.host.updates", "https://www.transit-updates.example:8443");

    private Context context;
    /**
     * Holds the raw zip bytes of the last download; it is only filled when the remote version
     * differs from the local one.
     */
    public byte [] data;
    /**
     * Stays true only while the version check and download run, so the watchdog fires only during
     * those network stages and not while the SQL is applied.
     */
    private boolean updatingVersion = false;
    public Handler onFinishHandler;
    private Handler onMessageHandler;
    private boolean forceUpdate;
    private boolean finishReported;

    /**
     * With this constructor both handlers stay null, so progress messages and the finish signal
     * are dropped and forceUpdate is false.
     */
    public DBFile(Context context) {
        this.context = context;
    }

    public DBFile(Context context, Handler onMessageHandler, Handler onFinishHandler, boolean forceUpdate){
        this(context);
        this.onFinishHandler = onFinishHandler;
        this.onMessageHandler = onMessageHandler;
        this.forceUpdate = forceUpdate;
    }

    private void sendMessage(String msg){

        // Without a handler, progress strings are discarded, so the update still runs with no UI
        // attached.
        if(onMessageHandler == null){
            return;
        }

        Message mensagem = new Message();
        mensagem.obj = msg;

        onMessageHandler.sendMessage(mensagem);

    }


    @Override
    protected String doInBackground(Void... params) {

        String localVersion = "",
                latestVersion;

        // Opening the database first lets the open helper create or upgrade it before any version
        // comparison.
        dbOpen();

        // When forceUpdate is true, skipInterval is not called at all, so the last-check time is
        // not refreshed by a forced run.
        if(!forceUpdate && skipInterval()){
            return localVersion;
        }

        if (!updatingVersion) {

            updatingVersion = true;

            try {

                // Watchdog: after two minutes (120000 ms), if the check or download is still
                // running, it reports a slow connection and calls onPostExecute from its own
                // thread; the synchronized guard there keeps the finish signal to one.
                new Thread(new Runnable() {

                    public void run() {
                        try {
                            Thread.sleep(120000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        if (updatingVersion) {
                            sendMessage("Conexão lenta, tentaremos mais tarde");
                            onPostExecute("");
                        }
                    }
                }).start();

                sendMessage(context.getString(R.string.verifying_version));

                localVersion = getLocalVersion();

                latestVersion = getLatestVersion();

                Log.i("F3-URBES", "REMOTE VERSION IS " + latestVersion);
                Log.i("F3-URBES", "LOCAL VERSION IS " + localVersion);

                // Any difference in the version strings, not only a newer one, triggers a
                // download.
                if (!latestVersion.equals(localVersion)) {

                    sendMessage(context.getString(R.string.downloading_new_version));

                    data = getLatestFile(localVersion);

                    // Cleared here so that a slow SQL apply after a finished download does not set
                    // off the watchdog.
                    updatingVersion = false;

                    sendMessage(context.getString(R.string.preparing));

                    String dbSQL = zipFileToString(data);

                    sendMessage(context.getString(R.string.updating));

                    updateDb(dbSQL);

                    updateLocalVersion(latestVersion);

                    localVersion = latestVersion;

                    sendMessage(context.getString(R.string.updated));

                    buildNotify(context);

                    dbOpen();

                } else {
                    Log.i("F3-URBES", "VERSION IS UP TO DATE");
                }

            }catch (Exception ex){
                Log.e("F3-URBES","VERIFY VERSION ERROR");
                ex.printStackTrace();
            }

            updatingVersion = false;

        }else{
            Log.i("F3-URBES", "SKIP UPDATE RUNNING...");
        }

        return localVersion;

    }

    @Override
    protected synchronized void onPostExecute(String s) {
        super.onPostExecute(s);
        // The watchdog and the end of the task both come here: the finish is reported once.
        if (finishReported) {
            return;
        }
        finishReported = true;
        if(onFinishHandler != null)
            onFinishHandler.sendEmptyMessage(0);
    }

    /**
     * Expects a JSON body with a "version" key; a missing key makes JSONObject.get throw, which
     * the caller's catch absorbs.
     */
    private String getLatestVersion() throws Exception {

        Log.i("F3-URBES", "CHECKING VERSION...");

        // The nocache parameter carries the current time so each request URL is unique and caches
        // along the way do not return an old answer.
        String url = String.format(HOST + "/urbesmobile/getlatestversioninfov2?nocache=%s",
                String.valueOf(System.currentTimeMillis()));

        String responseMessage =  NetworkUtil.instance().tryGet(url, null).body().string();

        JSONObject jsonResult = new JSONObject(responseMessage);

        return jsonResult.get("version").toString();

    }

    private byte [] getLatestFile(String localVersion) throws Exception {

        Log.i("F3-URBES", "GETTING NEW VERSION...");

        // The local version is sent so the server can choose what to return for that starting
        // point; it is URL-encoded because the stored string may contain spaces and symbols.
        String url = String.format(HOST + "/urbesmobile/getlatestversiondatav2?versao=%s&nocache=%s",
                 URLEncoder.encode(localVersion, "UTF-8"),
                String.valueOf(System.currentTimeMillis()));

        Response response =  NetworkUtil.instance().tryGet(url, null);

        long fileLength = response.body().contentLength();

        Log.i("F3-URBES", "GETTING NEW VERSION fileLength " + fileLength);

        InputStream input = response.body().byteStream();

        ByteArrayOutputStream output = new ByteArrayOutputStream();

        byte[] buffer = new byte[1024];

        int bytesRead = 0;
        long total = 0;

        try {
            while ((bytesRead = input.read(buffer)) != -1) {
                total += bytesRead;
                // A server that sends no length (-1) gets no percentage.
                if (fileLength > 0) {
                    // Example: 512 bytes read of a 2048-byte body gives (512 * 100) / 2048 = 25
                    // percent; multiplying before dividing keeps the integer result from
                    // collapsing to zero.
                    int progress = (int) ( (total * 100) / fileLength );
                    sendMessage(String.format(context.getString(R.string.downloading_new_version_percent), progress));
                }
                output.write(buffer, 0, bytesRead);
            }
        } finally {
            input.close();
        }

        output.flush();
        output.close();

        return output.toByteArray();

    }

    /**
     * All entries are appended in archive order into one buffer, so a multi-entry zip yields one
     * script whose parts follow that order.
     */
    private String zipFileToString(byte[] data) throws IOException {

        Log.i("F3-URBES", "READING RAW NEW VERSION...");

        InputStream is = new ByteArrayInputStream(data);

        ByteArrayOutputStream buffer = new ByteArrayOutputStream();

        ZipInputStream zis = new ZipInputStream(new BufferedInputStream(is));

        try {
            while (zis.getNextEntry() != null) {

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] tmp = new byte[1024];
                int i;

                while ((i = zis.read(tmp)) != -1) {
                    baos.write(tmp, 0, i);
                }

                baos.writeTo(buffer);

            }

            return readFile(buffer.toByteArray());

        }finally {
            zis.close();
            buffer.flush();
            buffer.close();
            is.close();
        }
    }

    private String readFile(byte[] data) throws IOException {
        Log.i("F3-URBES", "READING TEXT NEW VERSION...");
        return new String(data, "UTF-8");
    }

    /**
     * Getting a writable database makes the helper create or upgrade the file; the empty committed
     * transaction and close leave nothing open.
     */
    private void dbOpen(){

        SQLiteDatabase db = new MainDBOpenHelper(context,
                MainDBOpenHelper.DATABASE_NAME,
                null,
                MainDBOpenHelper.DATABASE_VERSION).getWritableDatabase();

        db.beginTransaction();
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();

    }

    /**
     * Favourite lines, corridors and stops are read before the script runs and written back
     * afterwards, because the script can replace the tables that hold those flags.
     */
    private void updateDb(String dbSQL){

        Log.i("F3-URBES", "UPDATING VERSION...");

        //Lista de favoritos temporária
        LinhaDAO linhaDAO = new LinhaDAO(context);
        CorredorDAO corredorDAO = new CorredorDAO(context);
        PontoDAO pontoDAO = new PontoDAO(context);

        List<LinhaBean> linhas = linhaDAO.getLinhas(true);
        List<CorredorBean> corredores = corredorDAO.getCorredores(true);
        List<PontoBean> pontos = pontoDAO.getPontos(true);


        SQLiteDatabase db = new MainDBOpenHelper(context,
                MainDBOpenHelper.DATABASE_NAME,
                null,
                MainDBOpenHelper.DATABASE_VERSION).getWritableDatabase();

        db.beginTransaction();
        try {
            // Statements are split on every semicolon and run one by one, since execSQL runs a
            // single statement.
            String[] queries = dbSQL.split(";");

            for(String query :  queries){
                db.execSQL(query);
            }

            //Incrementar a versão do banco
            db.setVersion(db.getVersion() + 1);
            db.setTransactionSuccessful();
        } finally {
            // Ending without setTransactionSuccessful rolls everything back; the exception then
            // propagates, so the favourites restore below is skipped.
            db.endTransaction();
            db.close();
        }

        //Restaurar a lista de favoritos
        linhaDAO.favoritarLinhas(linhas);
        corredorDAO.favoritarCorredores(corredores);
        pontoDAO.favoritarPontos(pontos);

        Log.i("F3-URBES", "VERSION UPDATED");
    }

    public String getLocalVersion(){

        String localVersion = "";

        try{

            SharedPreferences prefs = context.getSharedPreferences("PREF_TARIFA", Context.MODE_PRIVATE);

            // A device that has never updated gets this fixed default, which the first remote
            // check will almost surely not match, so the first run downloads data.
            localVersion = prefs.getString("localVersion", "Wed Feb 20 16:18:38 GMT-03:00 2019");


        }catch (Exception e){
            Log.e("F3-URBES", e.getMessage());
        }

        return localVersion;

    }

    /**
     * Returns true when the last check was too recent. The stored time defaults to 0, so the first
     * call sees a huge gap, returns false and records now.
     */
    public boolean skipInterval(){

        SharedPreferences.Editor editor;
        SharedPreferences prefs = context.getSharedPreferences("PREF_TARIFA", Context.MODE_PRIVATE);

        Long timeLastCheck = prefs.getLong("lastCheckVersion", 0);

        Instant i1 = new Instant(timeLastCheck);
        Instant i2 = new Instant(System.currentTimeMillis());
        Duration duration = new Duration(i1, i2);

        long minutesDiff = duration.getStandardMinutes();

        // getStandardMinutes truncates, so at least six whole minutes must pass; with 3 minutes
        // elapsed this returns true and logs 2 remaining.
        if(minutesDiff > 5) {
            editor = prefs.edit();
            editor.putLong("lastCheckVersion", System.currentTimeMillis());
            // commit writes synchronously, which is acceptable here because this runs on the
            // background thread.
            editor.commit();
            return false;
        }

        Log.i("F3-URBES", "SKIP UPDATE REMAIN " + (5 - duration.getStandardMinutes()));

        return true;

    }

    /**
     * Called only after updateDb returns normally, so a failed SQL apply never records the new
     * version.
     */
    public void updateLocalVersion(String newVersion){
        try{

            SharedPreferences.Editor editor;
            SharedPreferences prefs = context.getSharedPreferences("PREF_TARIFA", Context.MODE_PRIVATE);
            editor = prefs.edit();
            editor.putString("localVersion", newVersion);
            editor.commit();
            Log.i("F3-URBES", "LOCAL VERSION NOW IS " + newVersion);
        }catch (Exception e){
            Log.e("F3-URBES", e.getMessage());
        }
    }

    public static void buildNotify(Context context) {

        // A fixed ID makes each new update notification replace the previous one instead of
        // stacking.
        int notificationID = 147458116;

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                .setAutoCancel(true)
                .setContentTitle(context.getResources().getString(R.string.app_name))
                .setContentText(context.getString(R.string.notify_app_atualizado));

        mBuilder.setSmallIcon(R.mipmap.ic_notification_w);

        int SDK_INT = Build.VERSION.SDK_INT;

        Intent intent = new Intent(context, LinhaActivity.class);

        // CLEAR_TOP with SINGLE_TOP brings an existing LinhaActivity to the front instead of
        // starting another copy on top of it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // FLAG_UPDATE_CURRENT reuses the pending intent for this request code and refreshes its
        // extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationID, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        mBuilder.setContentIntent(pendingIntent);

        mBuilder.setAutoCancel(true);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Notification notificacao = mBuilder.build();

        notificacao.flags |= Notification.FLAG_AUTO_CANCEL;

        manager.notify(notificationID, notificacao);

    }
}
