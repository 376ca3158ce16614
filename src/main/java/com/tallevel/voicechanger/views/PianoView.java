/*
 * Draws a playable keyboard whose size, black key positions and MIDI note numbers come from
 * setKeyLayout, and turns touches into key-down and key-up callbacks. Each touch event updates
 * touchPoints, a map from pointer id to a pooled PointF, then re-derives every key's touched flag
 * from those points with findKeyAt and compares it with wasPressed to fire onKeyDown or onKeyUp
 * only on changes. keys stays null until setKeyLayout runs, and onSizeChanged, onTouchEvent and
 * releaseAllPointers read it, so the layout must be set before the view is sized or touched.
 * onSizeChanged also builds the two gradient bitmaps that onDraw paints on the sides of a touched
 * white key.
 */
package com.tallevel.voicechanger.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import com.tallevel.voicechanger.util.DialogHelper;

import lib.util.pool.base.ObjectPool;

import java.util.ArrayList;
import java.util.Arrays;

public class PianoView extends View {

    public interface OnKeyDownListener {
        public void onKeyDown(int midiNote);
    }
    public interface OnKeyUpListener {
        public void onKeyUp(int midiNote);
    }

    protected OnKeyDownListener keyDownListener;
    protected OnKeyUpListener keyUpListener;

    protected Paint outlinePaint;

    protected Paint whiteKeyPaint;
    protected Paint pressedWhitePaint;
    protected Paint whiteShadowPaint;
    protected Paint blackShadowPaint;

    protected Paint blackKeyPaint;
    protected Paint pressedBlackPaint;

    /**
     * Gradient strips drawn inside the left and right edges of a touched white key; rebuilt, with
     * the old ones recycled, on each size change.
     */
    protected Bitmap leftShadow, rightShadow;

    /**
     * Heights of the bottom shadow strips: 12 dp under white keys, 16 dp under black keys, 6 dp
     * under a touched black key.
     */
    protected float whiteShadowHeight, blackShadowHeight, pressedShadowHeight;

    /**
     * One key of the current layout; wasPressed holds its touched state as of the previous touch
     * event so that changes can be detected.
     */
    private static class KeyInfo {
        // type: 1 = white key, 0 = black key
        protected int note, type;
        protected RectF bounds;
        protected boolean wasPressed;
        protected boolean touched;

        public KeyInfo(int note, int type, RectF bounds) {
            this.note = note;
            this.type = type;
            this.bounds = bounds;
            this.wasPressed = false;
            this.touched = false;
        }
    }

    protected float contentWidth, contentHeight;
    protected ArrayList<KeyInfo> keys;

    /**
     * Declared key count and black key positions from setKeyLayout; the white key width is derived
     * from keyCount minus the black count.
     */
    protected int keyCount = 0;
    protected Integer[] blackKeyIndices = new Integer[0];

    /**
     * When false, each new finger drops all earlier ones, so at most one point is tracked.
     */
    private boolean multitouch = true;
    /**
     * Fingers still down, keyed by pointer id; their coordinates are updated on every move.
     */
    protected SparseArray<PointF> touchPoints = new SparseArray();
    /**
     * PointF objects are taken from this pool when a finger goes down and handed back when it
     * lifts or is cleared.
     */
    protected ObjectPool<PointF> pointPool = new PointFPool(this);

    /**
     * Forgets every tracked finger and reports key-up for each key that was down, leaving all keys
     * unpressed.
     */
    public void releaseAllPointers() {
        // Walks backwards so removals do not disturb the indices still to be visited.
        for (int i = touchPoints.size() - 1; i >= 0; i--) {
            pointPool.release(touchPoints.valueAt(i));
            touchPoints.remove(touchPoints.keyAt(i));
        }
        int size = keys.size();
        for (int i = 0; i < size; i++) {
            if ((keyUpListener != null) && keys.get(i).wasPressed) {
                keyUpListener.onKeyUp(keys.get(i).note);
            }
            keys.get(i).wasPressed = false;
            keys.get(i).touched = false;
        }
    }

    public PianoView(Context context, AttributeSet attrs) {
        super(context, attrs);

        outlinePaint = new Paint();
        outlinePaint.setAntiAlias(true);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setColor(Color.BLACK);
        outlinePaint.setStrokeWidth(DialogHelper.dpToPx(2, context));

        whiteKeyPaint = new Paint();
        whiteKeyPaint.setAntiAlias(true);
        whiteKeyPaint.setStyle(Paint.Style.FILL);
        whiteKeyPaint.setColor(Color.WHITE);

        pressedWhitePaint = new Paint();
        pressedWhitePaint.setAntiAlias(true);
        pressedWhitePaint.setStyle(Paint.Style.FILL);
        pressedWhitePaint.setColor(0xffeeeeee);

        whiteShadowPaint = new Paint();
        whiteShadowPaint.setAntiAlias(true);
        whiteShadowPaint.setColor(0xffaaaaaa);

        blackShadowPaint = new Paint();
        blackShadowPaint.setAntiAlias(true);
        blackShadowPaint.setColor(Color.BLACK);

        blackKeyPaint = new Paint();
        blackKeyPaint.setAntiAlias(true);
        blackKeyPaint.setStyle(Paint.Style.FILL);
        blackKeyPaint.setColor(0xff505050);

        pressedBlackPaint = new Paint();
        pressedBlackPaint.setAntiAlias(true);
        pressedBlackPaint.setStyle(Paint.Style.FILL);
        pressedBlackPaint.setColor(0xff2d2d2d);

        // Shadow heights are fixed in dp, independent of the key size.
        whiteShadowHeight = DialogHelper.dpToPx(12, getContext());
        blackShadowHeight = DialogHelper.dpToPx(16, getContext());
        pressedShadowHeight = DialogHelper.dpToPx(6, getContext());
    }

