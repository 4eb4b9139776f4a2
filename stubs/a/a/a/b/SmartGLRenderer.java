// Stands in for the sprite toolkit's renderer (the type a.a.a.b.t.getSmartGLRenderer returns):
// a clear colour and the render passes, drawn on a canvas instead of with GL.
package a.a.a.b;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

public class SmartGLRenderer {
    // GL's default clear colour is transparent black
    private int clearColor = Color.TRANSPARENT;
    private final List<o> passes = new ArrayList<>();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    /** Clear colour, each part 0..1. */
    public void a(float r, float g, float b, float a) {
        clearColor = Color.argb(Math.round(a * 255), Math.round(r * 255), Math.round(g * 255), Math.round(b * 255));
    }

    public void a(o pass) {
        passes.add(pass);
    }

    void draw(Canvas canvas) {
        canvas.drawColor(clearColor);
        for (o pass : passes) pass.draw(canvas, paint);
    }
}
