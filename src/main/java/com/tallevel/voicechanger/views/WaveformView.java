/*
 * Custom view that shows an audio file's waveform inside a rounded border, with coloured markers
 * and touch-to-position reporting. onSizeChanged derives lineCount from the content width and
 * allocates a bitmap; the first onDraw with a path and no load task starts a WaveformLoadTask,
 * which fills waveData and progress. While progress is under 100 onDraw draws a growing horizontal
 * line; once done it renders every line into the bitmap once and afterwards only copies it, until
 * a resize or new load clears bitmapCanvas. Touch x positions are mapped to sample indexes and
 * sent to the position listener.
 */
package com.tallevel.voicechanger.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import com.tallevel.voicechanger.AppFlags;
import com.tallevel.voicechanger.util.DialogHelper;

public class WaveformView extends View {

    //for storing markers' data
    private static class Marker {
        /**
         * position is a sample index; type 0 draws a line stopping above the bottom strip, any
         * other type reaches the full height, and type 1 adds a triangle in the strip.
         */
        public int color, position, type;
        public boolean visible;
    }

    //our state
    protected String filePath;
    protected RectF borderRect, waveRect;

    //waveform data
    protected int totalSamples;
    protected int lineCount;
    protected WaveformData waveData;

    //content size without padding
    protected float contentWidth, contentHeight;

    //user interaction
    protected OnPositionListener positionListener;
    /**
     * Range 0..100; set by the load task, and reset to 0 by loadWaveform.
     */
    protected int progress =0;

    //save the bitmap, we don't want to recalculate paths
    protected Bitmap bitmap;
    /**
     * Null means the bitmap still needs its lines drawn; onDraw creates it, while onSizeChanged
     * and runAsyncTask reset it.
     */
    protected Canvas bitmapCanvas;

    //paints
    protected Paint wavePaint, fillPaint;
    protected Paint borderPaint, backgroundPaint;
    protected Paint markerPaint;

    //styling attribute
    protected float lineWidth;
    protected float markerStrokeWidth;
    protected float bottomPadding;
    protected float verticalMargin;
    protected float borderWidth;
    protected float cornerRadius;
    protected SparseArray<Marker> markers;
    protected Path trianglePath;

    //save the loading task so we can stop if abandoned
    protected AsyncTask<String, Integer, WaveformData> loadTask;

