/*
 * Asks a server for its version string and, when that differs from the one stored in
 * SharedPreferences, downloads a zip, joins its entries into one SQL script and runs the script on
 * the app database. doInBackground runs the steps in order: throttle, fetchRemoteVersion,
 * downloadUpdate, extractVersionText and applyUpdate, then it stores the new version and notifies.
 * Status text goes to progressHandler through sendProgress, and the finish goes to callbackHandler
 * through notifyFinished. The result is the version in force at the end, or an empty string when
 * the check is skipped.
 */
package app.update;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import app.dao.RouteDao;
import app.dao.FavoritesDao;
import app.model.FavoriteItem;
import app.model.RouteInfo;
import app.model.Selection;
import app.network.HttpClientHelper;

import br.com.f3.urbes.bo.autoupdate.DBFile;
import br.com.f3.urbes.dao.MainDBOpenHelper;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.zip.ZipInputStream;

import okhttp3.ResponseBody;

import org.joda.time.Duration;
import org.joda.time.Instant;
import org.json.JSONException;
import org.json.JSONObject;

public final class VersionUpdateTask extends AsyncTask {
	/**
	 * The update server; the setting urbes.host.transit (a system property) points it elsewhere.
	 */
	public static final String HOST = System.getProperty("urbes.host.transit", "https://api.transit.example:8443");
	public byte[] downloadedBytes;
	/**
	 * While this is true, a second run on this instance logs and returns without checking.
	 */
	public boolean updating = false;
	public final Context context;
	public Handler callbackHandler;
	public Handler progressHandler;
	public boolean skipCheck;
	/**
	 * notifyFinished sets this on its first call and this class never clears it, so
	 * callbackHandler gets at most one message per instance.
	 */
	public boolean finishReported;

	public VersionUpdateTask(Context context) {
		this.context = context;
	}

	/**
	 * The nocache timestamp makes every URL unique, so no cache answers it. The version is read
	 * with toString, so a numeric value comes back as text, and a missing field throws
	 * JSONException.
	 */
	public static String fetchRemoteVersion() throws IOException, JSONException {
		Log.i("TRANSIT-APP", "CHECKING VERSION...");
		String url = HOST + "/appservice/getlatestversioninfov2?nocache="
				+ String.valueOf(System.currentTimeMillis());
		HttpClientHelper helper = new HttpClientHelper();
		helper.retryCount = 0;
		String body = helper.executeRequest(url, null).body().string();
		return new JSONObject(body).get("version").toString();
	}

	/**
	 * The bytes of every entry are appended in archive order and decoded as UTF-8, so several
	 * entries yield one joined text and no entries yield an empty string; the finally block closes
	 * the streams even when reading fails.
	 */
	public static String extractVersionText(byte[] data) throws IOException {
		Log.i("TRANSIT-APP", "READING RAW NEW VERSION...");
		InputStream input = new ByteArrayInputStream(data);
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		ZipInputStream zipInput = new ZipInputStream(new BufferedInputStream(input));
		try {
			while (zipInput.getNextEntry() != null) {
				ByteArrayOutputStream entryOutput = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				while (true) {
					int read = zipInput.read(buffer);
					if (read == -1) {
						break;
					}
					entryOutput.write(buffer, 0, read);
				}
				entryOutput.writeTo(output);
			}
			byte[] text = output.toByteArray();
			Log.i("TRANSIT-APP", "READING TEXT NEW VERSION...");
			return new String(text, "UTF-8");
		} finally {
			zipInput.close();
			output.flush();
			output.close();
			input.close();
		}
	}

	public final void showUpdateNotification() {
		DBFile.buildNotify(context);
	}

