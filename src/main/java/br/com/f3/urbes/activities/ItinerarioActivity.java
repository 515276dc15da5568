package br.com.f3.urbes.activities;

import util.Strings;

import viewutil.TooltipHelper;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import br.com.f3.urbes.R;

import dao.FavoritesDao;

import base.ActionBarHelper;
import base.BaseActivity;
import base.ScheduleAdapter;

import toolbar.ToolbarDecor;

import app.ui.LoadTask;

import app.model.CardGroup;
import app.model.FavoriteItem;
import app.model.TypeEntry;

import db.UrbesDatabaseHelper;

import java.util.ArrayList;

public class ItinerarioActivity extends BaseActivity {
	public FavoriteItem route;
	public TypeEntry schedule;
	public ListView itineraryList;
	public ScheduleAdapter scheduleTask;
	public ProgressBar progressBar;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_itineraries);
		
		Bundle extras = this.getIntent().getExtras();
		route = (FavoriteItem) extras.getSerializable("linha");
		// Both "linha" and "horario" extras are required. The schedule's type is replaced by the
		// route id before it is used as LIN_COD in the query.
		schedule = (TypeEntry) getIntent().getExtras().getSerializable("horario");
		schedule.type = route.id;
		
		ArrayList<CardGroup> itineraries = new ArrayList<CardGroup>();
		Cursor cursor = null;
		SQLiteDatabase database = null;
		
		try {
			database = new UrbesDatabaseHelper(this, UrbesDatabaseHelper.DATABASE_NAME).getReadableDatabase();
			database.beginTransaction();
			StringBuilder queryBuilder = new StringBuilder();
			
			// Rows are filtered by line, schedule code and direction, taken from schedule.type,
			// code and count.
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
			
			// Each row gives one group with an empty card list. The id comes from ITI_COD and the
			// status from ITI_TIPO. Rows keep the order the query returns.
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
			if (cursor != null) {
				cursor.close();
			}
			if (database != null && database.isOpen()) {
				Strings.closeDatabase(database);
			}
		}
		
		
		final ArrayList<CardGroup> itineraries2 = itineraries;
		// The entries list is the same list that is filled with cards below, so the entries see
		// the cards.
		this.schedule.entries = itineraries2;
		FavoritesDao filler = new FavoritesDao(24, this,
				false);
		try{
			// A second database is opened for the card lookup, one query per itinerary, in list
			// order.
			database = new UrbesDatabaseHelper(this, UrbesDatabaseHelper.DATABASE_NAME).getReadableDatabase();
			database.beginTransaction();
			
			for (CardGroup itinerary: itineraries2) {
				
				itinerary.cards = filler.findCards(itinerary.groupId, database);
			}
			
		} finally {
			if (database.isOpen()) {
				Strings.closeDatabase(database);
			}
		}
		
		ActionBarHelper actionBar = this.getActionBarHelper();
		String title = actionBar.context.getString(R.string.itinerarios);
		ToolbarDecor titleBar = (ToolbarDecor) actionBar.impl;
		titleBar.titleSet = true;
		titleBar.title = title;
		// Aplica o título na toolbar só se a opção de exibir título estiver ativa
		if ((titleBar.displayOptions & 8) != 0) {
			Toolbar toolbar = titleBar.toolbar;
			toolbar.setTitle(title);
			if (titleBar.titleSet) {
				TooltipHelper.setPaneTitle(toolbar.getRootView(), title);
			}
		}
		
		actionBar = this.getActionBarHelper();
		// Same "name - address" subtitle as the schedule screen. A null name or address throws.
		String subtitle = route.name.concat(" - ").concat(route.address);
		ToolbarDecor subtitleBar = (ToolbarDecor) actionBar.impl;
		subtitleBar.subtitle = subtitle;
		if ((subtitleBar.displayOptions & 8) != 0) {
			subtitleBar.toolbar.setSubtitle(subtitle);
		}
		
		this.getActionBarHelper().setDisplayHomeAsUpEnabled(true);
		
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		
		// The load task runs only when at least one itinerary was found. With none, the progress
		// bar is hidden right away.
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