    public WaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
        lineWidth = DialogHelper.dpToPx(1.0f, context);
        markerStrokeWidth = DialogHelper.dpToPx(2.0f, context);
        bottomPadding = DialogHelper.dpToPx(16.0f, context);
        verticalMargin = DialogHelper.dpToPx(4.0f, context);
        borderWidth = DialogHelper.dpToPx(2.0f, context);
        cornerRadius = DialogHelper.dpToPx(10.0f, context);
        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setColor(0xFF2196F3);
        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        // Alpha 0 makes the background fill invisible.
        backgroundPaint.setColor(0x00FFFFFF);
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(0x00FFFFFF);
        wavePaint = new Paint();
        wavePaint.setAntiAlias(true);
        wavePaint.setStyle(Paint.Style.FILL);
        wavePaint.setStrokeWidth(lineWidth);
        wavePaint.setColor(0xFF2196F3);
        markerPaint = new Paint();
        markerPaint.setAntiAlias(true);
        markerPaint.setStrokeWidth(markerStrokeWidth);
        trianglePath = new Path();
        markers = new SparseArray<>();
    }

    /**
     * Restarts only a load whose task has finished without ever delivering data, as after
     * cancelLoad; a running task or one that completed is left alone.
     */
    public void reloadWaveform(){
        //recalculate the bitmap
        if(filePath != null && lineCount > 0 && progress < 100 && loadTask!= null && loadTask.getStatus() == AsyncTask.Status.FINISHED){
            runAsyncTask(filePath, lineCount);
        }
    }

    /**
     * Drops the loaded waveform, for a recording that changed under the same path: the next draw
     * loads it anew.
     */
    public void loadWaveform(){
        // Nulling loadTask is what satisfies onDraw's start condition, and progress 0 sends onDraw
        // back to the progress line; the old waveData stays until the new task finishes.
        cancelLoad();
        loadTask = null;
        progress = 0;
        invalidate();
    }

    /**
     * Neither loads nor redraws; a load starts on the next onDraw only if loadTask is null, so a
     * later path change takes effect after loadWaveform.
     */
    public void setAudioFile(String path, int totalSamples){
        filePath = path;
        this.totalSamples = totalSamples;
    }

    /**
     * A repeated id updates the existing marker in place and makes a hidden one visible again.
     */
    public void addMarker(int id, int color, int position, int type){
        Marker m = markers.get(id);
        if(m == null){
            m = new Marker();
            markers.put(id, m);
        }
        m.visible = true;
        m.color = color;
        m.position = position;
        m.type = type;
        invalidate();
    }

    public void hideMarker(int id){
        Marker m = markers.get(id);
        if(m != null){
            // Unknown ids are ignored, though the view still redraws.
            m.visible = false;
        }
        invalidate();
    }

    public int getMarkerPosition(int id){
        Marker m = markers.get(id);
        // An unknown id gives 0, the same as a marker at the start.
        return m != null ? m.position : 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Until onSizeChanged sees a positive size the rects and bitmap do not exist, so nothing
        // is drawn.
        if(contentWidth <= 0 || contentHeight <= 0) return;
        //draw border and background
        canvas.drawRoundRect(borderRect, cornerRadius, cornerRadius, borderPaint);
        canvas.drawRoundRect(waveRect, cornerRadius, cornerRadius, backgroundPaint);

        if(filePath != null && lineCount > 0 && loadTask == null){
            // Loading starts here rather than in setAudioFile because lineCount is only known
            // after layout.
            runAsyncTask(filePath, lineCount);
        }

        if(progress >= 100 && waveData != null){
            if(bitmapCanvas == null){
                if (AppFlags.debug) {
                    Log.v("VOICE_CHANGER", "WaveFormview -> Dibujando Waveform...");
                }
                bitmapCanvas = new Canvas(bitmap);
                // Half the wave area after the top and bottom margins and the marker strip; each
                // line is centred at halfHeight plus verticalMargin.
                final float halfHeight = (contentHeight - verticalMargin * 2 - bottomPadding) *0.5f;
                // Scales so the loudest line reaches exactly halfHeight. Silence (peak 0) keeps
                // every line at its thin minimum.
                final float scale =  waveData.peak > 0 ? (1.0f / waveData.peak) : 0;
                for (int i = 0; i < waveData.sampleCount(); i++) {
                    final float valueMin = waveData.mins[i] * scale * halfHeight;
                    final float valueMax = waveData.maxes[i] * scale * halfHeight;
                    // lineWidth is 1dp in pixels and lineCount is the width in dp rounded up, so
                    // the lines roughly span the content width.
                    final float x = i * lineWidth;
                    final float y = halfHeight + verticalMargin;
                    // Each side is kept at least half a line width from the centre, so silent
                    // lines still show a thin stroke. Example: lineWidth 3, valueMin -0.2 gives
                    // min(-1.5, -0.2) = -1.5 and y1 = y + 1.5; y grows downward, so a positive max
                    // moves up.
                    final float y1 = y - Math.min(-lineWidth * 0.5f, valueMin);
                    final float y2 = y - Math.max(lineWidth * 0.5f, valueMax);
                    bitmapCanvas.drawLine(x, y, x, y1, wavePaint);
                    bitmapCanvas.drawLine(x, y, x, y2, wavePaint);
                }
            }
            canvas.drawBitmap(bitmap, getPaddingLeft(), getPaddingTop(), null);
        } else {
            // Progress line through the middle of the wave area, from the left edge across
            // progress percent of the width.
            float middle_y = getPaddingTop()+(contentHeight - bottomPadding)*0.5f;
            canvas.drawLine(getPaddingLeft(), middle_y, getPaddingLeft()+contentWidth*(progress/100f), middle_y, wavePaint);
        }

        //draw markers
        for(int i=0;i<markers.size();i++){
            Marker m = markers.valueAt(i);
            if(m.visible){
                // sampleToX clamps positions outside 0..totalSamples to the content edges.
                float p = sampleToX(m.position);
                markerPaint.setColor(m.color);
                canvas.drawLine(p, getPaddingTop(), p, getPaddingTop()+contentHeight - (m.type == 0 ? bottomPadding : 0), markerPaint);
                if(m.type == 1){
                    trianglePath.reset();
                    // Tip at the bottom of the wave area, base of width bottomPadding on the
                    // content bottom, so the triangle points up at the marker line.
                    trianglePath.moveTo(p, getPaddingTop()+contentHeight-bottomPadding);
                    trianglePath.lineTo(p + bottomPadding * 0.5f, getPaddingTop()+contentHeight);
                    trianglePath.lineTo(p - bottomPadding * 0.5f, getPaddingTop()+contentHeight);
                    trianglePath.close();

                    canvas.drawPath(trianglePath, markerPaint);
                }
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float wpad = getPaddingLeft() + getPaddingRight();
        float hpad = getPaddingTop() + getPaddingBottom();
        contentWidth = w - wpad;
        contentHeight = h - hpad;
        if(contentWidth <= 0 || contentHeight <= 0) return;
        lineCount = (int)Math.ceil(DialogHelper.pxToDp(contentWidth, getContext())*1f);
        // The old bitmap is recycled and bitmapCanvas cleared so onDraw redraws the lines into a
        // bitmap of the new size.
        if(bitmap != null) bitmap.recycle();
        bitmap = Bitmap.createBitmap((int)contentWidth, (int)contentHeight, Bitmap.Config.ARGB_8888);
        bitmapCanvas = null;
        // borderRect grows by half the stroke on each side so the stroke lies outside waveRect;
        // both stop above the bottom marker strip.
        borderRect = new RectF(getPaddingLeft() - borderWidth*0.5f, getPaddingTop() - borderWidth*0.5f, getPaddingLeft()+contentWidth+borderWidth*0.5f, getPaddingTop()+contentHeight-bottomPadding+borderWidth*0.5f);
        waveRect = new RectF(getPaddingLeft(), getPaddingTop(), getPaddingLeft()+contentWidth, getPaddingTop()+contentHeight-bottomPadding);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if(action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE){
            if(positionListener != null) positionListener.onPosition(xToSample(event.getX()));
        }
        // Returning true consumes every event, including ACTION_UP, so the view keeps receiving
        // the whole gesture.
        return true;
    }

    public void setOnPositionListener(OnPositionListener listener){
        positionListener = listener;
    }

    protected void runAsyncTask(String path, int lineCount){
        if (AppFlags.debug) {
            Log.v("VOICE_CHANGER", "WaveformView -> runAsyncTask");
        }
        // Clearing bitmapCanvas makes onDraw redraw the bitmap once new data arrives; the line
        // count is passed as text because the task takes only Strings.
        bitmapCanvas = null;
        loadTask = new WaveformLoadTask(this);
        loadTask.execute(path, Integer.toString(lineCount));
    }

    public void cancelLoad(){
        // A cancelled task skips onPostExecute, so progress stays below 100, which is what
        // reloadWaveform checks for.
        if(loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) loadTask.cancel(true);
    }

    protected float sampleToX(int sample){
        if(totalSamples == 0) return 0;
        // Example: totalSamples 44100, contentWidth 300, left padding 10, sample 22050 gives 10 +
        // 0.5 * 300 = 160.
        return sample <= 0 ? getPaddingLeft() : (sample >= totalSamples ? getPaddingLeft()+contentWidth : getPaddingLeft() + ((float)sample/(float)totalSamples)*contentWidth);
    }

    protected int xToSample(float x){
        if(contentWidth == 0) return 0;
        // Inverse of sampleToX, truncated: x 160 with the same numbers gives (150 / 300) * 44100 =
        // 22050.
        return  x <= getPaddingLeft() ? 0 : (x-getPaddingLeft() >= contentWidth ? totalSamples : (int)(((x-getPaddingLeft())/contentWidth)*totalSamples));
    }

    public interface OnPositionListener{
        void onPosition(int position);
    }

    /**
     * One min/max pair per display line, each in -1..1, plus peak, the largest absolute value
     * seen, which onDraw uses to normalise.
     */
    static class WaveformData{
        public float[] mins;
        public float[] maxes;
        public float peak;

        public WaveformData(int sampleCount){
            mins = new float[sampleCount];
            maxes = new float[sampleCount];
            peak = 0;
        }

        public void setSample(int index, float min, float max){
            mins[index] = min;
            maxes[index] = max;
            // peak only grows, so zero-filled lines leave it unchanged.
            float top = Math.max(Math.abs(min), Math.abs(max));
            if(top > peak) peak = top;
        }

        public int sampleCount(){
            return mins == null ? 0 : mins.length;
        }
    }
}