	/**
	 * The body is read in chunks of up to 1024 bytes. For example, with a fileLength of 2048, a
	 * first full chunk reports 100*1024/2048 = 50 percent; the product is taken in long arithmetic
	 * before the int cast.
	 */
	public final byte[] downloadUpdate(String version) throws IOException {
		Log.i("TRANSIT-APP", "GETTING NEW VERSION...");
		String url = HOST + "/appservice/getlatestversiondatav2?versao="
				+ URLEncoder.encode(version, "UTF-8") + "&nocache=" + String.valueOf(System.currentTimeMillis());
		HttpClientHelper helper = new HttpClientHelper();
		helper.retryCount = 0;
		ResponseBody body = helper.executeRequest(url, null).body();
		long fileLength = body.contentLength();
		Log.i("TRANSIT-APP", "GETTING NEW VERSION fileLength " + fileLength);
		InputStream input = body.byteStream();
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		long total = 0L;
		try {
			while (true) {
				int read = input.read(buffer);
				if (read == -1) {
					break;
				}
				total += (long) read;
				// a server that sends no length (-1) gets no percentage
				if (fileLength > 0) {
					sendProgress(String.format(context.getString(2131755073), Integer.valueOf((int) (100L * total / fileLength))));
				}
				output.write(buffer, 0, read);
			}
		} finally {
			input.close();
		}
		output.flush();
		output.close();
		return output.toByteArray();
	}

	/**
	 * When no version has been stored yet, this returns a fixed default string, so a first run
	 * downloads unless the server reports that same string. On an exception it logs and returns an
	 * empty string.
	 */
	public final String getLocalVersion() {
		try {
			return context.getSharedPreferences("PREF_TARIFA", 0)
					.getString("localVersion", "Wed Feb 20 16:18:38 GMT-03:00 2019");
		} catch (Exception e) {
			Log.e("TRANSIT-APP", e.getMessage());
			return "";
		}
	}

	@Override
	public final Object doInBackground(Object[] params) {
		Context context = this.context;
		SQLiteDatabase database = new MainDBOpenHelper(context, MainDBOpenHelper.DATABASE_NAME, null, MainDBOpenHelper.DATABASE_VERSION).getWritableDatabase();
		database.beginTransaction();
		database.setTransactionSuccessful();
		database.endTransaction();
		database.close();
		String result = "";
		if (!skipCheck) {
			SharedPreferences preferences = this.context.getSharedPreferences("PREF_TARIFA", 0);
			// getStandardMinutes truncates: 3 min 40 s after the last check it gives 3, so the
			// check is skipped and the log shows REMAIN 2, and 5 min 59 s still skips. A missing
			// stamp reads as 0, so the first run checks.
			Long lastCheck = preferences.getLong("lastCheckVersion", 0L);
			Instant lastCheckTime = new Instant(lastCheck);
			long currentTimeMillis = System.currentTimeMillis();
			Instant now = new Instant(currentTimeMillis);
			Duration elapsed = new Duration(lastCheckTime, now);
			if (elapsed.getStandardMinutes() <= 5L) {
				Log.i("TRANSIT-APP", "SKIP UPDATE REMAIN " + (5L - elapsed.getStandardMinutes()));
				return result;
			}
			// The stamp is written before any network work, so a failed check still waits out the
			// interval.
			SharedPreferences.Editor editor = preferences.edit();
			editor.putLong("lastCheckVersion", System.currentTimeMillis());
			editor.commit();
		}
		if (!updating) {
			updating = true;
			try {
				new Thread(new runnables.ActionRunnable(21, this)).start();
				sendProgress(this.context.getString(2131755319));
				// The local version stays the result unless the update completes, so callers get
				// the old string when the data is up to date or the check fails.
				result = getLocalVersion();
				String remoteVersion = fetchRemoteVersion();
				Log.i("TRANSIT-APP", "REMOTE VERSION IS " + remoteVersion);
				Log.i("TRANSIT-APP", "LOCAL VERSION IS " + result);
				if (remoteVersion.equals(result)) {
					Log.i("TRANSIT-APP", "VERSION IS UP TO DATE");
				} else {
					sendProgress(this.context.getString(2131755072));
					downloadedBytes = downloadUpdate(result);
					updating = false;
					sendProgress(this.context.getString(2131755246));
					String script = extractVersionText(downloadedBytes);
					sendProgress(this.context.getString(2131755318));
					// If any statement fails, applyUpdate throws and the catch below logs it;
					// localVersion is then not stored, so a later run tries the same update again.
					applyUpdate(script);
					try {
						SharedPreferences.Editor editor = this.context.getSharedPreferences("PREF_TARIFA", 0).edit();
						editor.putString("localVersion", remoteVersion);
						editor.commit();
						Log.i("TRANSIT-APP", "LOCAL VERSION NOW IS ".concat(remoteVersion));
					} catch (Exception e) {
						Log.e("TRANSIT-APP", e.getMessage());
					}
					// from here on the remote version is returned even if a later step fails
					result = remoteVersion;
					sendProgress(this.context.getString(2131755317));
					showUpdateNotification();
					SQLiteDatabase updatedDatabase = new MainDBOpenHelper(this.context, MainDBOpenHelper.DATABASE_NAME, null, MainDBOpenHelper.DATABASE_VERSION).getWritableDatabase();
					updatedDatabase.beginTransaction();
					updatedDatabase.setTransactionSuccessful();
					updatedDatabase.endTransaction();
					updatedDatabase.close();
				}
			} catch (Exception e) {
				Log.e("TRANSIT-APP", "VERIFY VERSION ERROR");
				e.printStackTrace();
			}
			updating = false;
		} else {
			Log.i("TRANSIT-APP", "SKIP UPDATE RUNNING...");
		}
		return result;
	}

