/*
 * Renders a list of EffectItem as list rows. Each row shows either a tappable header placeholder,
 * for items whose titleResId is not positive, or the full effect row with icon, title, state icon,
 * lock icon, buttons and seek bar. Click and seek events go through small listener classes that
 * read the adapter's public listener fields when the event fires, so a setter can swap a handler
 * without rebinding rows. The seeking flag is shared with ProgressSeekListener: it is set while
 * the user drags a bar, and during that time bindSeekBar stops writing bar positions.
 */
package com.tallevel.voicechanger;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.specialeffects.voicechanger.R;

import java.util.List;

public class EffectAdapter extends ArrayAdapter<EffectItem> {
    public interface SeekCompletionListener{
        void onSeekCompleted(EffectItem item);
    }
    public interface ItemClickListener {
        void onItemClicked(EffectItem item);
    }
    /**
     * Caches a row's child views so that recycled rows skip findViewById. Each holder is built
     * once per inflated row and kept as the row's tag. The kids typeface and the hidden advanced
     * panel are applied only at construction, so changing AppFlags.kidsMode later leaves existing
     * rows as they were.
     */
    class ViewHolder {
        LinearLayout container;
        ImageView colorBar;
        FrameLayout emptyState;
        LinearLayout advancedPanel;
        TextView headerText;

        ImageView iconView;
        TextView titleView;
        ImageView stateIcon;
        ImageButton primaryButton;
        FrameLayout actionFrame;
        ImageView lockIcon;
        ImageButton useButton;
        SeekBar seekBar;
        ViewHolder(View itemView){
            container = itemView.findViewById(R.id.container);
            colorBar = itemView.findViewById(R.id.color_bar);
            emptyState = itemView.findViewById(R.id.empty_state);
            advancedPanel = itemView.findViewById(R.id.advanced_panel);
            headerText = itemView.findViewById(R.id.header_text);

            iconView = itemView.findViewById(R.id.icon);
            titleView = itemView.findViewById(R.id.title);
            stateIcon = itemView.findViewById(R.id.state_icon);
            primaryButton = itemView.findViewById(R.id.primary_button);
            actionFrame = itemView.findViewById(R.id.action_frame);
            lockIcon = itemView.findViewById(R.id.lock_icon);
            useButton = itemView.findViewById(R.id.delete_button);
            seekBar = itemView.findViewById(R.id.progressBar);

            if(AppFlags.kidsMode){
                titleView.setTypeface(TypefaceCache.loadTypeface("kids.ttf", getContext()));
                advancedPanel.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Holds the same list handed to the ArrayAdapter superclass. getView reads rows through
     * getItem.
     */
    public List<EffectItem> items;

    public ItemClickListener primaryListener;
    public ItemClickListener secondaryListener;
    public ItemClickListener useListener;
    public SeekCompletionListener seekListener;
    public Runnable headerAction;
    /**
     * Only chooses the lock icon drawable, and takes effect on a row the next time getView binds
     * it.
     */
    public boolean locked = false;
    /**
     * Set and cleared by ProgressSeekListener around a drag.
     */
    public boolean seeking = false;

    public EffectAdapter(Context context, List<EffectItem> items){
        super(context, R.layout.effect_row, R.id.title, items);
        this.items = items;
    }

    public void setUseListener(ItemClickListener l){
        useListener = l;
    }

    public void setPrimaryListener(ItemClickListener l){
        primaryListener = l;
    }

    public void setSecondaryListener(ItemClickListener l){
        secondaryListener = l;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.effect_row, parent, false);
        }

        // A freshly inflated row has no tag yet, so a holder is created and stored exactly once
        // per view.
        ViewHolder holder = (ViewHolder)convertView.getTag();

        if(holder == null){
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }

        EffectItem item = getItem(position);

        // The container is shown only for a positive titleResId. createEmpty uses -1 and so always
        // produces the placeholder, and the placeholder's visibility is then derived as the
        // opposite of the container's.
        holder.container.setVisibility(item.titleResId > 0 ? View.VISIBLE : View.GONE);
        holder.emptyState.setVisibility(holder.container.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);

        if(holder.emptyState.getVisibility() == View.VISIBLE){
            holder.headerText.setOnClickListener(new RunnableClickListener(this));
        }
        else {
            holder.stateIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), item.isRunning() ? R.drawable.ic_play_arrow_24dp : R.drawable.ic_pause_24dp));

            // The bar is bound first because the next line reads its visibility.
            bindSeekBar(holder.seekBar, item);

            // Set on every bind because rows are recycled. With the bar showing, the title is cut
            // to one line; without it, the title may wrap freely.
            holder.titleView.setMaxLines(holder.seekBar.getVisibility() == View.VISIBLE ? 1 : Integer.MAX_VALUE);

            holder.titleView.setText(item.getTitleResId());
            holder.iconView.setImageResource(item.getIconResId());

            holder.lockIcon.setImageResource(locked ? R.drawable.ic_lock_outline_24dp : R.drawable.ic_lock_open_24dp);

            // New listeners are created on each bind, capturing this position's item, so a
            // recycled view acts on the item it currently shows.
            holder.primaryButton.setOnClickListener(new ItemActionClickListener(this, item));
            holder.useButton.setOnClickListener(new ItemUseClickListener(this, item));
            holder.seekBar.setOnSeekBarChangeListener(new ProgressSeekListener(this, item));
        }

        // -1 means no color, and a recycled row's filter is then cleared.
        if(item.color != -1){
            holder.colorBar.setColorFilter(item.color, PorterDuff.Mode.MULTIPLY);
        } else {
            holder.colorBar.clearColorFilter();
        }

        return convertView;
    }

    public void setHeaderAction(Runnable r){
        headerAction = r;
    }

    public void setSeekListener(SeekCompletionListener listener){
        seekListener = listener;
    }
    public void setLocked(boolean locked){
        this.locked = locked;
    }
    /**
     * Shows the bar only for running items with duration >= 0. The position is not updated while
     * seeking.
     */
    public void bindSeekBar(SeekBar seekBar, EffectItem item) {
        // With a null bar or null item, nothing is changed.
        if(seekBar != null && item != null){
            seekBar.setVisibility(item.isRunning() && item.getDuration() >= 0 ? View.VISIBLE : View.GONE);

            // While the user is dragging, the bar's position is left alone so a rebind cannot pull
            // the thumb away from the finger.
            if(item.isRunning() && !seeking){
                int progress = 0;
                // Duration 0 cannot be divided by, so autoMax items show a full bar and others an
                // empty one.
                if(item.getDuration() == 0){
                    if(item.autoMax){
                        progress = seekBar.getMax();
                    }
                }
                else {
                    // Inverse of ProgressSeekListener's mapping, capped at max. Progress 40 of
                    // duration 80 on a max of 100 gives 50.
                    progress = Math.min(seekBar.getMax(), (int)((float)seekBar.getMax() * item.getProgress() / item.getDuration()) );
                }

                seekBar.setProgress(progress);
            }
        }
    }
}
