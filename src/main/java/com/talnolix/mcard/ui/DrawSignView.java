/*
 * Collects a finger-drawn signature into a single Path. onTouchEvent extends the path and adds up
 * the distance moved, onDraw paints it, and eraseDraw clears both. saveImage renders the path to a
 * PNG in the app's files directory, and the static loadImage decodes that same file. The length
 * total lets a caller judge whether enough has been drawn.
 */
package com.talnolix.mcard.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Signature pad: draws the finger strokes, measures how much was drawn, and saves the signature
 * as an image in the app's files, where loadImage reads it back.
 */
public class DrawSignView extends View {
    private static final String FILE_NAME = "sign.png";

    private final Path path = new Path();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The last touch point, updated on every event so that the next MOVE measures from it.
     */
    private float lastX;
    private float lastY;
    private float length;

    public DrawSignView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6f);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // DOWN starts a new stroke without adding length, so the gap between two strokes is not
        // counted.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            path.moveTo(x, y);
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            path.lineTo(x, y);
            // Adds the straight-line distance from the previous point; a move from (0,0) to (3,4)
            // adds 5.
            length += (float) Math.hypot(x - lastX, y - lastY);
        }
        lastX = x;
        lastY = y;
        invalidate();
        // Returning true claims the gesture, so the MOVE events that follow keep arriving here.
        return true;
    }

    /** Length of all strokes drawn since the last erase, in pixels. */
    public int getLength() {
        return (int) length;
    }

    public void eraseDraw() {
        path.reset();
        length = 0;
        invalidate();
    }

    public void saveImage() {
        // Clamped to at least 1x1 because createBitmap rejects a zero size, which the view reports
        // before it is laid out; pixels outside the strokes stay transparent.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawPath(path, paint);
        // Each save overwrites the same file. A write error is ignored, which leaves the earlier
        // file, or no file.
        try (FileOutputStream out = new FileOutputStream(new File(getContext().getFilesDir(), FILE_NAME))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
        }
    }

    /** The saved signature, or null when none was saved. */
    public static Bitmap loadImage(Context context) {
        File file = new File(context.getFilesDir(), FILE_NAME);
        return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }
}
