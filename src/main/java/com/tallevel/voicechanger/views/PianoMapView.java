/*
 * Draws a full 88-key keyboard as a navigation strip and lets the user drag a window of 14, 11 or
 * 7 white keys across it, dimming everything outside the window. Touches set scrollOffset, the
 * index of the window's first white key, and each touch reports the window through
 * OnSelectionListener as a Selection built by getSelectionKeys. onSizeChanged must run before
 * drawing or hit testing does anything, because it fills contentWidth, contentHeight and every
 * key's bounds. The zoom level is read from and written back to SharedPrefs under "pizooind", and
 * setKeyPressed lets callers highlight keys by their 0–87 index.
 */
package com.tallevel.voicechanger.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.tallevel.voicechanger.util.DialogHelper;
import com.tallevel.voicechanger.util.SharedPrefs;
import com.specialeffects.voicechanger.R;

import java.util.ArrayList;
import java.util.Arrays;

public class PianoMapView extends View {
    /**
     * Window sizes in white keys, indexed by zoomIndex; a higher index shows fewer keys, so zoomIn
     * steps toward 7.
     */
    public static final int[] ZOOM_KEY_COUNTS = {14,11,7};
    protected Paint strokePaint;
    protected Paint whiteKeyPaint;
    protected Paint blackKeyPaint;
    protected Paint pressedWhitePaint;
    protected Paint pressedBlackPaint;
    protected Paint selectionPaint;
    protected Paint overlayPaint;

    /**
     * Positions of the black keys among the 88; there are 36 of them, so the width and clamp
     * calculations below work with 88 - 36 = 52 white keys.
     */
    public final static Integer[] BLACK_KEY_INDICES =
            new Integer[]{1,4,6,9,11,13,16,18,21,23,25,28,30,33,35,37,40,42,45,47,49,52,54,57,59,61,64,66,69,71,73,76,78,81,83,85};
    /**
     * Size inside the padding, set by onSizeChanged; both stay 0 until then, which onDraw and
     * getKeyIndexAt check for.
     */
    protected float contentWidth, contentHeight;
    /**
     * Index, among the 52 white keys, of the first white key in the window; touch handling keeps
     * it within 0..52 minus the window size.
     */
    protected int scrollOffset = 19;
    /**
     * Index into ZOOM_KEY_COUNTS, restored from SharedPrefs in the constructor.
     */
    protected int zoomIndex;

    /**
     * Describes the current window: firstIndex is the absolute 0–87 index of its first key, width
     * the number of keys it spans, and blackIndices the positions of its black keys counted from
     * firstIndex.
     */
    public static class Selection {
        public int firstIndex = -1;
        public int width = 0;
        public ArrayList<Integer> blackIndices = new ArrayList<>();
    }

    public interface OnSelectionListener {
        public void onSelectionChanged(Selection selection);
    }
    protected OnSelectionListener selectionListener;

    private static class Key {
        // 1 = white key, 0 = black key
        protected int type;
        protected RectF bounds;
        protected boolean pressed;

        public Key(int type, RectF bounds) {
            this.type = type;
            this.bounds = bounds;
            this.pressed = false;
        }
    }

    /**
     * All 88 keys in pitch order; black key bounds overlap the neighbouring white keys.
     */
    protected ArrayList<Key> keys;

    public PianoMapView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The default of 1 selects the 11-key window when nothing has been saved.
        zoomIndex = SharedPrefs.getInt(context, "pizooind", 1);

