/*
 * Shows the app preferences with a toolbar, an optional speech-language list and an optional
 * data-usage consent entry. The language list is filled through a TextToWavFile instance whose
 * results go to LocaleLoadListener. That instance is started on each onStart while the list is
 * still unloaded, and onStop cancels and shuts it down. The launching intent can hide the language
 * list. The consent entry stays only when the consent manager requires consent in yes-and-no mode.
 */
package com.tallevel.voicechanger.activities;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.Preference;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;

import com.tallevel.voicechanger.AppFlags;
import com.tallevel.voicechanger.R;
import com.tallevel.voicechanger.TextToWavFile;
import com.tallevel.voicechanger.activities.base.BasePreferenceActivity;
import com.tallevel.voicechanger.widgets.preferences.AsyncLoadListPreference;

public class MainPreferenceActivity extends BasePreferenceActivity {
	
	protected AsyncLoadListPreference ttsLanguagePref;

	protected TextToWavFile ttsLanguageLoader;
	/**
	 * Attached to the data-usage consent entry in onCreate.
	 */
	private Preference.OnPreferenceClickListener dataUsageClickListener = new RemoveAdsClickListener(this);
	protected AsyncTask<Void, Void, Void> loadTask;
	protected boolean showTtsLanguage;

    protected void loadTtsLanguagePreference() {
		if (AppFlags.debug) Log.v("VOICE_CHANGER","MainPreferenceActivity -> loadTtsLanguagePreference");

        ttsLanguageLoader = new TextToWavFile();
        ttsLanguageLoader.initialize(this, null, new LocaleLoadListener(this));
    }
	

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Defaults to true, so the list shows unless the caller passes false.
        showTtsLanguage = getIntent().getBooleanExtra("MainPreferenceActivity.extra.showTtsLanguage", true);
         
        setContentView(R.layout.activity_preference);
        
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        
        if (getSupportActionBar() != null){
           getSupportActionBar().setDisplayHomeAsUpEnabled(true);
           getSupportActionBar().setHomeButtonEnabled(true);
        }
        
        
        addPreferencesFromResource(R.xml.preferences);
        
        ttsLanguagePref = (AsyncLoadListPreference)findPreference("tts_lang");
        if (!showTtsLanguage){
            // When the list is removed, onStart skips loading because it checks showTtsLanguage
            // first.
            getPreferenceScreen().removePreference(ttsLanguagePref);
        }

        if (lib.common.consent.ConsentManager.getInstance().isConsentRequired() && lib.common.consent.ConsentManager.getInstance().getConsentMode() == lib.common.consent.ConsentMode.YES_AND_NO){
			findPreference("data_usage_consent").setOnPreferenceClickListener(dataUsageClickListener);
        }else{
        	getPreferenceScreen().removePreference(findPreference("data_usage_consent"));
        }

	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()){
        case android.R.id.home:
            // Home acts as back by finishing this activity.
            finish();
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }
	
	@Override
	protected void onStart() {
		if (AppFlags.debug) Log.v("VOICE_CHANGER","MainPreferenceActivity -> onStart");

		super.onStart();
		
        // isLoaded stops a reload once the list has been filled, for example when returning from
        // another screen.
        if (showTtsLanguage && !ttsLanguagePref.isLoaded()) loadTtsLanguagePreference();
	}
	
	@Override
	protected void onStop() {
		if (AppFlags.debug) Log.v("VOICE_CHANGER","MainPreferenceActivity -> onStop");

		// cancel(false) lets a running background step finish but keeps onPostExecute from
		// running.
		if (loadTask != null && !loadTask.isCancelled()){
			loadTask.cancel(false);
			loadTask = null;
		}
		// The loader reference is not cleared; the next onStart creates a new one if the list is
		// still unloaded.
		if (ttsLanguageLoader != null){
			ttsLanguageLoader.cancel();
			ttsLanguageLoader.shutdown();
		}

		super.onStop();
	}

}
