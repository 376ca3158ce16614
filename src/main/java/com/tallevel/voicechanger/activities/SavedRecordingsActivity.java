/*
 * Shows the saved recordings in two tabs and lets the user turn a recording into a video. When
 * launched for a result, it returns a chosen recording as a file instead. Intent extras choose the
 * starting tab, whether that tab highlights its last entry, and the for-result mode. In that mode
 * the drawer is locked, the result defaults to RESULT_CANCELED, and onRecordingOpened finishes
 * with RESULT_OK. Picking a recording stores it and opens ImagePickerActivity; a successful pick
 * starts SaveVideoTask, which onStop cancels. Every start requires write-storage permission, and
 * every resume refreshes which drawer items are visible.
 */
package com.tallevel.voicechanger.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;

import com.tallevel.voicechanger.AboutDialog;
import com.tallevel.voicechanger.AppFlags;
import com.tallevel.voicechanger.AppPaths;
import com.tallevel.voicechanger.AppSettings;
import com.tallevel.voicechanger.RecordingEntry;
import com.tallevel.voicechanger.VoiceChangerApplication;
import com.tallevel.voicechanger.VoicePagerAdapter;
import com.tallevel.voicechanger.VoiceToonerPromo;
import com.tallevel.voicechanger.ads.AdBanner;
import com.tallevel.voicechanger.activities.base.BaseActivity;
import com.tallevel.voicechanger.dialogs.CancelableProgressDialog;
import com.tallevel.voicechanger.recordings.SavedRecordingsFragment;
import com.tallevel.voicechanger.upgrade.dialogs.ItemChooserDialog;
import com.tallevel.voicechanger.util.AppHelper;
import com.tallevel.voicechanger.util.AppRater;
import com.tallevel.voicechanger.util.DialogHelper;
import com.specialeffects.voicechanger.R;

import lib.common.permissions.runtime.helper.PermissionHelper;

import java.io.File;

/**
 * Actividad que muestra las grabaciones guardadas
 */
