package com.tallevel.voicechanger;

/**
 * Mutable state of one list row. It starts inactive and unhighlighted, with duration and position at 0.
 */
public class RecordingEntry {
    protected String label;
    protected int duration;
    protected boolean active;
    protected boolean highlighted;
    protected int position;
    protected String key;

    public RecordingEntry(String key, String label) {
        this.key = key;
        this.label = label;
        this.active = false;
        this.duration = 0;
        this.position = 0;
        this.highlighted = false;
    }

    public String getKey() {
        return key;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getDuration() {
        return duration;
    }

    public String getLabel() {
        return label;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Activating resets duration and position. Deactivating leaves both as they are.
     */
    public void activate() {
        this.active = true;
        setDuration(0);
        resetPosition();
    }

    public void resetPosition() {
        this.position = 0;
    }

    public void deactivate() {
        this.active = false;
    }

    public void setLabel(String newLabel) {
        this.label = newLabel;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }
}
