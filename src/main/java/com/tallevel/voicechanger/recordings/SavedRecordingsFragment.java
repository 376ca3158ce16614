/*
 * Lists saved MP3 recordings from the download directory and lets the user play, seek, share,
 * delete, rename, pick or export them as tones. LoadRecordingsTask fills the list. Row buttons go
 * to listener objects in this package that share this fragment's package-private fields, above all
 * selectedRecording, playingRecording, and mediaPlayer with its preparing and prepared flags.
 * Playback runs through preparePlayback, PreparedDelegateListener and PlaybackStartListener, then
 * the SeekBarUpdater loop on handler. onViewCreated must run before onResume and before any menu
 * selection, since it creates the views, adapter, menu and handler they use.
 */
package com.tallevel.voicechanger.recordings;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tallevel.voicechanger.AppFlags;
import com.tallevel.voicechanger.AppPaths;
import com.tallevel.voicechanger.AppSettings;
import com.tallevel.voicechanger.RecordingEntry;
import com.tallevel.voicechanger.RecordingAdapter;
import com.tallevel.voicechanger.util.DialogHelper;
import com.tallevel.voicechanger.util.RingtoneHelper;
import com.specialeffects.voicechanger.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.cmc.music.metadata.MusicMetadata;
import org.cmc.music.metadata.MusicMetadataSet;
import org.cmc.music.myid3.MyID3;

import app.menu.MenuDialog;
import android.support.v7.view.menu.MenuBuilder;
import lib.common.permissions.runtime.helper.PermissionHelper;

/**
 * {@link Fragment} subclass.
 * <p>
 * Use the {@link SavedRecordingsFragment#newInstance} method to
 * create an instance of this fragment.
 */
