/*
 * Plays one video whose path comes from an intent extra, with a media controller and listeners for
 * preparation, touches and completion. The video is set up only while write-storage permission is
 * held, and onStart closes the screen whenever it is missing. The menu deletes the video after a
 * confirmation dialog or shares it as video/mp4 through a chooser.
 */
package com.tallevel.voicechanger.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.VideoView;

import com.tallevel.voicechanger.AppPaths;
import com.tallevel.voicechanger.activities.base.BaseActivity;
import com.tallevel.voicechanger.util.DialogHelper;
import com.specialeffects.voicechanger.R;

import lib.common.permissions.runtime.helper.PermissionHelper;

import java.io.File;

/**
 * Actividad que reproduce un video
 */
public class
	VideoActivity
	extends
	BaseActivity {

	protected VideoView videoView;
	protected ImageButton playButton;
	protected MediaController mediaController;
	protected String videoPath;
	
	/**
	 * Restarts from the beginning; show(0) keeps the controller visible until it is hidden
	 * explicitly.
	 */
	public void onClick(View v){
		videoView.seekTo(0);
		videoView.start();
		mediaController.show(0);
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_video);
		
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		
		if(getSupportActionBar() != null){
			// Show the up button
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setHomeButtonEnabled(true);
		}
		
		if(PermissionHelper.hasPermission(this,"android.permission.WRITE_EXTERNAL_STORAGE")){
			
			// Read only here and used again by the share action to build the file Uri.
			videoPath = getIntent().getStringExtra("extra.VideoActivity.VideoPath");
			
			videoView = findViewById(R.id.videoView);
			playButton = findViewById(R.id.playVideoButton);
			videoView.setVideoPath(videoPath);
			mediaController = new VideoMediaController(this,this);
			videoView.setOnPreparedListener(new VideoPreparedListener(this));
			videoView.setOnTouchListener(new VideoTouchBlocker(this));
			videoView.setOnCompletionListener(new VideoCompletionListener(this));
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.video_activity, menu);
		return true;
	}
	
	

	/* (non-Javadoc)
	 * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()){
			case R.id.delete_video_action:{
				DialogHelper.createDialogWithResId(this,null,R.string.delete_video_confirm,new VideoDeleteClickListener(this)).show();
				return true;
			}
			case R.id.share_video_action:{
				// The path becomes a shareable Uri, and the read grant lets the chosen app open
				// it.
				Uri fileUri = AppPaths.getShareUri(this,new File(videoPath));
				Intent sendIntent = new Intent(Intent.ACTION_SEND);
				
				sendIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
				sendIntent.setType("video/mp4");
				sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				
				// A null title leaves the chooser's default heading.
				startActivity(Intent.createChooser(sendIntent,null));
				return true;
			}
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
		
		// Check permissions
        if(!PermissionHelper.hasPermission(this,"android.permission.WRITE_EXTERNAL_STORAGE")){
        	// This also closes screens created without the permission, whose video views were
        	// never set up.
        	finish();
        }
	}
	
}