    /**
     * Lays out keys left to right; only white keys advance x. Example: contentWidth 700 with 14
     * white keys gives 50 px white keys and black keys 28.6 px wide and contentHeight / 1.75 tall.
     */
    protected void layoutKeys() {
        float whiteKeyWidth = contentWidth / (keyCount - blackKeyIndices.length);
        float whiteKeyHeight = contentHeight;
        float blackKeyWidth = whiteKeyWidth / 1.75f;
        float blackKeyHeight = contentHeight / 1.75f;
        float x = getPaddingLeft();
        // This local shadows the keyCount field used for the width above; after setKeyLayout both
        // hold the same number.
        int keyCount = keys.size();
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
     * White keys are painted first so black keys cover their overlap. An untouched white key gets
     * a grey strip along its bottom; a touched one is filled slightly darker and gets the two side
     * gradients instead. Black keys always get a bottom strip, shorter while touched.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (contentWidth <= 0 || contentHeight <= 0) {
            return;
        }

        int keyCount = keys.size();

        RectF rectF;
        for(int i=0;i<keyCount;i++) {
            if (keys.get(i).type == 1) {
                rectF = keys.get(i).bounds;
                canvas.drawRect(rectF, keys.get(i).touched ? pressedWhitePaint : whiteKeyPaint);
                if (!keys.get(i).touched)
                    canvas.drawRect(rectF.left, rectF.bottom - whiteShadowHeight, rectF.right, rectF.bottom, whiteShadowPaint);
                else {
                    // leftShadow runs from grey to the pressed fill and rightShadow the reverse,
                    // so both fade toward the key's middle.
                    canvas.drawBitmap(leftShadow, rectF.left, 0, null);
                    canvas.drawBitmap(rightShadow, rectF.right - rightShadow.getWidth(), 0, null);
                }

                canvas.drawRect(rectF, outlinePaint);
            }
        }

        for(int i=0;i<keyCount;i++) {
            if (keys.get(i).type == 0) {
                rectF = keys.get(i).bounds;
                canvas.drawRect(rectF, keys.get(i).touched ? pressedBlackPaint : blackKeyPaint);
                float shadowHeight = keys.get(i).touched?pressedShadowHeight:blackShadowHeight;
                canvas.drawRect(rectF.left, rectF.bottom - shadowHeight , rectF.right, rectF.bottom, blackShadowPaint);
                canvas.drawRect(rectF, outlinePaint);
            }
        }
    }