public class SavedRecordingsFragment extends Fragment implements
		MenuDialog.SelectionListener {

    /**
     * Prefix that recording file names must start with; it is spliced into the regex built in
     * LoadRecordingsTask.onPreExecute.
     */
    private String keyword;
    /**
     * Cleared once the first load highlights its first entry, so later reloads highlight nothing.
     */
    private boolean highlightLastInserted;
    /**
     * Pick mode: rows open through resultListener instead of the action menu, and the adapter runs
     * in edit mode.
     */
    boolean shownForResult;

    /**
     * Host activity, set in onAttach and cleared in onDetach; callers check it for null.
     */
    OnRecordingPickListener resultListener;
    RecordingAdapter adapter;
    ListView listView;
    private TextView emptyView;
    
    protected ProgressBar progressBar;

    MenuDialog actionMenu;

    /**
     * Entry that the action menu's share, delete, rename, export and pick work on;
     * ActionsClickListener sets it before showing the menu.
     */
    RecordingEntry selectedRecording;
    /**
     * Row currently shown as active; every stop path deactivates it, redraws it and nulls it
     * together.
     */
    RecordingEntry playingRecording;
    /**
     * Set by SeekRequestListener and consumed by the next SeekBarUpdater tick, which then skips
     * its position copy.
     */
    boolean seekPending;
    MediaPlayer mediaPlayer;
    /**
     * preparing is true from preparePlayback until onPrepared or a failure; prepared is true only
     * after onPrepared, until the next reset or release.
     */
    boolean preparing;
    boolean prepared;
    
    protected Handler handler;
    
    /**
     * Task references are kept so onDestroy can cancel any that are still running.
     */
    private LoadRecordingsTask loadTask;
    AsyncTask<Void, Void, Boolean> deleteTask;
    AsyncTask<Void, Void, Boolean> renameTask;

    /**
     * Listener objects are created once per fragment and handed to the adapter in onViewCreated
     * and to the player in preparePlayback.
     */
    protected RecordingAdapter.ItemActionListener playListener = new PlayClickListener(this);
    protected Runnable seekBarUpdater = new SeekBarUpdater(this);
    protected MediaPlayer.OnCompletionListener completionListener = new PlaybackCompletionListener(this);
    protected RecordingAdapter.ItemActionListener stopListener = new StopClickListener(this);
    protected RecordingAdapter.ItemActionListener actionsListener = new ActionsClickListener(this);
    protected RecordingAdapter.SeekCompletionListener seekListener = new SeekRequestListener(this);

    public interface OnRecordingPickListener {
        void onRecordingPicked(RecordingEntry recording);

        void onRecordingOpened(RecordingEntry recording);
    }
    
    @Override
    public void onDetach() {
    	super.onDetach();
    	
    	this.resultListener = null;
    }

    @Override
	public void onPause() {
		// Playback stops on pause only on Lollipop and later; on older versions it keeps going
		// until another stop path or destroy.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) 
    		stopPlayingRecording();
		super.onPause();
	}
    
    @Override
    public void onResume() {
    	super.onResume();

    	// A hidden list means nothing has loaded yet or the last load found nothing, so the list
    	// reloads, but only with storage write permission. Otherwise the existing rows just lose
    	// their active state.
    	if (listView.getVisibility() == View.GONE) {
    		if (PermissionHelper.hasPermission(getActivity() , Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
    			loadTask = new LoadRecordingsTask();
    			loadTask.execute();
    		}
    	} else {
    		playingRecording = null;
    		for (RecordingEntry e : adapter.items)
    			e.deactivate();
    		adapter.notifyDataSetChanged();
    	}
    }
    
    @Override
    public void onDestroy() {
    	// The update loop is removed before the player is released, so no tick stays queued
    	// against a released player.
    	handler.removeCallbacks(seekBarUpdater);
    	releasePlayer();

    	// Cancelling with interruption ends background work early; AsyncTask then calls
    	// onCancelled instead of onPostExecute.
    	if (loadTask != null && !loadTask.isCancelled()) {
    		loadTask.cancel(true);
    		loadTask = null;
    	}

    	if (deleteTask != null && !deleteTask.isCancelled()) {
    		deleteTask.cancel(true);
    		deleteTask = null;
    	}

    	if (renameTask != null && !renameTask.isCancelled()) {
    		renameTask.cancel(true);
    		renameTask = null;
    	}
    	
    	super.onDestroy();
	}
    
    /**
     * Builds the entry list off the main thread. It filters names by pattern, sorts them in
     * descending order and reads each ID3 title, using a placeholder when the title is blank or
     * unreadable.
     */
    class LoadRecordingsTask extends AsyncTask<Void, Void, ArrayList<RecordingEntry>> {
		protected String pattern;
		
		@Override
		protected ArrayList<RecordingEntry> doInBackground(Void... params) {
    		ArrayList<RecordingEntry> effects = new ArrayList<RecordingEntry>();
    		
    		File downloads = new File(AppSettings.getDownloadDir(getActivity()));
    		if (downloads.exists()) {
    			File[] files = downloads.listFiles(new RecordingFileFilter(this));
    			// Descending name order puts the greatest name at index 0, which is the entry
    			// highlighted when highlightLastInserted is set.
    			Arrays.sort(files, new RecordingNameComparator(this));

    			for (int i = 0, l = files.length; i < l; i++) {
    				// A cancelled load returns the entries read so far, and onCancelled then hides
    				// the progress bar.
    				if (isCancelled())
    					return effects;
    				
    				String title = "";
    				try
    				{
    					MusicMetadataSet metaSetIn = new MyID3().read(files[i]);
    					
    					MusicMetadata metaIn = (MusicMetadata) metaSetIn.getSimplified();
    					title = metaIn.getSongTitle();
    					if (title == null || title.length() == 0)
    						title = "";
    				}
    				catch (Exception ex) {
    					ex.printStackTrace();
    				}

					// The placeholder covers both an empty tag title and a failed read, giving "--
					// " + untitled + " --".
					if (title == null || title.length() == 0)
						title = "-- " + getActivity().getString(R.string.untitled) + " --";

    				RecordingEntry entry = new RecordingEntry(files[i].getAbsolutePath(), title);

    				if (highlightLastInserted && i == 0) {
    					highlightLastInserted = false;
    					entry.setHighlighted(true);
    				}

    				effects.add(entry);
    			}
    		}
    		
    		return effects;
    	}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
	    	progressBar.setVisibility(View.GONE);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
	    	emptyView.setVisibility(View.GONE);
	    	listView.setVisibility(View.GONE);
	    	progressBar.setVisibility(View.VISIBLE);
	    	
	    	// Example: keyword "voice" accepts voice-1234-56-78-90-12.mp3 but not voice-12.mp3;
	    	// the keyword's own characters are read as regex syntax.
	    	pattern = "^" + keyword + "-[0-9]{4}-[0-9]{2}-[0-9]{2}-[0-9]{2}-[0-9]{2}.*.mp3$";
		}
		
		@Override
		protected void onPostExecute(ArrayList<RecordingEntry> effects) {
			super.onPostExecute(effects);
			
	    	// The adapter is cleared before refilling, so a reload replaces the entries instead of
	    	// appending to them.
	    	adapter.clear();
	    	// addAll exists only from Honeycomb on; older versions add the entries one at a time.
	    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	    		adapter.addAll(effects);
	    	} else {
	    		for (int i = 0, l = effects.size(); i < l; i++)
	    			adapter.add(effects.get(i));
	    	}
	    	// After loading, exactly one of the empty message and the list is visible.
	    	emptyView.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
	    	listView.setVisibility(adapter.getCount() > 0 ? View.VISIBLE : View.GONE);
	    	
	    	progressBar.setVisibility(View.GONE);
		}
		
    }
    
    protected boolean isPlayerPlaying() {
    	// Short-circuits on a null player and on an unprepared one, so isPlaying is asked only of
    	// a prepared player.
    	return mediaPlayer != null && prepared && mediaPlayer.isPlaying();
	}
    
	protected void stopPlayingRecording() {
    	// Resetting keeps the MediaPlayer for reuse by the next preparePlayback, unlike
    	// releasePlayer.
    	resetPlayer();

		if (playingRecording != null) {
			playingRecording.deactivate();
			DialogHelper.refreshItemView(listView, playingRecording);
			playingRecording = null;
		}
    }
    
    /**
     * Frees the player and nulls it, so the next preparePlayback builds a fresh one and attaches
     * its listeners again.
     */
    protected void releasePlayer() {
    	preparing = false;
    	prepared = false;
    	
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
	
	protected void resetPlayer() {
		preparing = false;
		prepared = false;
		
		if (mediaPlayer != null)
			mediaPlayer.reset();
	}
	
	public void stopPlaybackIfAny() {
    	stopPlayingRecording();
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments come from newInstance; without them keyword stays null and the three flags
        // stay false.
        if (getArguments() != null) {
            keyword = getArguments().getString("keyword");
            highlightLastInserted = getArguments().getBoolean("highlightLastInserted");
            shownForResult = getArguments().getBoolean("shownForResult");
        }
    }

    /**
     * The keys here must match those read in onCreate; fragment arguments survive the fragment
     * being recreated.
     */
    public static SavedRecordingsFragment newInstance(String keyword, boolean highlightLastInserted, boolean shownForResult) {
    	SavedRecordingsFragment fragment = new SavedRecordingsFragment();
        Bundle args = new Bundle();
        args.putString("keyword", keyword);
        args.putBoolean("highlightLastInserted", highlightLastInserted);
        args.putBoolean("shownForResult", shownForResult);
        fragment.setArguments(args);
        return fragment;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
    	return inflater.inflate(R.layout.fragment_saved_recordings, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        listView = getView().findViewById(R.id.recordings);
        emptyView = getView().findViewById(R.id.empty_recording_list);
        progressBar = getView().findViewById(R.id.progress_bar);
        
        // The adapter starts with an empty list; LoadRecordingsTask fills it when onResume starts
        // a load.
        adapter = new RecordingAdapter(getActivity(), new ArrayList<RecordingEntry>());
        adapter.setPlayListener(playListener);
        adapter.setStopListener(stopListener);
        adapter.setActionsListener(actionsListener);
        adapter.setSeekListener(seekListener);
        adapter.setEditMode(shownForResult);
        listView.setAdapter(adapter);

    	// The action menu is inflated into a standalone MenuBuilder and shown by MenuDialog, which
    	// reports the user's choice to select().
    	Menu m = new MenuBuilder(getActivity());
    	new MenuInflater(getActivity()).inflate(R.menu.recording_actions, m);
    	
    	// Kids mode removes menu_email_nt and menu_email_rt, so the tone export branch in select()
    	// can't be reached.
    	if (AppFlags.kidsMode) {
    		m.removeItem(R.id.menu_email_nt);
    		m.removeItem(R.id.menu_email_rt);
    	}
    	
    	actionMenu = new MenuDialog(getActivity(), m);
    	actionMenu.setListener(this);
    	
    	// The handler is created here, so seekBarUpdater can only be posted once the view exists.
    	handler = new Handler();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that doesn't implement OnRecordingPickListener fails at once with a
        // RuntimeException.
        if (context instanceof OnRecordingPickListener) {
        	resultListener = (OnRecordingPickListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * preparing is set first so callers can test it right after this returns; it stays true only
     * if prepareAsync was reached without an exception.
     */
    protected void preparePlayback(String filepath, MediaPlayer.OnPreparedListener listener) {
    	preparing = true;
    	prepared = false;
    	
    	// A new player gets its stream type and completion and error listeners once; an existing
    	// one is reset so setDataSource is allowed again.
    	if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
	    	mediaPlayer.setOnCompletionListener(completionListener);
	    	mediaPlayer.setOnErrorListener(new PlaybackErrorListener(this));
    	} else {
    		mediaPlayer.reset();
    	}
		
    	try {
			mediaPlayer.setDataSource(filepath);
			// The prepared listener is replaced on every call, so each play wraps its own start
			// listener.
			mediaPlayer.setOnPreparedListener(new PreparedDelegateListener(this, listener));
    		mediaPlayer.prepareAsync();
		} catch (Exception e) {
			// prepared is already false, so clearing preparing leaves the player marked as neither
			// preparing nor prepared for callers.
			preparing = false;
			
			Toast.makeText(getActivity(), R.string.err_generic, Toast.LENGTH_LONG).show();
		}
	}
	
	@Override
	public void select(MenuItem menuItem, Object item) {
    	// Any choice from the menu first stops playback and clears the playing row.
    	resetPlayer();

		if (playingRecording != null) {
			playingRecording.deactivate();
			DialogHelper.refreshItemView(listView, playingRecording);
			playingRecording = null;
		}
		
		switch (menuItem.getItemId()) {
			case R.id.copy: 
	    		if (resultListener != null)
	    			resultListener.onRecordingPicked(selectedRecording);
				break;
	        case R.id.share:
	        	// Shares the file through a content URI, granting read permission to the app the
	        	// user picks in the chooser.
	        	Uri uri = AppPaths.getShareUri(getActivity(), new File(selectedRecording.getKey()));

	        	Intent intent = new Intent(Intent.ACTION_SEND);
	        	intent.putExtra(Intent.EXTRA_STREAM, uri);
	        	intent.setType("audio/mpeg"); 
	        	intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
	        	startActivity(Intent.createChooser(intent, null));
	        	break;
	        case R.id.delete:
	        	DialogHelper.createDialogWithResId(getActivity(), null, R.string.really_delete_file, new DeleteClickListener(this)).show();
	        	break;
	        case R.id.menu_email_nt:
	        case R.id.menu_email_rt:
	        	// menu_email_rt gives TYPE_NOTIFICATION and menu_email_nt gives TYPE_RINGTONE;
	        	// TYPE_RINGTONE then writes to AppPaths.normalMp3Name, and the other type to
	        	// rawMp3Name.
	        	int type = menuItem.getItemId() == R.id.menu_email_rt ? RingtoneManager.TYPE_NOTIFICATION : RingtoneManager.TYPE_RINGTONE;
	        	
	        	String path = type == RingtoneManager.TYPE_RINGTONE ? AppPaths.normalMp3Name : AppPaths.rawMp3Name;
	        	Runnable r = new ExportRunnable(this, type, path);
	        	
	        	// If the target is already the default tone, the export waits for the user to
	        	// confirm a warning dialog; otherwise it runs at once.
	        	if (RingtoneHelper.isDefaultRingtone(getActivity(), type, path)) {
		        	DialogHelper.createOkCancelDialog(
		        			getActivity(),
		        			null,
		        			getString(type == RingtoneManager.TYPE_RINGTONE ? R.string.err_default_ringtone : R.string.err_default_notif) + ". " + getString(R.string.select_another_ringtone),
		        			new DialogConfirmListener(this, r)
		        		).show();
	        	} else {
	        		r.run();
	        	}
	        	break;
	        case R.id.rename:
	        	// The dialog opens prefilled with the current label, and RenameClickListener
	        	// receives the entered text.
	        	DialogHelper.createTextInputDialog(getActivity(), R.string.rename_effect, selectedRecording.getLabel(), 50, new RenameClickListener(this)).show();
	        	break;
		}
	}
}
