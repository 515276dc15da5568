package app.update;

import B1.h_2;

import L1.e_2;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import app.dao.FavoritesDao;
import app.database.DatabaseHelper;
import app.model.FavoriteItem;
import app.model.RouteInfo;
import app.model.Selection;
import app.network.HttpClientHelper;

import br.com.f3.urbes.activities.LinhaActivity;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipInputStream;

import collection.f;

import org.json.JSONException;
import org.json.JSONObject;

import z.i_2;
import z.j_2;
import z.k_2;
import z.l_2;
import z.m_2;
import z.n_2;

public final class VersionUpdateTask extends AsyncTask {
	public byte[] downloadedBytes;
	public boolean updating = false;
	public final Context context;
	public Handler callbackHandler;
	public Handler progressHandler;
	public boolean skipCheck;

	public VersionUpdateTask(Context context) {
		this.context = context;
	}

	public static String fetchRemoteVersion() throws IOException, JSONException {
		Log.i("TRANSIT-APP", "CHECKING VERSION...");
		String url = "https://api.transit.example:8443/appservice/getlatestversioninfov2?nocache="
				+ String.valueOf(System.currentTimeMillis());
		HttpClientHelper helper = new HttpClientHelper();
		helper.retryCount = 0;
		String body = helper.executeRequest(url, null).m().n();
		return new JSONObject(body).get("version").toString();
	}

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
			return new String(text, "US-ASCII");
		} finally {
			zipInput.close();
			output.flush();
			output.close();
			input.close();
		}
	}

	public final void showUpdateNotification() {
		ArrayList actions = new ArrayList<>();
		ArrayList personList = new ArrayList<>();
		ArrayList invisibleActions = new ArrayList<>();
		Notification notification = new Notification();
		notification.when = System.currentTimeMillis();
		notification.audioStreamType = -1;
		ArrayList people = new ArrayList<>();
		notification.flags |= 0x10;
		Context context = this.context;
		String title = context.getResources().getString(2131755043);
		CharSequence contentTitle = title;
		if (contentTitle != null && title.length() > 5120) {
			contentTitle = title.subSequence(0, 5120);
		}
		String text = context.getString(2131755219);
		CharSequence contentText = text;
		if (contentText != null && text.length() > 5120) {
			contentText = text.subSequence(0, 5120);
		}
		notification.icon = 2131623970;
		Intent intent = new Intent(context, LinhaActivity.class);
		intent.setFlags(603979776);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 147458116, intent, 134217728);
		notification.flags |= 0x10;
		NotificationManager notificationManager = (NotificationManager) context.getSystemService("notification");
		new ArrayList<>();
		Bundle extras = new Bundle();
		int sdk = Build.VERSION.SDK_INT;
		Notification.Builder builder;
		if (sdk >= 26) {
			builder = m_2.a(context, null);
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setWhen(notification.when).setSmallIcon(notification.icon, notification.iconLevel)
				.setContent(notification.contentView).setTicker(notification.tickerText, null)
				.setVibrate(notification.vibrate)
				.setLights(notification.ledARGB, notification.ledOnMS, notification.ledOffMS)
				.setOngoing((notification.flags & 2) != 0).setOnlyAlertOnce((notification.flags & 8) != 0)
				.setAutoCancel((notification.flags & 0x10) != 0).setDefaults(notification.defaults)
				.setContentTitle(contentTitle).setContentText(contentText).setContentInfo(null)
				.setContentIntent(contentIntent).setDeleteIntent(notification.deleteIntent)
				.setFullScreenIntent(null, (notification.flags & 0x80) != 0)
				.setNumber(0).setProgress(0, 0, false);
		k_2.b(builder, null);
		builder.setSubText(null).setUsesChronometer(false).setPriority(0);
		Iterator actionIterator = actions.iterator();
		if (actionIterator.hasNext()) {
			actionIterator.next().getClass();
			throw new ClassCastException();
		}
		builder.setShowWhen(true);
		i_2.i(builder, false);
		i_2.g(builder, null);
		i_2.j(builder, null);
		i_2.h(builder, false);
		j_2.b(builder, null);
		j_2.c(builder, 0);
		j_2.f(builder, 0);
		j_2.d(builder, null);
		j_2.e(builder, notification.sound, notification.audioAttributes);
		if (sdk < 28) {
			int size = personList.size();
			ArrayList converted = new ArrayList<>(size);
			Iterator personIterator = personList.iterator();
			if (personIterator.hasNext()) {
				personIterator.next().getClass();
				throw new ClassCastException();
			}
			int convertedSize = converted.size();
			int combinedSize = people.size() + convertedSize;
			f merged = new f(combinedSize);
			merged.addAll(converted);
			merged.addAll(people);
			people = new ArrayList<>(merged);
		}
		if (!people.isEmpty()) {
			Iterator peopleIterator = people.iterator();
			while (peopleIterator.hasNext()) {
				j_2.a(builder, (String) peopleIterator.next());
			}
		}
		Bundle builderExtras;
		if (invisibleActions.size() > 0) {
			builderExtras = new Bundle();
			Bundle carExtensions = builderExtras.getBundle("android.car.EXTENSIONS");
			if (carExtensions == null) {
				carExtensions = new Bundle();
			}
			Bundle carExtensionsCopy = new Bundle(carExtensions);
			Bundle invisibleActionsBundle = new Bundle();
			if (invisibleActions.size() > 0) {
				Integer.toString(0);
				if (invisibleActions.get(0) == null) {
					new Bundle();
					throw null;
				}
				throw new ClassCastException();
			}
			carExtensions.putBundle("invisible_actions", invisibleActionsBundle);
			carExtensionsCopy.putBundle("invisible_actions", invisibleActionsBundle);
			builderExtras.putBundle("android.car.EXTENSIONS", carExtensions);
			extras.putBundle("android.car.EXTENSIONS", carExtensionsCopy);
		} else {
			builderExtras = null;
		}
		int currentSdk = Build.VERSION.SDK_INT;
		if (currentSdk >= 24) {
			builder.setExtras(builderExtras);
			l_2.e(builder, null);
		}
		if (currentSdk >= 26) {
			m_2.b(builder, 0);
			m_2.e(builder, null);
			m_2.f(builder, null);
			m_2.g(builder, 0L);
			m_2.d(builder, 0);
			if (!TextUtils.isEmpty(null)) {
				builder.setSound(null).setDefaults(0).setLights(0, 0, 0).setVibrate(null);
			}
		}
		if (currentSdk >= 28) {
			Iterator personIterator = personList.iterator();
			if (personIterator.hasNext()) {
				personIterator.next().getClass();
				throw new ClassCastException();
			}
		}
		if (currentSdk >= 29) {
			n_2.a(builder, true);
			n_2.b(builder, null);
		}
		Notification built;
		if (currentSdk >= 26) {
			built = builder.build();
		} else if (currentSdk >= 24) {
			built = builder.build();
		} else {
			builder.setExtras(extras);
			built = builder.build();
		}
		built.flags |= 0x10;
		notificationManager.notify(147458116, built);
	}

	public final byte[] downloadUpdate(String version) throws IOException {
		Log.i("TRANSIT-APP", "GETTING NEW VERSION...");
		String url = "https://api.transit.example:8443/appservice/getlatestversiondatav2?versao="
				+ URLEncoder.encode(version, "UTF-8") + "&nocache=" + String.valueOf(System.currentTimeMillis());
		HttpClientHelper helper = new HttpClientHelper();
		helper.retryCount = 0;
		h_2 body = helper.executeRequest(url, null).g;
		long fileLength = body.k();
		Log.i("TRANSIT-APP", "GETTING NEW VERSION fileLength " + fileLength);
		InputStream input = body.m().j();
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		long total = 0L;
		while (true) {
			int read = input.read(buffer);
			if (read == -1) {
				break;
			}
			total += (long) read;
			sendProgress(String.format(context.getString(2131755073), Integer.valueOf((int) (100L * total / fileLength))));
			output.write(buffer, 0, read);
		}
		output.flush();
		output.close();
		input.close();
		return output.toByteArray();
	}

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
		SQLiteDatabase database = new DatabaseHelper(context, DatabaseHelper.DATABASE_VERSION).getWritableDatabase();
		database.beginTransaction();
		database.setTransactionSuccessful();
		database.endTransaction();
		database.close();
		String result = "";
		if (!skipCheck) {
			SharedPreferences preferences = this.context.getSharedPreferences("PREF_TARIFA", 0);
			Long lastCheck = preferences.getLong("lastCheckVersion", 0L);
			L1.n_2 lastCheckTime = new L1.n_2(lastCheck);
			long currentTimeMillis = System.currentTimeMillis();
			L1.n_2 now = new L1.n_2(currentTimeMillis);
			M1.f elapsed = new L1.i_2();
			AtomicReference reference = e_2.a;
			long lastCheckMillis = lastCheckTime.b();
			elapsed.a = E1.e_2.n0(now.b(), lastCheckMillis);
			if (elapsed.a / 60000L <= 5L) {
				Log.i("TRANSIT-APP", "SKIP UPDATE REMAIN " + (5L - elapsed.a / 60000L));
				return result;
			}
			SharedPreferences.Editor editor = preferences.edit();
			editor.putLong("lastCheckVersion", System.currentTimeMillis());
			editor.commit();
		}
		if (!updating) {
			updating = true;
			try {
				new Thread(new B0.h_2(21, this)).start();
				sendProgress(this.context.getString(2131755319));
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
					SQLiteDatabase updatedDatabase = new DatabaseHelper(this.context, DatabaseHelper.DATABASE_VERSION).getWritableDatabase();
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

	public final void notifyFinished(String result) {
		super.onPostExecute(result);
		Handler handler = this.callbackHandler;
		if (handler != null) {
			handler.sendEmptyMessage(0);
		}
	}

	public final void sendProgress(String text) {
		Handler handler = this.progressHandler;
		if (handler == null) {
			return;
		}
		Message message = new Message();
		message.obj = text;
		handler.sendMessage(message);
	}

	public final void applyUpdate(String script) {
		Log.i("TRANSIT-APP", "UPDATING VERSION...");
		Context context = this.context;
		FavoritesDao favoritesDao = new FavoritesDao(24, context, false);
		FavoritesDao selectionDao = new FavoritesDao(context);
		androidx.emoji2.text.m_2 routeDao = new androidx.emoji2.text.m_2(context, false);
		ArrayList favorites = favoritesDao.listFavorites(true);
		ArrayList selections = selectionDao.listSelections(Boolean.TRUE);
		ArrayList routes = routeDao.e("1");
		SQLiteDatabase database = new DatabaseHelper(context, DatabaseHelper.DATABASE_VERSION).getWritableDatabase();
		database.beginTransaction();
		String[] statements = script.split(";");
		for (String statement : statements) {
			database.execSQL(statement);
		}
		database.setVersion(database.getVersion() + 1);
		database.setTransactionSuccessful();
		database.endTransaction();
		database.close();
		// restore the flags that the update script may have reset
		for (FavoriteItem item : (ArrayList<FavoriteItem>) favorites) {
			try {
				favoritesDao.markFavorite(item.id, true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		for (Selection selection : (ArrayList<Selection>) selections) {
			try {
				selectionDao.markSelection(Integer.parseInt(selection.name), true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		for (RouteInfo route : (ArrayList<RouteInfo>) routes) {
			try {
				routeDao.i(Integer.parseInt(route.routeId), true);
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

	public VersionUpdateTask(Context context, Handler progressHandler, Handler callbackHandler, boolean skipCheck) {
		this(context);
		this.callbackHandler = callbackHandler;
		this.progressHandler = progressHandler;
		this.skipCheck = skipCheck;
	}
}
