package com.tallevel.voicechanger;

/**
 * Mutable state of one list row. It starts inactive and unlocked, with progress and attempts at 0.
 */
public class EffectEntry {
    protected String label;
    protected int progress;
    protected boolean active;
    protected boolean locked;
    protected int attempts;
    protected String key;

    public EffectEntry(String key, String label) {
        this.key = key;
        this.label = label;
        this.active = false;
        this.progress = 0;
        this.attempts = 0;
        this.locked = false;
    }

    public String getKey() {
        return key;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getProgress() {
        return progress;
    }

    public String getLabel() {
        return label;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Activating resets progress and attempts. Deactivating leaves both as they are.
     */
    public void activate() {
        this.active = true;
        setProgress(0);
        resetAttempts();
    }

    public void resetAttempts() {
        this.attempts = 0;
    }

    public void deactivate() {
        this.active = false;
    }

    public void setLabel(String newLabel) {
        this.label = newLabel;
    }

    public int getAttempts() {
        return attempts;
    }

    public void setAttempts(int attempts) {
        this.attempts = attempts;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }
}
