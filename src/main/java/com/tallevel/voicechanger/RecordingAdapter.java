/*
 * Binds recording entries into list rows, each with a play/stop icon, title, file name, seek bar
 * and actions button. getView reuses row views and keeps their child lookups in a ViewHolder
 * stored as the view's tag. Each bind installs fresh click and seek listeners that capture that
 * row's entry. While TrackSeekListener keeps the seeking flag set, progress updates do not
 * overwrite the bar the user is dragging. A highlighted entry gets a glow background that fades
 * back after a delay.
 */
package com.tallevel.voicechanger;

import android.content.Context;
import android.graphics.drawable.TransitionDrawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.util.List;

public class RecordingAdapter extends ArrayAdapter<RecordingEntry> {
	public interface ItemActionListener {
		void onItemAction(RecordingEntry recording);
	}
	public interface SeekCompletionListener {
		void onSeekCompleted(RecordingEntry recording);
	}
	
	/**
	 * The same list handed to the ArrayAdapter superclass.
	 */
	public List<RecordingEntry> items;
	public ItemActionListener playListener;
	public ItemActionListener stopListener;
	public ItemActionListener actionsListener;
	public SeekCompletionListener seekListener;
	/**
	 * Chooses the pencil or the menu status icon. It is read only in getView, so a change shows
	 * when the rows are next bound.
	 */
	public boolean editMode = false;
	/**
	 * True while the user drags a seek bar. TrackSeekListener sets and clears it.
	 */
	public boolean seeking = false;

	public RecordingAdapter(Context context, List<RecordingEntry> items) {
		super(context, R.layout.list_recording_item, R.id.list_recording_item_title, items);

        this.items = items;
    }
	
	public void setActionsListener(ItemActionListener actionsListener){
		this.actionsListener = actionsListener;
	}
	
	public void setPlayListener(ItemActionListener playListener) {
		this.playListener = playListener;
	}

	public void setStopListener(ItemActionListener stopListener) {
		this.stopListener = stopListener;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		
		// A null convertView means there is no row to reuse, so a new one is inflated; otherwise
		// the old row is rebound.
		if (view == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.list_recording_item, parent, false);
        }

		//Recycle ViewHolder's items
		ViewHolder holder = (ViewHolder) view.getTag();
		// A freshly inflated row has no tag yet, so its holder is built once here and kept on the
		// view.
		if (holder == null) {
			holder = new ViewHolder(view);
			view.setTag(holder);
		}
		final RecordingEntry item = getItem(position);
		
    	//Icon
    	holder.iconView.setImageDrawable(ContextCompat.getDrawable(getContext(), item.isActive() ? R.drawable.ic_stop_circle_outline_black_96dp : R.drawable.ic_play_circle_outline_black_96dp));
    	// The seek bar shows only for the active item with a non-negative duration.
    	holder.seekBar.setVisibility(item.isActive() && item.getDuration() >= 0 ? View.VISIBLE : View.GONE);
    	// While the user drags, the bar keeps the dragged value instead of jumping to the playback
    	// position.
    	if (item.isActive() && !this.seeking) {
    		// Maps the position onto the bar's range, guarding against a zero duration and clamping to
    		// max. For example, max 100, position 500 and duration 2000 give 25.
    		holder.seekBar.setProgress(item.getDuration() == 0 ? 0 : Math.min(holder.seekBar.getMax(), (int)((float) holder.seekBar.getMax() * item.getPosition() / item.getDuration())));
    	}
    	// One title line leaves room for the seek bar; without the bar the title may wrap freely.
    	holder.titleView.setMaxLines(holder.seekBar.getVisibility() == View.VISIBLE ? 1 : Integer.MAX_VALUE);
		
		//Title
    	holder.titleView.setText(item.getLabel());
    	
    	//File name
    	holder.fileNameView.setText((new File(item.getKey())).getName());
    	// The file name gives way to the seek bar, so at most one of them shows.
    	holder.fileNameView.setVisibility(holder.seekBar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
		
		//Status Icon
		holder.statusIcon.setImageResource(this.editMode ? R.drawable.ic_pencil_black_24dp : R.drawable.ic_menu_black_24dp);

    	//Event handlers
    	holder.playButton.setOnClickListener(new RecordingPlayClickListener(this, item));
    	// New listeners are made on each bind because a recycled row may now show a different
    	// entry.
    	holder.actionsButton.setOnClickListener(new RecordingActionsClickListener(this, item));
    	holder.seekBar.setOnSeekBarChangeListener(new TrackSeekListener(this, item));
	    
	    // The background is reset on every bind, so a recycled row that last showed the glow
	    // drawable goes back to the plain selector.
	    view.setBackgroundResource(R.drawable.list_item_selector);

		// Cancels a fade-back still queued from an earlier bind of this row, which would otherwise
		// reverse a transition that belongs to this bind or to another entry.
		if (holder.pendingReset != null) {
			view.removeCallbacks(holder.pendingReset);
			holder.pendingReset = null;
		}
		// The highlighted flag is consumed here, so the glow plays on only one bind per highlight.
		if (item.isHighlighted()) {
			item.setHighlighted(false);
			holder.pendingReset = new ReverseTransitionTask(this, view);
			// The cast on the next line needs this resource to inflate as a TransitionDrawable.
			// startTransition(0) jumps straight to the glow state, then after 750 ms
			// ReverseTransitionTask fades it back over another 750 ms.
			view.setBackgroundResource(R.drawable.list_item_selector_glow);
			((TransitionDrawable)view.getBackground()).startTransition(0);
			view.postDelayed(holder.pendingReset, 750);
		}

		return view;
	}
	
	public void setSeekListener(SeekCompletionListener seekListener) {
		this.seekListener = seekListener;
	}
    
    //Activate/Deactivate edit mode
    public void setEditMode(boolean editMode) {
    	this.editMode = editMode;
    }

	/**
	 * Caches a row's child views once per inflated row, so rebinding skips the findViewById
	 * lookups. pendingReset holds the row's queued fade-back, if there is one.
	 */
	class ViewHolder {
		TextView titleView, fileNameView; ImageView iconView, statusIcon; FrameLayout container; ImageButton playButton, actionsButton; SeekBar seekBar;
		Runnable pendingReset = null;
		ViewHolder(View view) {
			this.titleView = view.findViewById(R.id.list_recording_item_title);
			this.fileNameView = view.findViewById(R.id.list_recording_item_filename);
	    	this.iconView = view.findViewById(R.id.list_recording_item_icon);
	    	this.playButton = view.findViewById(R.id.list_recording_item_play);
	    	this.container = view.findViewById(R.id.favorite_item_play_container);
	    	this.actionsButton = view.findViewById(R.id.list_recording_item_delete);
	    	this.statusIcon = view.findViewById(R.id.list_recording_item_status);
			this.seekBar = view.findViewById(R.id.list_recording_item_player_seekbar);
			// In kids mode the title and file name fonts are swapped once, when the holder is
			// built.
			if (AppFlags.kidsMode) {
				titleView.setTypeface(TypefaceCache.loadTypeface("kids.ttf", getContext()));
				fileNameView.setTypeface(TypefaceCache.loadTypeface("kids.ttf", getContext()));
			}
		}
	}
}