public class
	SavedRecordingsActivity
	extends
	BaseActivity
	implements TabLayout.OnTabSelectedListener, NavigationView.OnNavigationItemSelectedListener, SavedRecordingsFragment.OnRecordingPickListener{

	/**
	 * Request code for ImagePickerActivity, matched in onActivityResult.
	 */
	private static final int REQUEST_CODE_PIC_IMAGE = 100;

	protected ActionBarDrawerToggle drawerToggle;
	protected DrawerLayout drawerLayout;
	protected NavigationView navigationView;
	protected TabLayout tabLayout;
	protected RecordingEntry selectedRecording;
	/**
	 * True from onRecordingPicked until the image picker's result arrives, so onStart, which runs
	 * before onActivityResult, keeps the recording for the video task.
	 */
	protected boolean pickingImage;
	protected CancelableProgressDialog loadingDialog;
	/**
	 * Assigned only in onActivityResult after a successful image pick.
	 */
	protected AsyncTask<Void, Void, File> videoTask;
	protected VoicePagerAdapter pagerAdapter;
	/**
	 * Read from the intent once in onCreate; it also goes to the pager adapter so the pages know
	 * about the for-result mode.
	 */
	protected boolean shownForResult;
	
	/**
	 * Called from onResume, so every return to the screen reflects purchase and rating state and
	 * whether a recording WAV exists. The unlock-effects item is always hidden here.
	 */
	private void updateMenuVisibility(){
		Menu moreMenu = navigationView.getMenu();
		
		moreMenu.findItem(R.id.unlock_effects).setVisible(false);
		moreMenu.findItem(R.id.remove_ads).setVisible(AppFlags.logDefault && AppSettings.shouldShowAds(this));
		moreMenu.findItem(R.id.delete_ads).setVisible(AppRater.wasShown(this));
		moreMenu.findItem(R.id.get_voicetoner).setVisible(VoiceToonerPromo.isImageReady());
		moreMenu.findItem(R.id.voicetoner_contact).setVisible(!AppFlags.premium);
		moreMenu.findItem(R.id.play_record).setVisible((new File(AppPaths.recordWavPath)).exists());
	}

	@Override
	public void onTabSelected(TabLayout.Tab tab) {
		if(AppFlags.debug){
			Log.v("VOICE_CHANGER","onTabSelected -> " + tab.getText());
		}
	}

	@Override
	public void onTabUnselected(TabLayout.Tab tab) {
		if(AppFlags.debug){
			Log.v("VOICE_CHANGER","onTabUnselected -> " + tab.getText());
		}
		// Stops playback on the page being left, so audio does not keep playing from a tab that is
		// no longer shown; a null page is skipped.
		if(pagerAdapter != null && pagerAdapter.getPageAt(tab.getPosition()) != null){
			pagerAdapter.getPageAt(tab.getPosition()).stopPlaybackIfAny();
		}
	}

	@Override
	public void onTabReselected(TabLayout.Tab tab) {
		if(AppFlags.debug){
			Log.v("VOICE_CHANGER","onTabReselected -> " + tab.getText());
		}
	}

	@Override
	protected void onActivityResult(int requestCode,int resultCode, Intent data) {
		if(AppFlags.debug){
			Log.v("VOICE_CHANGER","SavedRecordingsActivity -> onActivityResult");
		}
		
		super.onActivityResult(requestCode, resultCode, data);
		
		// A cancelled image pick does nothing. The task is kept in videoTask so onStop can cancel
		// it.
		if(requestCode == REQUEST_CODE_PIC_IMAGE){
			pickingImage = false;
			if(resultCode == RESULT_OK){

				videoTask = new SaveVideoTask(this);
                videoTask.execute();
			}
		}else if(requestCode == 200){
			// Request code 200 refreshes the purchase state before retrying the interstitial, so
			// the retry sees the latest purchase state.
			getAdManager().updatePurchaseState();
			getAdManager().retryShowInterstitialIfNotCancelled();
		}
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onConfigurationChanged(android.content.res.Configuration)
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Keeps the drawer toggle's icon in step with the new configuration.
		drawerToggle.onConfigurationChanged(newConfig);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		if(AppFlags.debug){ Log.v("VOICE_CHANGER","SavedRecordingsActivity -> onCreate");}

		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_saved_recordings);

        // Used unchecked as a tab index below, so it must name an existing tab; 0 when absent.
        int tabToSelect = getIntent().getIntExtra("extra.SavedRecordingsActivity.TabToSelect", 0);
        boolean highlightLast = getIntent().getBooleanExtra("extra.SavedRecordingsActivity.highlightLast", false);
		shownForResult = getIntent().getBooleanExtra("extra.SavedRecordingsActivity.ShownForResult",false);

		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		
		if(getSupportActionBar() != null){
			// Show the button to open the drawer
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setHomeButtonEnabled(true);
		}
		
		this.drawerLayout = findViewById(R.id.drawer_layout);
		navigationView = findViewById(R.id.navigation_view);
		
		// Toggle button for the drawer
		drawerToggle = new ActionBarDrawerToggle(this,drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_open);
		
		// Only the normal mode wires the drawer; in for-result mode the toolbar's navigation
		// button goes through BackClickListener instead.
		if(!shownForResult){
			drawerLayout.addDrawerListener(drawerToggle);
			drawerToggle.syncState();

			navigationView.setNavigationItemSelectedListener(this);
		}else{
			// lock drawer
			drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

			toolbar.setNavigationOnClickListener(new BackClickListener(this));
		}

		// Don't turn off screen
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// create tabs
		tabLayout =  findViewById(R.id.tab_layout_recordings);
		ViewPager viewPager = findViewById(R.id.pager);

		// The pager highlights the last entry only on the selected tab and only when asked; -1
		// means no tab highlights.
		int tabToHighlight;
		if(highlightLast){
			// calculate which to highlight
			tabToHighlight = tabToSelect;
		}else{
			tabToHighlight = -1;
		}
		pagerAdapter = new VoicePagerAdapter(getSupportFragmentManager(),tabToHighlight,shownForResult);
		viewPager.setAdapter(pagerAdapter);
		tabLayout.setupWithViewPager(viewPager);

		// Tabs 0 and 1 get icons without null checks, so the adapter must supply at least two
		// pages.
		TabLayout.Tab tab = tabLayout.getTabAt(0);
		tab.setIcon(R.drawable.distort);

		tab = tabLayout.getTabAt(1);
		tab.setIcon(R.drawable.reverb);

		tab = tabLayout.getTabAt(tabToSelect);
		tab.select();
		// Added after the initial select, so that select triggers none of this activity's tab
		// callbacks.
		tabLayout.addOnTabSelectedListener(this);

		// Created once here and dismissed in onStop.
		loadingDialog = CancelableProgressDialog.create(this,null,getString(R.string.loading) + "...",true);

		// banner ad configuration
		AdBanner adConfig = new AdBanner(R.layout.adview_activity, findViewById(R.id.flAdHeader),findViewById(R.id.llAdHeaderBottomContainer));
		// The premium button is attached to the banner only when the upgrade flag is set.
		if(AppFlags.showUpgradeButton) {
			adConfig.setButton(R.layout.unlock_premium_button, new SavedRecordingsUnlockEffectsClickListener(this));
		}
		getAdManager().setBannerConfig(adConfig);

		// Leaving without choosing a recording therefore returns RESULT_CANCELED;
		// onRecordingOpened replaces it with RESULT_OK.
		if(shownForResult){
			// Set a default result
			setResult(RESULT_CANCELED);
		}
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.saved_recordings_activity, menu);
		return true;
	}
	
	

	@Override
	protected void onDestroy() {
		if(AppFlags.debug){Log.v("VOICE_CHANGER","SavedRecordingsActivity -> onDestroy");}

		super.onDestroy();
	}
	
	
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(AppFlags.debug){Log.v("VOICE_CHANGER","MainActivity -> onKeyDown");}
		
		// Back first closes an open drawer and consumes the key; otherwise default handling
		// applies.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			if(drawerLayout.isDrawerOpen(Gravity.START)){
				// close drawer
				drawerLayout.closeDrawer(GravityCompat.START);
				return true;
			}
		}
		
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_settings:{
				startActivity(new Intent(this,SavedRecordingsPreferenceActivity.class));
				return true;
			}
			case android.R.id.home:{
				// Up finishes this screen.
				finish();
				return true;
			}
		
			
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	
	@Override
	protected void onPause() {
		if(AppFlags.debug){Log.v("VOICE_CHANGER","SavedRecordingsActivity -> onPause");}

		super.onPause();
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		if(AppFlags.debug){Log.v("VOICE_CHANGER","SavedRecordingsActivity -> onResume");}
		
		super.onResume();
		
		updateMenuVisibility();
		
		// Marks the all-recordings item as the current one on every resume.
		navigationView.setCheckedItem(R.id.nav_all_recordings);
	}
	
	

	@Override
	protected void onStart() {
		if(AppFlags.debug){ Log.v("VOICE_CHANGER","SavedRecordingsActivity -> onStart");}

		super.onStart();
		
		if(!pickingImage) selectedRecording = null;
		
		// Check required permissions
		if(!PermissionHelper.hasPermission(this,"android.permission.WRITE_EXTERNAL_STORAGE")){
			finish();
			return;
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onStop()
	 */
	@Override
	protected void onStop() {
		if(AppFlags.debug){ Log.v("VOICE_CHANGER","SavedRecordingsActivity -> onStop");}

		// Nothing loading-related should outlive the visible screen. A running video task is
		// cancelled and its reference dropped, so the next pick creates a new task.
		loadingDialog.dismiss();
		
		// The isCancelled check skips a task already cancelled; the field is still cleared only
		// when a cancel is issued here.
		if(videoTask != null && !videoTask.isCancelled()){
			videoTask.cancel(true);
			
			videoTask = null;
		}
			
		super.onStop();
	}
	
	@Override
	public boolean onNavigationItemSelected(MenuItem menuItem) {
	    // Handle navigation view item clicks here.
	    switch (menuItem.getItemId()) {

		    // Most items open another screen and leave this one running; only main_activity and
		    // play_record finish it.
		    case R.id.unlock_effects:{
		    	new ItemChooserDialog().show(this.getSupportFragmentManager(),"drawer_unlock_effects");
				break;
		    }

		    case R.id.remove_ads:{
		    	Intent intent = new Intent(this,IabPurchaseActivity.class);
				intent.putExtra("IabPurchaseActivity.extra.item", "IabPurchaseActivity.item.removeAds");
				startActivity(intent);
		    	break;
		    }

		    case R.id.get_voicetoner:{
		    	VoiceToonerPromo.showDialog(this, null);
		    	break;
		    }

			case R.id.feedback:{
		    	VoiceChangerApplication.getInstance().sendFeedbackEmail(this);
				break;
		    }
		    
		    case R.id.delete_ads:{
		    	DialogHelper.createOkCancelDialog(this, null, AppRater.getRateMessage(this),new SavedRecordingsRateClickListener(this)).show();
		    	break;
		    }
		    
		    case R.id.about:{
		    	AboutDialog.showAboutDialog(this);
		    	break;
		    }

			case R.id.voicetoner_contact:{
		    	// The app link is tried first; if starting it throws, the web page is opened
		    	// instead.
		    	try{
		    		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/000000000000000")));
		    	}catch(Exception e){
		    		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/examplepage")));
		    	}

				break;
		    }

		    case R.id.invite_friends:{
		    	// App invites need the API 14 flag and a passing Play Services check; otherwise
		    	// the app is shared through the generic share path.
		    	if(AppFlags.supportsApi14 && AppHelper.checkPlayServices(this,null)) {
					startActivity(new Intent(this, GoogleAppInvitesActivity.class));
				}else{
					VoiceChangerApplication.getInstance().shareApp(this);
				}

		    	break;
		    }

		    case R.id.main_activity:{
		    	startActivity(new Intent(this,MainActivity.class));
		    	
		    	finish();
		    	break;
		    }
		    
		    case R.id.play_record:{
		    	startActivity(new Intent(this,PianoActivity.class));
		    	
		    	finish();
		    	break;
		    }
			
		}

	    ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START);
	    // Every item, including unmatched ids, closes the drawer and is reported as handled.
	    return true;
	}

	@Override
	public void onRecordingPicked(RecordingEntry entry) {
		// Set before the picker starts, so both are in place when this screen stops and restarts
		// around the pick.
		selectedRecording = entry;
		pickingImage = true;
		// pick image and create video
		startActivityForResult(new Intent(this,ImagePickerActivity.class), REQUEST_CODE_PIC_IMAGE);
	}

    @Override
    public void onRecordingOpened(RecordingEntry entry) {
        // The entry key is used as the file path and turned into a shareable Uri.
        Uri uri = AppPaths.getShareUri(this, new File(entry.getKey()));

        Intent resultIntent = new Intent("com.tallevel.voicechanger.ACTION_RETURN_FILE");
        resultIntent.setDataAndType(uri, "audio/mpeg");
        // The read grant lets the caller open the returned Uri, which is typed as audio/mpeg under
        // the custom return action.
        resultIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        setResult(RESULT_OK,resultIntent);

        // Finishing delivers the RESULT_OK intent to the caller.
        finish();
    }

}
