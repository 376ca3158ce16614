package com.tallevel.voicechanger;

/**
 * State of one effect row: display resources plus running state, level and progress.
 */
public class EffectItem {
    protected int titleResId;
    protected int iconResId;
    protected int color;
    protected int altResId;
    protected boolean running;
    protected int level;
    protected int progress;
    protected boolean autoMax;

    /**
     * -1 means no color or no alt resource. The item starts stopped, with level and progress at 0.
     */
    public EffectItem(int titleResId, int iconResId, int color, int altResId, boolean autoMax){
        this.titleResId = titleResId;
        this.iconResId = iconResId;
        this.color = color;
        this.altResId = altResId;
        this.autoMax = autoMax;

        this.running = false;
        this.level = 0;
        this.progress = 0;
    }
    public EffectItem(int titleResId, int iconResId, int color){
        this(titleResId, iconResId, color, -1, false);
    }
    public EffectItem(int titleResId, int iconResId){
        this(titleResId, iconResId, -1, -1, false);
    }
    public EffectItem(int titleResId, int iconResId, int altResId, boolean autoMax){
        this(titleResId, iconResId, -1, altResId, autoMax);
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
    public int getAltResId(){
        return altResId;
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
    public int getLevel(){
        return level;
    }
    public boolean isRunning(){
        return running;
    }

    /**
     * Level is reset to 0 before progress is recomputed from it.
     */
    public void start(){
        running = true;
        setLevel(0);
        recalculateProgress();
    }
    /**
     * Progress is derived from level only. Anyone who changes level must call this to keep the two
     * in step.
     */
    public void recalculateProgress(){
        if(autoMax){
            setProgress(level);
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
    public void setLevel(int level){
        this.level = level;
    }
}
