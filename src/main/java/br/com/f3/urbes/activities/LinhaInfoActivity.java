/*
 * Shows the details of one bus line, passed in as the serialized "linha" extra. onCreate fills the
 * action bar and the first and last stop labels from that line, and starts the tour. Each onResume
 * reads the line's fares from the local TARIFA table and then starts a LoadTask. Taps on the going
 * or return layout, and the schedule menu item, pass the same line on to ItinerarioActivity or
 * HorarioActivity. colorDays highlights one day label for a given schedule entry.
 */
package br.com.f3.urbes.activities;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import br.com.f3.urbes.R;
import br.com.f3.urbes.bo.TourBO;

import br.com.f3.urbes.dao.MainDBOpenHelper;

import util.DatabaseUtil;

import java.util.Arrays;

import app.model.FavoriteDetail;
import app.model.FavoriteItem;
import app.model.TypeEntry;

import app.ui.LoadTask;

public class LinhaInfoActivity extends AppCompatActivity implements View.OnClickListener {

	public ImageView lineIconStart;
	public TextView lineName, tariffVt, tariffSocial, tariffStudent;
	public TextView lineStartTime;
	public ImageView lineIconEnd;
	public TextView lineCode;
	public TextView lineEndTime;
	public TextView lineFrequency;
	public TextView lineDuration;
	public LinearLayout layoutGoing, layoutReturn;
	/**
	 * Whichever of these matches the tapped layout is sent as the "horario" extra, null included.
	 */
	public TypeEntry scheduleGoing, scheduleReturn;
	public TextView firstStop;
	public TextView lastStop;
	public ProgressBar progressBar;
	/**
	 * Set from the "linha" extra in onCreate; onClick, the menu and onResume all read it, so
	 * onCreate must run first.
	 */
	public FavoriteItem line;

	@Override
	public void onClick(final View v) {
		// Both cases put the same line under "linha"; they differ only in which schedule goes
		// under "horario". Clicks from any other view do nothing.
		switch (v.getId()) {
		case R.id.layoutGoing:
			Intent intent = new Intent(this, ItinerarioActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("linha", line);
			bundle.putSerializable("horario", scheduleGoing);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.layoutReturn:
			Intent intent2 = new Intent(this, ItinerarioActivity.class);
			Bundle bundle2 = new Bundle();
			bundle2.putSerializable("linha", line);
			bundle2.putSerializable("horario", scheduleReturn);
			intent2.putExtras(bundle2);
			startActivity(intent2);
			break;
		}
	}

	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.linhainfo);

		// Precondition: the launching Intent carries extras with a FavoriteItem under "linha";
		// without extras, getExtras() returns null and this line throws.
		line = (FavoriteItem) this.getIntent().getExtras()
				.getSerializable("linha");

		// Setando propriedades da barra de navegacao.
		{
			final ActionBar actionBar = this.getSupportActionBar();
			final String originalTitle = actionBar.getThemedContext().getString(
					R.string.titleInformacao);
			actionBar.setTitle(originalTitle);
			// Example: a line named "101" with address "Terminal" gets the subtitle "101 -
			// Terminal".
			final String subtitle = this.line.name.concat(" - ")
					.concat(this.line.address);
			actionBar.setSubtitle(subtitle);
			this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}

		lineIconStart = (ImageView) findViewById(R.id.ivLineInfoIconStart);
		lineName = (TextView) findViewById(R.id.tvLineInfoName);
		lineStartTime = (TextView) findViewById(R.id.tvLineInfoStartTime);
		lineIconEnd = (ImageView) findViewById(R.id.ivLineInfoIconEnd);
		lineCode = (TextView) findViewById(R.id.tvLineInfoCode);
		lineEndTime = (TextView) findViewById(R.id.tvLineInfoEndTime);
		lineFrequency = (TextView) findViewById(R.id.tvLineInfoFrequency);
		lineDuration = (TextView) findViewById(R.id.tvLineInfoDuration);
		layoutGoing = (LinearLayout) findViewById(R.id.layoutGoing);
		layoutReturn = (LinearLayout) findViewById(R.id.layoutReturn);
		firstStop = (TextView) findViewById(R.id.tvLineInfoFirstStop);
		lastStop = (TextView) findViewById(R.id.tvLineInfoLastStop);

		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		// A null or empty category falls back to the generic first-stop text. Otherwise the label
		// is the goingTo string, a space, then the category; for example, category "Centro" gives
		// "<goingTo> Centro".
		if (line.category == null || line.category.equals(""))
			firstStop.setText(getText(R.string.txPrimeiroPonto));
		else
			firstStop.setText(getText(R.string.goingTo).toString().concat(" ")
					.concat(line.category));