        keys = new ArrayList<Key>();
        for (int i = 0; i < 88; i++) {
            // A key is black when its index appears in BLACK_KEY_INDICES, otherwise white; bounds
            // start empty and are filled by onSizeChanged.
            keys.add(new Key(Arrays.asList(BLACK_KEY_INDICES).contains(i)?0:1, new RectF()));
        }

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.BLACK);
        strokePaint.setStrokeWidth(DialogHelper.dpToPx(2, context));

        whiteKeyPaint = new Paint();
        whiteKeyPaint.setAntiAlias(true);
        whiteKeyPaint.setStyle(Paint.Style.FILL);
        whiteKeyPaint.setColor(Color.WHITE);

        blackKeyPaint = new Paint();
        blackKeyPaint.setAntiAlias(true);
        blackKeyPaint.setStyle(Paint.Style.FILL);
        blackKeyPaint.setColor(Color.BLACK);

        selectionPaint = new Paint();
        selectionPaint.setAntiAlias(true);
        selectionPaint.setStyle(Paint.Style.STROKE);
        selectionPaint.setColor(android.support.v4.content.ContextCompat.getColor(getContext(), R.color.piano_marker));
        selectionPaint.setStrokeWidth(DialogHelper.dpToPx(2, context));

        pressedWhitePaint = new Paint();
        pressedWhitePaint.setAntiAlias(true);
        pressedWhitePaint.setStyle(Paint.Style.FILL);
        pressedWhitePaint.setColor(0xffbbdefb);

        pressedBlackPaint = new Paint();
        pressedBlackPaint.setAntiAlias(true);
        pressedBlackPaint.setStyle(Paint.Style.FILL);
        pressedBlackPaint.setColor(0xff2196f3);

        overlayPaint = new Paint();
        overlayPaint.setAntiAlias(true);
        overlayPaint.setStyle(Paint.Style.FILL);
        overlayPaint.setColor(0x44000000);
    }

    /**
     * Ignores out-of-range levels, then pulls scrollOffset back so the window fits: with
     * scrollOffset 40 and a 14-key window, 40 + 14 >= 52 moves it to 38. The new level is saved so
     * the next constructor restores it.
     */
    private void setZoomIndex(int zoomIndex) {
        if (zoomIndex < 0 || zoomIndex >= ZOOM_KEY_COUNTS.length) return;

        this.zoomIndex = zoomIndex;

        if (scrollOffset + ZOOM_KEY_COUNTS[this.zoomIndex] >=
                88 - BLACK_KEY_INDICES.length) {
            scrollOffset = 88 - BLACK_KEY_INDICES.length - ZOOM_KEY_COUNTS[this.zoomIndex];
        }

        invalidate();

        SharedPrefs.putInt(getContext(), "pizooind", this.zoomIndex);
    }

    /**
     * Maps a touch x to a white key index 0..51 by splitting contentWidth into 52 equal slots:
     * with paddingLeft 0 and contentWidth 520, x = 105 gives (int)(105 / 520 * 52) = 10. Points
     * left of the content give 0, points past it give 51, and an unsized view gives 0.
     */
    protected int getKeyIndexAt(float x) {
        int keyCount = 88 - BLACK_KEY_INDICES.length;
        if (contentWidth == 0) return 0;
        if (x <= getPaddingLeft()) {
            return 0;
        } else if (x - getPaddingLeft() >= contentWidth) {
            return keyCount - 1;
        } else {
            int index = (int)((x - getPaddingLeft()) / contentWidth * keyCount);
            // Guards against the float product rounding up to 52 at the right edge.
            if (index == keyCount)
                return -- index;
            return index;
        }
    }

    /**
     * Level 0 is the widest window, 14 white keys.
     */
    public void resetZoom() {
        setZoomIndex(0);
    }

    public void zoomIn() {
        if (canZoomIn())
            setZoomIndex(zoomIndex + 1);
    }

    public boolean canZoomIn() {
        return zoomIndex < ZOOM_KEY_COUNTS.length - 1;
    }

    /**
     * Walks the 88 keys counting white keys; once scrollOffset white keys lie behind, every key
     * joins the window until it holds ZOOM_KEY_COUNTS[zoomIndex] white keys, and a black key right
     * after the last white one is added too. With scrollOffset 0 and 7 white keys this gives
     * firstIndex 0, blackIndices [1, 4, 6, 9, 11] and width 12. When the white key just before the
     * window is followed by a black key, that black key is counted first, so firstIndex can point
     * at a black key.
     */
    public Selection getSelectionKeys() {
        Selection result = new Selection();
        int whiteKeyCount = 0;
        int selectionKeyCount = 0;
        int i;

        // Position relative to firstIndex; its final value becomes the window width.
        int offset=0;
        for(i=0;i<keys.size();i++) {
            if (whiteKeyCount >= scrollOffset) {
                if (result.firstIndex == -1) {
                    result.firstIndex = i;
                }

                if (keys.get(i).type == 1) {
                    ++ selectionKeyCount;
                } else if (keys.get(i).type == 0){
                    result.blackIndices.add(offset);
                }
                ++offset;
            }
            // Counted after the window check, so the white key reached when the count equals
            // scrollOffset is the first white key inside.
            if (keys.get(i).type == 1) {
                ++ whiteKeyCount;
            }

            // Can only pass inside the window, since selectionKeyCount grows only there; it fires
            // right after the last white key is added.
            if (selectionKeyCount == ZOOM_KEY_COUNTS[zoomIndex]) {
                if (i < keys.size()-1) {
                    if (keys.get(i+1).type == 0) {
                        result.blackIndices.add(offset);
                        ++offset;
                    }
                }
                break;
            }
        }
        result.width = offset;
        return result;
    }

    /**
     * Paints white keys first and black keys over them, takes the white key at scrollOffset as the
     * window anchor, then frames the window and dims the keyboard on both sides of it.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing is laid out until onSizeChanged has run with a positive content area.
        if (contentWidth <=0 || contentHeight <= 0) return;

        int keyCount = keys.size();

        Key selectedKey = null;
        int whiteKeyIndex = 0;
        RectF rectF;
        for(int i=0;i<keyCount;i++) {
            if (keys.get(i).type == 1) {
                if (whiteKeyIndex == scrollOffset)
                    selectedKey = keys.get(i);

                rectF = keys.get(i).bounds;
                canvas.drawRect(rectF, keys.get(i).pressed ? pressedWhitePaint : whiteKeyPaint);
                canvas.drawRect(rectF, strokePaint);
                ++whiteKeyIndex;
            }
        }
        for(int i=0;i<keyCount;i++) {
            if (keys.get(i).type == 0) {
                rectF = keys.get(i).bounds;
                canvas.drawRect(rectF, keys.get(i).pressed ? pressedBlackPaint : blackKeyPaint);
                canvas.drawRect(rectF, strokePaint);
            }
        }

        if (selectedKey != null) {
            // The frame spans this many white-key widths from the anchor's left edge, which works
            // because all white keys share one width.
            int selectionWidth = ZOOM_KEY_COUNTS[zoomIndex];

            RectF selectedRectF = selectedKey.bounds;
            canvas.drawRect(
                    selectedRectF.left,
                    selectedRectF.top,
                    selectedRectF.left + (selectedRectF.right - selectedRectF.left) * selectionWidth,
                    selectedRectF.bottom,
                    selectionPaint);
            // Dims from the first key's left edge up to the anchor, over the full white-key
            // height.
            canvas.drawRect(keys.get(0).bounds.left,keys.get(0).bounds.top,selectedKey.bounds.left,selectedKey.bounds.bottom,overlayPaint);
            // Dims from the window's right edge to the last key's right edge.
            canvas.drawRect(selectedKey.bounds.left + (selectedKey.bounds.right - selectedKey.bounds.left)*selectionWidth,
                    selectedKey.bounds.top,
                    keys.get(keys.size()-1).bounds.right,
                    selectedKey.bounds.bottom,
                    overlayPaint);
        }
    }

    /**
     * Lays out all 88 keys left to right; only white keys advance x, and each black key is centred
     * on the right edge of the white key before it, 1/1.75 as wide as a white key and 1/1.75 as
     * tall as the content. Example: contentWidth 520 gives 10 px white keys and black keys about
     * 5.7 px wide.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Account for padding
        float xpad = getPaddingLeft() + getPaddingRight();
        float ypad = getPaddingTop() + getPaddingBottom();
        contentWidth = w - xpad;
        contentHeight = h - ypad;

        if (contentWidth <= 0 || contentHeight <= 0) {
            return;
        }

        int keyCount = 88;

        float whiteKeyWidth = contentWidth / (keyCount - BLACK_KEY_INDICES.length);
        float blackKeyWidth = whiteKeyWidth / 1.75f;
        float whiteKeyHeight = contentHeight;
        float blackKeyHeight = contentHeight / 1.75f;

        float x = getPaddingLeft();
        keyCount = keys.size();
        for(int i=0;i<keyCount;i++) {
            keys.get(i).bounds.top = getPaddingTop();

            if (keys.get(i).type == 1) {
                keys.get(i).bounds.bottom = getPaddingTop() + whiteKeyHeight;
                keys.get(i).bounds.left = x;
                keys.get(i).bounds.right = keys.get(i).bounds.left + whiteKeyWidth;
                x += whiteKeyWidth;
            } else {
                keys.get(i).bounds.bottom = getPaddingTop() + blackKeyHeight;
                keys.get(i).bounds.left = x - 0.5f * blackKeyWidth;
                keys.get(i).bounds.right = keys.get(i).bounds.left + blackKeyWidth;
            }

        }
    }

    /**
     * Down and move both re-centre the window on the touched white key and report it: with the
     * 7-key window and x over white key 10, scrollOffset becomes 10 - 3 = 7, then it is clamped to
     * 0..45. Other actions change nothing.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_DOWN: {
                int zoomKeyCount = ZOOM_KEY_COUNTS[zoomIndex];
                int whiteKeyCount = 88 - BLACK_KEY_INDICES.length;
                scrollOffset = getKeyIndexAt(event.getX()) - zoomKeyCount /2;
                if (scrollOffset < 0)
                    scrollOffset = 0;
                if (scrollOffset > whiteKeyCount - zoomKeyCount)
                    scrollOffset = whiteKeyCount - zoomKeyCount;
                invalidate();

                if (selectionListener != null)
                    selectionListener.onSelectionChanged(getSelectionKeys());

                break;
            }
        }
        // Returning true for every action keeps the rest of the gesture coming to this view.
        return true;
    }
    public void setOnSelectionListener(OnSelectionListener onSelectionListener) {
        this.selectionListener = onSelectionListener;
    }

    /**
     * keyIndex is a 0–87 index into keys; the view is invalidated only when the state actually
     * changes.
     */
    public void setKeyPressed(int keyIndex, boolean pressed) {
        if (keys.get(keyIndex).pressed != pressed) {
            keys.get(keyIndex).pressed = pressed;
            invalidate();
        }
    }
}
