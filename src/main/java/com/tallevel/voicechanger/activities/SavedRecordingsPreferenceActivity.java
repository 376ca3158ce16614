package com.tallevel.voicechanger.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.tallevel.voicechanger.AppPaths;
import com.tallevel.voicechanger.AppSettings;
import com.tallevel.voicechanger.activities.base.BasePreferenceActivity;
import com.tallevel.voicechanger.util.DialogHelper;
import com.specialeffects.voicechanger.R;

import lib.common.permissions.runtime.helper.PermissionHelper;

import java.io.File;

/**
 * Configuración de las grabaciones guardadas
 */
public class SavedRecordingsPreferenceActivity extends BasePreferenceActivity {

	protected ProgressDialog progressDialog;
	
	/**
	 * Attached to the "hrmp" preference in onCreate.
	 */
	protected Preference.OnPreferenceClickListener hrmpClickListener = new RecordingPreferenceClickListener(this);

	/* (non-Javadoc)
	 * @see com.tallevel.voicechanger.activities.base.BasePreferenceActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_settings);
		
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		if(getSupportActionBar() != null){
			// Show the up button
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setHomeButtonEnabled(true);
		}
		
		// Created once per screen and reused, rather than rebuilt for each action.
		progressDialog = DialogHelper.createProgressDialog(this,null,getString(R.string.loading) + "...", true);

		// Load the preferences from an XML resource
		addPreferencesFromResource(R.xml.settings);

		// Exactly one of "downloads" and "hrmp" stays on the screen. Which one depends on whether
		// the download folder is the app's own audio folder.
		if(AppPaths.audioDir.equals(AppSettings.getDownloadDir(this))){
			// Remove "downloads" preference
			getPreferenceScreen().removePreference(findPreference("downloads"));
		}else{
			// Remove "hrmp" preference
			getPreferenceScreen().removePreference(findPreference("hrmp"));
		}

		if(findPreference("hrmp") != null) findPreference("hrmp").setOnPreferenceClickListener(hrmpClickListener);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()){
			// Respond to the action bar's Up/Home button
	        case android.R.id.home:{
	        	finish();
				return true;
	        }
			
		}
		
		return super.onOptionsItemSelected(item);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onStart()
	 */
	@Override
	protected void onStart() {
		super.onStart();
		
		// Without write permission the screen closes. Otherwise the checkbox, where it is shown, is
		// re-read on every start from whether ".nomedia" exists in the download folder, so it
		// matches changes made elsewhere.
		if(!PermissionHelper.hasPermission(this,"android.permission.WRITE_EXTERNAL_STORAGE")){
        	finish();
        }else if(findPreference("hrmp") != null){
        	// Update HRMP preference
			((CheckBoxPreference)findPreference("hrmp")).setChecked(
					new File(AppSettings.getDownloadDir(this),".nomedia").exists()
			);
		}
	}
	
	
}
