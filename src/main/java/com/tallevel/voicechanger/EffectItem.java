package com.tallevel.voicechanger;

/**
 * State of one effect row: display resources plus running state, duration and progress.
 */
public class EffectItem {
    protected int titleResId;
    protected int iconResId;
    protected int color;
    protected int effectId;
    protected boolean running;
    protected int duration;
    protected int progress;
    protected boolean autoMax;

    /**
     * -1 means no color or no effect id. The item starts stopped, with duration and progress at 0.
     */
    public EffectItem(int titleResId, int iconResId, int color, int effectId, boolean autoMax){
        this.titleResId = titleResId;
        this.iconResId = iconResId;
        this.color = color;
        this.effectId = effectId;
        this.autoMax = autoMax;

        this.running = false;
        this.duration = 0;
        this.progress = 0;
    }
    public EffectItem(int titleResId, int iconResId, int color){
        this(titleResId, iconResId, color, -1, false);
    }
    public EffectItem(int titleResId, int iconResId){
        this(titleResId, iconResId, -1, -1, false);
    }
    public EffectItem(int titleResId, int iconResId, int effectId, boolean autoMax){
        this(titleResId, iconResId, -1, effectId, autoMax);
    }

    /**
     * titleResId -1 makes EffectAdapter show this row as the header view instead of an effect.
     */
    public static EffectItem createEmpty(){
        return new EffectItem(-1, -1, -1, -1, false);
    }

    public int getColor() {
        return color;
    }
    public int getEffectId(){
        return effectId;
    }

    public int getIconResId(){
        return iconResId;
    }
    public int getTitleResId(){
        return titleResId;
    }
    public int getProgress(){
        return progress;
    }
    public int getDuration(){
        return duration;
    }
    public boolean isRunning(){
        return running;
    }

    /**
     * Duration is reset to 0 before progress is recomputed from it.
     */
    public void start(){
        running = true;
        setDuration(0);
        recalculateProgress();
    }
    /**
     * Progress is derived from duration only. Anyone who changes duration must call this to keep the two
     * in step.
     */
    public void recalculateProgress(){
        if(autoMax){
            setProgress(duration);
        }
        else {
            setProgress(0);
        }

    }
    public void stop(){
        running = false;
    }
    public void setProgress(int progress){
        this.progress = progress;
    }
    public void setDuration(int duration){
        this.duration = duration;
    }
}
