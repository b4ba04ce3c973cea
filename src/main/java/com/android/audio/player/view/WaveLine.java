/*
 * Draws a sine wave across the width in 4 px segments. Its amplitude is 80% of half the height
 * while running and zero otherwise. While running, a self-reposting tick adds 0.3 to the phase and
 * redraws every 40 ms; setShould_start cancels any pending tick first, so only one chain runs.
 */
package com.android.audio.player.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** A sine line that moves while setShould_start(true); flat when stopped; destroy() stops it for good. */
public class WaveLine extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean running;
    private boolean destroyed;
    private float phase;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            phase += 0.3f;
            invalidate();
            postDelayed(this, 40);
        }
    };

    public WaveLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(4);
        paint.setColor(0xFF36C5A0);
    }

    public void setShould_start(boolean start) {
        removeCallbacks(tick);
        // A destroyed view overrides the start flag, so later calls can only stop it.
        running = start && !destroyed;
        if (running) {
            post(tick);
        }
        invalidate();
    }

    public void destroy() {
        destroyed = true;
        setShould_start(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float middle = getHeight() / 2f;
        float amplitude = running ? middle * 0.8f : 0;
        float lastY = middle + amplitude * (float) Math.sin(phase);
        for (int x = 4; x <= getWidth(); x += 4) {
            // Dividing x by 30 gives one full wave about every 188 px, since 2π × 30 ≈ 188.5.
            float y = middle + amplitude * (float) Math.sin(x / 30f + phase);
            canvas.drawLine(x - 4, lastY, x, y, paint);
            lastY = y;
        }
    }
}
