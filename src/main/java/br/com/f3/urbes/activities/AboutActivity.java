/*
 * Shows the about screen and places a phone call to the number held in a string resource. onCreate
 * fills a placeholder date, starts a VersionUpdateTask with two Handlers wrapping
 * AboutDateCallback objects, and wires the call button and its layout to onClick only on devices
 * with telephony. onClick funnels both views into callPhone, which dials only once CALL_PHONE is
 * granted and otherwise just asks for it. onDestroy sends the running task a final message and
 * cancels it.
 */
package br.com.f3.urbes.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import br.com.f3.urbes.R;

import app.ui.AboutDateCallback;

import app.update.VersionUpdateTask;

public class AboutActivity extends AppCompatActivity implements View.OnClickListener {
	
	public ImageButton callButton;
	public LinearLayout callLayout;
	public TextView versionText;
	public TextView lastUpdateText;
	public VersionUpdateTask versionTask;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_about);
		
		this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		this.getSharedPreferences("PREF_TARIFA", 0);
		
		callButton = (ImageButton) findViewById(R.id.img_call_button);
		callLayout = (LinearLayout) findViewById(R.id.call_layout);
		lastUpdateText = (TextView) findViewById(R.id.tvw_info_update);
		versionText = (TextView) findViewById(R.id.tvw_info_version);
		
		// Placeholder in date and time shape, set before the version task starts so the field is
		// not blank while the check runs.
		lastUpdateText.setText("--/--/---- --:--");
		
		/** Verifica nova versão */
		try {
			
			// The two Handlers wrap callbacks built with 0 and 1, giving the task two separate
			// routes back into this activity. Any exception while building or starting the task is
			// only logged, so the screen still opens, but versionTask may then be null.
			versionTask = new VersionUpdateTask(this,
					new Handler(new AboutDateCallback(this, 0)), new Handler(
							new AboutDateCallback(this, 1)), true);
			versionTask.execute();
			
		} catch (Exception e1) {
			Log.e("TRANSIT-APP", "GET LOCAL VERSION ERROR");
		}
		
		/**
		 * Verifica se o aparelho possui a funcionalidade de telefone, ou seja,
		 * é smartphone. Só nesse caso registra o clique para chamar.
		 */
		final PackageManager pm = this.getPackageManager();
		// Without telephony no listener is registered, so tapping the button or the layout does
		// nothing and callPhone is never reached from the UI.
		if (pm.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
			callButton.setOnClickListener(this);
			callLayout.setOnClickListener(this);
		}
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The null check covers a task that failed to build in onCreate. An empty message 0 goes
		// to the task's callbackHandler first, and only then is the task cancelled with
		// interruption allowed.
		if( versionTask != null ){
			versionTask.callbackHandler.sendEmptyMessage(0);
			versionTask.cancel(true);
		}
	}
	
	/***
	 * Evento de botão pressionado no cabeçalho da tela, executa o comportamento
	 * desojado.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The Up arrow closes the screen, but the call still falls through to the superclass.
		if (item.getItemId() == android.R.id.home) {
			this.finish();
		}
		return super.onOptionsItemSelected(item);
	}
	
	/** Método chamado ao clicar em ligar. */
	@Override
	public void onClick(View v) {
		// Both views lead to the same call; other ids are ignored.
		switch (v.getId()) {
			case R.id.img_call_button:
				callPhone();
				break;
			case R.id.call_layout:
				callPhone();
				break;
		}
	}
	
	/** Método que dispara uma ligação. */
	public final void callPhone() {
		
		// If CALL_PHONE is not granted, this tap only requests it with request code 0 and nothing
		// is dialled. A later tap, after the user grants it, places the call.
		if (ContextCompat.checkSelfPermission(this,Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
			String phone = getString(R.string.telefone_urbes);
			// Every non-digit is stripped, so "(11) 1234-5678" becomes tel:1112345678.
			Uri uri = Uri.parse("tel:" + phone.replaceAll("[^0-9]", ""));
			Intent intent = new Intent(Intent.ACTION_CALL, uri);
			startActivity(intent);
		} else {
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 0);
		}

	}
}