    /**
     * Recomputes the content area, re-lays out the keys and rebuilds both shadow bitmaps at one
     * sixth of a white key wide and the full content height: 50 px white keys give (int)(50 / 6) =
     * 8 px strips.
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

        layoutKeys();

        float whiteKeyWidth = contentWidth / (keyCount - blackKeyIndices.length);

        // Recycling the previous bitmap frees its pixels before the field is replaced.
        if (leftShadow!=null) leftShadow.recycle();
        int shadowWidth = (int) (whiteKeyWidth / 6.0f);
        leftShadow = createGradientBitmap(
                shadowWidth, (int) (contentHeight),
                true, 0xff999999, pressedWhitePaint.getColor());

        if (rightShadow!=null) rightShadow.recycle();
        rightShadow = createGradientBitmap(
                shadowWidth, (int) (contentHeight),
                true, pressedWhitePaint.getColor(), 0xff999999);
    }

    /**
     * Updates touchPoints for the action, then rebuilds key state from scratch, so the result
     * depends only on where the current fingers are. Several fingers on one key give a single
     * key-down, and a finger sliding from one key to another yields a key-up and a key-down in the
     * same event, fired in key index order.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        int actionIndex = ev.getActionIndex();
        int actionPointerId = ev.getPointerId(actionIndex);

        switch(action) {
            // A move carries every pointer, so each tracked one is updated; pointers with no entry
            // are ignored.
            case MotionEvent.ACTION_MOVE: {
                int size = ev.getPointerCount();
                for (int i = 0; i < size; i++) {
                    PointF point = touchPoints.get(ev.getPointerId(i));
                    if (null != point) {
                        point.x = ev.getX(i);
                        point.y = ev.getY(i);
                    }
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture releases every finger.
                for (int i = touchPoints.size() - 1; i >= 0; i--) {
                    pointPool.release(touchPoints.valueAt(i));
                    touchPoints.remove(touchPoints.keyAt(i));
                }
                break;
            // Only the lifting pointer is dropped; the other fingers keep their keys.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                pointPool.release(touchPoints.get(actionPointerId));
                touchPoints.remove(actionPointerId);
                break;

            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                // With multitouch off, a new finger replaces any earlier ones.
                if (!multitouch)
                    for (int i = touchPoints.size() - 1; i >= 0; i--) {
                        pointPool.release(touchPoints.valueAt(i));
                        touchPoints.remove(touchPoints.keyAt(i));
                    }
                PointF point = pointPool.acquire();
                point.x = ev.getX(actionIndex);
                point.y = ev.getY(actionIndex);
                touchPoints.put(actionPointerId, point);
                break;
        }

        // Clearing every flag first lets a key that no finger covers any more fall back to
        // untouched.
        int keyCount = keys.size();
        for(int i=0;i<keyCount;i++) {
            keys.get(i).touched = false;
        }

        int size = touchPoints.size();
        for (int i = 0; i < size; i++) {
            // findKeyAt returns -1 off the keys, so such points mark nothing.
            int key = findKeyAt(touchPoints.valueAt(i));
            if(key>=0) {
                keys.get(key).touched = true;
            }
        }

        keyCount = keys.size();
        for(int i=0;i<keyCount;i++) {
            // A key fires key-down on the event where it becomes touched and key-up on the one
            // where it stops; with a null listener that change is simply not reported.
            if ((keyDownListener != null) &&
                    keys.get(i).touched && !keys.get(i).wasPressed) {
                keyDownListener.onKeyDown(keys.get(i).note);
            } else if ((keyUpListener != null) &&
                    !keys.get(i).touched && keys.get(i).wasPressed) {
                keyUpListener.onKeyUp(keys.get(i).note);
            }

            // Remembered for the next event and for releaseAllPointers and setKeyLayout.
            keys.get(i).wasPressed = keys.get(i).touched;
        }

        invalidate();

        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    /**
     * Takes effect on the next finger down; points already tracked stay until then.
     */
    public void setMultitouch(boolean multitouch) {
        this.multitouch = multitouch;
    }

    public void setOnKeyDownListener(OnKeyDownListener keyDownListener) {
        this.keyDownListener = keyDownListener;
    }

    public void setOnKeyUpListener(OnKeyUpListener keyUpListener) {
        this.keyUpListener = keyUpListener;
    }

    /**
     * Builds keyCount keys with MIDI notes firstNoteNumber, firstNoteNumber + 1 and so on; index i
     * is black when blackKeyIndices contains it. Keys held in the old layout get key-up with their
     * old notes first. Example: keyCount 12, black indices {1, 3, 6, 8, 10} and first note 60 give
     * notes 60–71 with 7 white keys.
     */
    public void setKeyLayout(int keyCount, Integer[] blackKeyIndices, int firstNoteNumber) {
        this.keyCount = keyCount;
        this.blackKeyIndices = blackKeyIndices;

        if (keys != null) {
            int size = keys.size();
            for (int i = 0; i < size; i++) {
                if ((keyUpListener != null) && keys.get(i).wasPressed) {
                    keyUpListener.onKeyUp(keys.get(i).note);
                }
            }
        }

        keys = new ArrayList<>();
        for (int i = 0; i < this.keyCount; i++) {
            keys.add(new KeyInfo(firstNoteNumber +i, Arrays.asList(blackKeyIndices).contains(i)?0:1, new RectF()));
        }

        layoutKeys();

        invalidate();
    }


    /**
     * Fills a new ARGB bitmap with a linear gradient from color1 to color2, along the width when
     * horizontal and along the height otherwise; the gradient line spans the whole bitmap.
     */
    protected Bitmap createGradientBitmap(
            int width, int height,
            boolean horizontal,
            int color1, int color2) {

        Bitmap bitmap = Bitmap.createBitmap(width,height, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setShader(new LinearGradient(
                0, 0, (horizontal?width:0), (horizontal?0:height),
                color1,color2, Shader.TileMode.CLAMP));

        new Canvas(bitmap).drawRect(0, 0, width, height, paint);

        return bitmap;
    }

    /**
     * Scans keys left to right and returns the first black key containing the point, else the last
     * white key that contains it, else -1. Because a black key is checked no earlier than the
     * white key it overlaps, a point on a black key returns the black key even though a white key
     * beneath also contains it. The scan stops at the first key whose left edge lies right of the
     * point.
     */
    protected int findKeyAt(PointF point) {
        int whiteKey = -1;
        int count = keys.size();
        for(int i=0;i<count;i++) {
            if (keys.get(i).bounds.left > point.x)
                break;
            if (keys.get(i).bounds.contains(point.x, point.y)) {
                if (keys.get(i).type == 0) {
                    return i;
                } else {
                    whiteKey = i;
                }
            }
        }
        return whiteKey;
    }
}