	/**
	 * Synchronized so that two threads cannot both pass the finishReported check. The flag is set
	 * even when there is no handler, and the message sent has what 0.
	 */
	public final synchronized void notifyFinished(String result) {
		super.onPostExecute(result);
		Handler handler = this.callbackHandler;
		// the watchdog and the end of the task both come here: the finish is reported once
		if (finishReported) {
			return;
		}
		finishReported = true;
		if (handler != null) {
			handler.sendEmptyMessage(0);
		}
	}

	/**
	 * Each call sends a new Message carrying the text in obj; without a progressHandler it does
	 * nothing.
	 */
	public final void sendProgress(String text) {
		Handler handler = this.progressHandler;
		if (handler == null) {
			return;
		}
		Message message = new Message();
		message.obj = text;
		handler.sendMessage(message);
	}

	/**
	 * Favorite lines, favorite corridors and the points from getPontos("1") are read before the
	 * script runs. The statements and the version bump share one transaction, so one failing
	 * statement rolls back all of them and the error propagates.
	 */
	public final void applyUpdate(String script) {
		Log.i("TRANSIT-APP", "UPDATING VERSION...");
		Context context = this.context;
		FavoritesDao favoritesDao = new FavoritesDao(context);
		FavoritesDao selectionDao = new FavoritesDao(context);
		RouteDao routeDao = new RouteDao(context);
		ArrayList favorites = favoritesDao.getFavorites(true);
		ArrayList selections = selectionDao.getCorredores(Boolean.TRUE);
		ArrayList routes = routeDao.getPontos("1");
		SQLiteDatabase database = new MainDBOpenHelper(context, MainDBOpenHelper.DATABASE_NAME, null, MainDBOpenHelper.DATABASE_VERSION).getWritableDatabase();
		database.beginTransaction();
		try {
			// Splitting on every semicolon cuts a statement in two if a string literal in it holds
			// a semicolon.
			String[] statements = script.split(";");
			for (String statement : statements) {
				database.execSQL(statement);
			}
			database.setVersion(database.getVersion() + 1);
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
			database.close();
		}
		// restore the flags that the update script may have reset
		for (FavoriteItem item : (ArrayList<FavoriteItem>) favorites) {
			try {
				favoritesDao.setLinhaFavorita(item.id, true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		for (Selection selection : (ArrayList<Selection>) selections) {
			try {
				selectionDao.setCorredorFavorito(Integer.parseInt(selection.name), true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		for (RouteInfo route : (ArrayList<RouteInfo>) routes) {
			try {
				routeDao.updatePonto(Integer.parseInt(route.routeId), true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		Log.i("TRANSIT-APP", "VERSION UPDATED");
	}

	@Override
	public final void onPostExecute(Object result) {
		notifyFinished((String) result);
	}

	/**
	 * With skipCheck true, the five-minute throttle is bypassed and lastCheckVersion is left
	 * unchanged.
	 */
	public VersionUpdateTask(Context context, Handler progressHandler, Handler callbackHandler, boolean skipCheck) {
		this(context);
		this.callbackHandler = callbackHandler;
		this.progressHandler = progressHandler;
		this.skipCheck = skipCheck;
	}
}
