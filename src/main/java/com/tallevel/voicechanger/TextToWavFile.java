/*
 * Wraps the platform TextToSpeech engine to synthesize text into an audio file and to list the
 * locales it can speak. Callers run initialize and then wait for onInitialized before calling
 * synthesizeToFile. The engine calls onInit later, which marks the object ready, applies the
 * locale and registers SynthesisProgressListener or LegacyUtteranceListener. Those listeners read
 * outputPath and cancelled and end in notifyFinished. onInitialized reports 0 for success, 1 for
 * an engine or listener failure, 2 when cancelled, 3 for missing language data and 4 for an
 * unsupported language; onFinished reports 0 when the file exists, 1 on failure and 2 after
 * cancel. cancel stops the engine and deletes the output on an OutputDeleter thread, and shutdown
 * releases the engine.
 */
package com.tallevel.voicechanger;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

@SuppressWarnings("deprecation")
public class TextToWavFile implements TextToSpeech.OnInitListener {
	public interface TextToWavListener {
		void onInitialized(TextToWavFile textToWav, int status);
		void onStarted(TextToWavFile textToWav);
		void onFinished(TextToWavFile textToWav, int status);
	}
	
	public static int getMaxInputLength() {
		int maxLen = 4000;
		// Below API 18 the engine has no length query, so 4000 characters is used as the cap.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			maxLen = TextToSpeech.getMaxSpeechInputLength();
		}
		return maxLen;
	}
	
	protected Locale locale;
	protected TextToSpeech tts;
	/**
	 * Set true by onInit whatever its status and false by shutdown. getSupportedLocales,
	 * findSupportedLocale, synthesizeToFile and cancel all check it first.
	 */
	protected boolean ready;
	protected TextToWavListener listener;
	/**
	 * Set by every synthesizeToFile call, even when the engine is not ready, and read by the
	 * completion listeners and OutputDeleter.
	 */
	protected String outputPath;
	/**
	 * Set by cancel and cleared by initialize and synthesizeToFile. While it is set, the listeners
	 * report 2 and the locale scan stops early.
	 */
	protected boolean cancelled;
		
	public void initialize(Context context, Locale locale, TextToWavListener listener) {
		if (AppFlags.debug) Log.v("VOICE_CHANGER", "TextToWavFile -> init");
		this.cancelled = false;
		this.ready = false;
		this.listener = listener;
		this.locale = locale != null ? locale : Locale.getDefault();
		// The constructor returns at once; the rest of the setup happens when the engine calls
		// onInit.
		this.tts = new TextToSpeech(context, this);
	}

	protected void notifyInitialized(int status) {
		if (AppFlags.debug) Log.v("VOICE_CHANGER", "TextToWavFile -> initialized: " + status);
		if (this.listener != null) this.listener.onInitialized(this, status);
	}

	public List<Locale> getSupportedLocales() {
        List<Locale> locales = new ArrayList<Locale>();

		// An engine that is not ready, shut down or cancelled gives an empty list.
		if (tts != null && ready && !cancelled) {
			//Get supported languages by TTS engine API
			Set<Locale> supportedLangs = null;
			// On API 21 and up the engine lists its languages directly. A null result or an
			// exception falls through to probing.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				try {
					supportedLangs = tts.getAvailableLanguages();
				}
				catch (Exception e) {
					supportedLangs = null;
				}
				if (supportedLangs != null) {
					locales.addAll(supportedLangs);
                    Collections.sort(locales, new LocaleNameComparator(this));
					return locales;
				}
			}
	
	        //Iterate through available languages if the engine is unable to get them
	        for (Locale locale : Locale.getAvailableLocales()) {
	            // Every JVM locale is probed, and findSupportedLocale trims each one to the detail
	            // the engine supports. Many locales therefore map to the same one: for example,
	            // de_AT and de_CH both become de when only German is available.
	            if (cancelled) return locales; //Stop if TTS is cancelled
	            if (AppFlags.debug) Log.v("VOICE_CHANGER", "TextToWavFile -> checking support for " + locale.getDisplayName());
	            
	            locale = findSupportedLocale(locale);
	            
				//If language is supported, add it to the list
				if (locale != null) locales.add(locale);
	        }
	        
	        //Sort element by language
            Collections.sort(locales, new LocaleLanguageComparator(this));
            
            //Remove unnecessary duplicates
            for (int i = locales.size() - 1; (i > 0) && !cancelled; i--) { //Backwards, skipping the first item; checking if TTS was cancelled
            	//Current element
				Locale currentLocale = locales.get(i); 
				String currentCountry = (currentLocale.getCountry() != null && currentLocale.getCountry().length() > 0) ? currentLocale.getCountry() : null; 
				String currentVariant = (currentLocale.getVariant() != null && currentLocale.getVariant().length() > 0) ? currentLocale.getVariant() : null;
				
            	//Previous element
				Locale prevLocale = locales.get(i - 1);
				String prevCountry = (prevLocale.getCountry() != null && prevLocale.getCountry().length() > 0) ? prevLocale.getCountry() : null; 
				String prevVariant = (prevLocale.getVariant() != null && prevLocale.getVariant().length() > 0) ? prevLocale.getVariant() : null;
				
				//If display name is the same as the previous item, remove it
				if (prevLocale.getDisplayName().equals(currentLocale.getDisplayName())) {
					locales.remove(i);
				}
				//If it's a duplicate (same language), remove less specific version
				else if (prevLocale.getLanguage().equals(currentLocale.getLanguage())) {
					// Only a less specific entry that follows a more specific one is removed. Two
					// entries with different countries, such as en_GB and en_US, both stay.
					if ((prevCountry != null && currentCountry == null) || (prevVariant != null && currentVariant == null)) { //current item is less specific than previous item 
						locales.remove(i);
					}
				}
			}
		}
		
		return locales;
	}
	
	/**
	 * Returns the locale trimmed to the level the engine reports, or null when the engine is not
	 * ready, the locale is null or the locale is unsupported. For example, fr_CA answered with
	 * LANG_AVAILABLE gives fr.
	 */
	public Locale findSupportedLocale(Locale locale) {
		//Determine if specific locale is actually supported by speech engine
		Locale supportedLocale = null;
		if (tts != null && ready && locale != null) {
			int langCheck = TextToSpeech.LANG_NOT_SUPPORTED;
			try {
				langCheck = tts.isLanguageAvailable(locale);
			} catch (Exception e) {
				langCheck = TextToSpeech.LANG_NOT_SUPPORTED;
			}
	        
	        switch (langCheck) {
	        	// Missing voice data still counts as language-level support here, so such locales
	        	// are kept.
	        	case TextToSpeech.LANG_MISSING_DATA:
	        	case TextToSpeech.LANG_AVAILABLE: supportedLocale = new Locale(locale.getLanguage()); break;
	        	case TextToSpeech.LANG_COUNTRY_AVAILABLE: supportedLocale = new Locale(locale.getLanguage(), locale.getCountry()); break;
	        	case TextToSpeech.LANG_COUNTRY_VAR_AVAILABLE: supportedLocale = new Locale(locale.getLanguage(), locale.getCountry(), locale.getVariant()); break;
	        }
	        
	        // Rechecks the trimmed locale. Only LANG_NOT_SUPPORTED drops it, so LANG_MISSING_DATA
	        // on this second check keeps it. If the first check matched no case, supportedLocale
	        // is already null.
	        try {
	        	langCheck = supportedLocale != null ? tts.isLanguageAvailable(supportedLocale) : langCheck;
	        } catch (Exception e) {
	        	langCheck = TextToSpeech.LANG_NOT_SUPPORTED;
	        }
	        if (langCheck == TextToSpeech.LANG_NOT_SUPPORTED) supportedLocale = null; //Not supported
		}
		return supportedLocale;
	}

	public void shutdown() {
		if (AppFlags.debug) Log.v("VOICE_CHANGER", "TextToWavFile -> shutdown");
		// Clearing ready and tts makes later calls fall through their guards instead of using a
		// shut-down engine. cancelled is left unchanged.
		this.ready = false;
		if (tts != null) {
			tts.shutdown();
			tts = null;
		}
	}

	protected void notifyStarted() {
		if (AppFlags.debug) Log.v("VOICE_CHANGER", "TextToWavFile -> started");
		if (this.listener != null) this.listener.onStarted(this);
	}

	@Override
	public void onInit(int status) {
		if (AppFlags.debug) Log.v("VOICE_CHANGER", "TextToWavFile -> onInit");
		this.ready = true;
        if (this.cancelled) {
        	status = 2;
        }
        else if (status == TextToSpeech.SUCCESS) {
            //Validate if locale is supported (4 matches no case below and keeps SUCCESS)
        	int langCheck = 4;
			try {
				langCheck = tts.isLanguageAvailable(locale);
			} catch (Exception e) {
			}
            // setLanguage is applied only for a supported language. Missing data maps to 3 and an
            // unsupported language to 4, and both leave the engine's language unchanged.
            switch (langCheck) {
                case TextToSpeech.LANG_NOT_SUPPORTED: status = 4;
                	if (AppFlags.debug) Log.v("VOICE_CHANGER", "TextToWavFile -> Language " + locale.getDisplayName() + " not supported"); break;
                case TextToSpeech.LANG_MISSING_DATA: status = 3;
                	if (AppFlags.debug) Log.v("VOICE_CHANGER", "TextToWavFile -> Language " + locale.getDisplayName() + " not installed"); break;
                case TextToSpeech.LANG_AVAILABLE:
                case TextToSpeech.LANG_COUNTRY_AVAILABLE:
                case TextToSpeech.LANG_COUNTRY_VAR_AVAILABLE:
                	status = TextToSpeech.SUCCESS;
                	if (AppFlags.debug) Log.v("VOICE_CHANGER", "TextToWavFile -> Language " + locale.getDisplayName() + " available");
                	tts.setLanguage(locale); break;
            }
        }
        else {
        	status = 1;
        }

        // Completion is reported only through a registered listener, so a failed registration
        // turns success into 1.
        if (status == TextToSpeech.SUCCESS) {
        	// API 15 and up uses the progress listener; older versions use the completion
        	// listener.
        	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
        		status = (tts.setOnUtteranceProgressListener(new SynthesisProgressListener(this)) == TextToSpeech.SUCCESS) ? TextToSpeech.SUCCESS : 1; //Official TTS API
        	}
        	else {
        		status = (tts.setOnUtteranceCompletedListener(new LegacyUtteranceListener(this)) == TextToSpeech.SUCCESS) ? TextToSpeech.SUCCESS : 1; //Deprecated API
        	}
        }

		//Notify to listeners
		this.notifyInitialized(status);
	}
	
	/**
	 * Builds an intent for the system activity that installs TTS voice data; the caller must start
	 * it.
	 */
	public static Intent createInstallDataIntent() {
		Intent installData = new Intent();
		installData.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
		return installData;
	}

	public void synthesizeToFile(String inputText, String outputPath) {
		if (AppFlags.debug) Log.v("VOICE_CHANGER", "TextToWavFile -> start");
		// Stored before the ready check so that the listeners and OutputDeleter see this run's
		// path.
		this.outputPath = outputPath;
        int result = TextToSpeech.ERROR;
		if (tts != null && ready) {
			// Clears an earlier cancel so that this run's callbacks can report 0 or 1.
			cancelled = false;
			File outputFile = new File(outputPath);
			(outputFile.getParentFile()).mkdirs();
			// Removing any old file means the existence check in the done callbacks reflects only
			// this run.
			outputFile.delete();
    		// The current time in milliseconds serves as the utterance id; the listeners ignore
    		// the id.
    		String utterance = Long.toString(Calendar.getInstance().getTimeInMillis());
        	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        		//Official TTS API
        		result = tts.synthesizeToFile(inputText, new Bundle(), outputFile, utterance);
        		if (AppFlags.debug) Log.v("VOICE_CHANGER", "TextToWavFile -> synthesizeToFile => " + result);
        	}
        	else {
        		//Deprecated TTS API
        		HashMap<String, String> params = new HashMap<String, String>();
        		params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, utterance);
        		result = tts.synthesizeToFile(inputText, params, outputFile.getAbsolutePath());
        		if (AppFlags.debug) Log.v("VOICE_CHANGER", "TextToWavFile -> synthesizeToFile => " + result);
        	}
		}
        // SUCCESS here only means the request was queued. The file is complete when a listener
        // calls notifyFinished.
        if (result == TextToSpeech.SUCCESS) {
    		this.notifyStarted();
        }
        else {
        	// Also reached synchronously when the engine is not ready, since result stays ERROR.
        	this.notifyFinished(1);
        }
    }
	
	public void cancel() {
		if (AppFlags.debug) Log.v("VOICE_CHANGER", "TextToWavFile -> cancel");
		if (tts != null && ready && !cancelled) {
			cancelled = true;
			// Once cancelled is set, a second cancel does nothing until the next synthesizeToFile
			// clears it, and any completion callback after this point reports 2.
			tts.stop();
			
			//Remove output file
			new OutputDeleter(this).start(); //Delete on a separate thread
		}
	}
		
	protected void notifyFinished(int status) {
		if (AppFlags.debug) Log.v("VOICE_CHANGER", "TextToWavFile -> finished: " + status);
		if (this.listener != null) this.listener.onFinished(this, status);
	}
}
