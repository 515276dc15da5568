/*
 * Builds the itinerary list for one line and one schedule, both taken from intent extras, with all
 * database work done synchronously in onCreate. The first pass runs a join of HORARIO_ITINERARIO,
 * HORARIO and ITINERARIO, filtered by line, schedule code and direction, and makes one CardGroup
 * per row. A second database session fills each group's cards through FavoritesDao.findCards. The
 * groups are stored in schedule.entries and, if any exist, a LoadTask is started; otherwise the
 * progress bar is hidden.
 */
package br.com.f3.urbes.activities;

import util.DatabaseUtil;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import br.com.f3.urbes.R;

import app.dao.FavoritesDao;

import br.com.f3.urbes.adapter.ItinerarioAdapter;
import br.com.f3.urbes.dao.MainDBOpenHelper;

import app.ui.LoadTask;

import app.model.CardGroup;
import app.model.FavoriteItem;
import app.model.TypeEntry;

import java.util.ArrayList;

public class ItinerarioActivity extends AppCompatActivity {
	public FavoriteItem route;
	public TypeEntry schedule;
	public ListView itineraryList;
	public ItinerarioAdapter scheduleAdapter;
	public ProgressBar progressBar;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_itineraries);
		
		Bundle extras = this.getIntent().getExtras();
		route = (FavoriteItem) extras.getSerializable("linha");
		schedule = (TypeEntry) getIntent().getExtras().getSerializable("horario");
		// schedule.type is overwritten with the line id, because the query below uses it as the
		// HOR.LIN_COD filter.
		schedule.type = route.id;
		
		ArrayList<CardGroup> itineraries = new ArrayList<CardGroup>();
		Cursor cursor = null;
		SQLiteDatabase database = null;
		
		try {
			database = new MainDBOpenHelper(this, MainDBOpenHelper.DATABASE_NAME, null, MainDBOpenHelper.DATABASE_VERSION).getReadableDatabase();
			database.beginTransaction();
			StringBuilder queryBuilder = new StringBuilder();
			
			// The three values are appended straight into the SQL text: type filters the line,
			// code filters the schedule, and count is compared with ITI_SENTIDO_LINHA as the
			// direction.
			queryBuilder
				.append(" SELECT  ITI.ITI_COD ,")
				.append("ITI.ITI_DESCRICAO ,")
				.append("ITI.ITI_SENTIDO_LINHA ,")
				.append("ITI.ITI_TIPO ")
				.append("FROM HORARIO_ITINERARIO HRI ")
				.append(" JOIN HORARIO HOR ON HOR.HOR_COD =  HRI.HOR_COD")
				.append(" JOIN ITINERARIO ITI ON HRI.ITI_COD =  ITI.ITI_COD")
				.append(" WHERE  HOR.LIN_COD = ")
				.append(schedule.type)
				.append(" AND  HRI.HOR_COD = ")
				.append(schedule.code)
				.append(" AND  ITI.ITI_SENTIDO_LINHA = ")
				.append(schedule.count);
			
			String query = queryBuilder.toString();
			cursor = database.rawQuery(query, null);
			String colId = "ITI_COD";
			
			// One CardGroup is made per row, with groupId from ITI_COD and statusCode from
			// ITI_TIPO. Its cards start empty and are filled in the second pass; if there are no
			// rows, the list stays empty.
			while (cursor.moveToNext()) {
				final CardGroup group = new CardGroup();
				group.cards = new ArrayList<>();
				group.groupId = cursor.getInt(cursor.getColumnIndex(colId));
				cursor.getInt(cursor.getColumnIndex("ITI_SENTIDO_LINHA"));
				group.statusCode = cursor.getInt(cursor
						.getColumnIndex("ITI_TIPO"));
				cursor.getString(cursor.getColumnIndex("ITI_DESCRICAO"));
				itineraries.add(group);
			}
		} finally {
			// The cursor is closed before the database, so a failed query still releases both.
			// DatabaseUtil is only called when the database is still open.
			if (cursor != null) {
				cursor.close();
			}
			if (database != null && database.isOpen()) {
				DatabaseUtil.closeDatabase(database);
			}
		}
		
		
		final ArrayList<CardGroup> itineraries2 = itineraries;
		// entries holds the same group objects that the loop below fills, so their cards show up
		// in entries without any copying.
		this.schedule.entries = itineraries2;
		FavoritesDao filler = new FavoritesDao(this);
		try{
			// A second read session is opened, and each group's cards are looked up by its groupId
			// on that connection.
			database = new MainDBOpenHelper(this, MainDBOpenHelper.DATABASE_NAME, null, MainDBOpenHelper.DATABASE_VERSION).getReadableDatabase();
			database.beginTransaction();
			
			for (CardGroup itinerary: itineraries2) {
				
				itinerary.cards = filler.findCards(itinerary.groupId, database);
			}
			
		} finally {
			if (database.isOpen()) {
				DatabaseUtil.closeDatabase(database);
			}
		}
		
		ActionBar actionBar = this.getSupportActionBar();
		String title = actionBar.getThemedContext().getString(R.string.itinerarios);
		actionBar.setTitle(title);
		
		String subtitle = route.name.concat(" - ").concat(route.address);
		actionBar.setSubtitle(subtitle);
		
		this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		
		// The LoadTask is started only when at least one itinerary was found; with none, the
		// progress bar is simply hidden.
		if (this.schedule.entries.size() > 0) {
			new LoadTask(0, this).execute();
		} else {
			progressBar.setVisibility(View.GONE);
		}
		
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		if(item.getItemId() == android.R.id.home){
			this.finish();
		}
		return super.onOptionsItemSelected(item);
	}

}
