// Stands in for the SmartGL sprite toolkit's renderer (the type SmartGLView.getSmartGLRenderer returns):
// a clear colour and the render passes, drawn on a canvas instead of with GL.
package fr.arnaudguyon.smartgl.opengl;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

public class SmartGLRenderer {
    // GL's default clear colour is transparent black
    private int clearColor = Color.TRANSPARENT;
    private final List<RenderPassSprite> passes = new ArrayList<>();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    /** Clear colour, each part 0..1. */
    public void setClearColor(float r, float g, float b, float a) {
        clearColor = Color.argb(Math.round(a * 255), Math.round(r * 255), Math.round(g * 255), Math.round(b * 255));
    }

    public void addRenderPass(RenderPassSprite pass) {
        passes.add(pass);
    }

    void draw(Canvas canvas) {
        canvas.drawColor(clearColor);
        for (RenderPassSprite pass : passes) pass.draw(canvas, paint);
    }
}