		// Same rule for the last stop, using description in place of category.
		if (line.description == null || line.description.equals(""))
			lastStop.setText(getText(R.string.txUltimoPonto));
		else
			lastStop.setText(getText(R.string.goingTo).toString().concat(" ")
					.concat(line.description));
		getSharedPreferences("tour", 0);
		TourBO.startTour(this, R.layout.tour_linha_info);

	}
	@Override
	public final boolean onCreateOptionsMenu(final Menu menu) {
		final MenuInflater inflater = this.getMenuInflater();
		// The menu comes from the linha_info resource; the menuHorario case in
		// onOptionsItemSelected only fires if that resource holds the item.
		inflater.inflate(R.menu.linha_info, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public final boolean onOptionsItemSelected(final MenuItem item) {
		// Home closes this screen, and menuHorario forwards only the line, with no schedule. The
		// missing break on the last case falls through to nothing, and every item still reaches
		// super.
		switch (item.getItemId()) {
		case android.R.id.home:
			this.finish();
			break;
		case R.id.menuHorario:

			final Intent intent = new Intent(this, HorarioActivity.class);
			final Bundle bundle = new Bundle();
			bundle.putSerializable("linha", line);
			intent.putExtras(bundle);
			this.startActivity(intent);
		}

		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public final void onResume() {
		super.onResume();
		// The bar is shown before the synchronous query below; this method never hides it.
		progressBar.setVisibility(ProgressBar.VISIBLE);
		
		// line.detail must be non-null here, and its code selects the TARIFA row.
		final int code = line.detail.code;

		// Consulta a tarifa da linha no banco local.
		FavoriteDetail detail = null;
		Cursor cursor = null;
		SQLiteDatabase database = null;
		// Opens a readable database and filters TARIFA by TAR_COD; a code of 5 gives the selection
		// "TAR_COD = 5". If no row matches, detail stays null.
		try {
			database = new MainDBOpenHelper(this, MainDBOpenHelper.DATABASE_NAME, null, MainDBOpenHelper.DATABASE_VERSION)
					.getReadableDatabase();
			database.beginTransaction();
			cursor = database.query("TARIFA", null,
					"TAR_COD".concat(" = ").concat(String.valueOf(code)), null,
					null, null, null);
			// Only the first matching row is used. Its VT, social and student fare strings go into
			// title, subtitle and note.
			if (cursor.moveToNext()) {
				detail = new FavoriteDetail();
				detail.code = cursor.getInt(cursor.getColumnIndex("TAR_COD"));
				detail.title = cursor.getString(cursor.getColumnIndex("VALOR_VT"));
				detail.subtitle = cursor.getString(cursor.getColumnIndex("VALOR_SOCIAL"));
				detail.note = cursor.getString(cursor.getColumnIndex("VALOR_ESTUDANTE"));
			}
			database.setTransactionSuccessful();
			database.endTransaction();
			database.close();
			cursor.close();
		} finally {
			if (cursor != null)
				cursor.close();
			if (database != null && database.isOpen())
				DatabaseUtil.closeDatabase(database);
		}
		
		// The fare views are looked up on every resume rather than once in onCreate.
		tariffVt = (TextView) findViewById(R.id.lbTarifaVT);
		tariffSocial = (TextView) findViewById(R.id.lbTarifaSocial);
		tariffStudent = (TextView) findViewById(R.id.lbTarifaEstudante);
		tariffVt.setText(detail.title);
		tariffSocial.setText(detail.subtitle);
		tariffStudent.setText(detail.note);

		// A new LoadTask is created and started on every resume, after the fares are set.
		final LoadTask loadTask = new LoadTask(2,
				this);
		loadTask.execute();
	}
	
	/**
	 * Resets all four day labels to white, then turns at most one green. It compares
	 * entry.typeCodes by content with four constant arrays, in order, and the first match wins. If
	 * none matches, all four stay white.
	 */
	public final void colorDays(final TypeEntry entry) {
		
		final TextView saturday = (TextView) this.findViewById(R.id.tvLineInfoSaturday);
		final TextView sunday = (TextView) this.findViewById(R.id.tvLineInfoSunday);
		final TextView festive = (TextView) this.findViewById(R.id.tvLineInfoFestive);
		final TextView monday = (TextView) this.findViewById(R.id.tvLineInfoMonday);
		
		final int greenColor = this.getResources().getColor(R.color.verdeEscolhido1);
		final int whiteColor = this.getResources().getColor(android.R.color.white);
		
		saturday.setTextColor(whiteColor);
		sunday.setTextColor(whiteColor);
		festive.setTextColor(whiteColor);
		monday.setTextColor(whiteColor);
		
		if (Arrays.equals(TypeEntry.ZERO_TYPE_CODES, entry.typeCodes))
			saturday.setTextColor(greenColor);
		else if (Arrays.equals(TypeEntry.ONE_TYPE_CODES, entry.typeCodes))
			sunday.setTextColor(greenColor);
		else if (Arrays.equals(TypeEntry.TWO_TYPE_CODES, entry.typeCodes))
			festive.setTextColor(greenColor);
		else if (Arrays.equals(TypeEntry.FOUR_TYPE_CODES, entry.typeCodes))
			monday.setTextColor(greenColor);
	}
}
