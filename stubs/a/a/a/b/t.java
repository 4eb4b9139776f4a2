// Stands in for the sprite toolkit's GL view (a.a.a.b.t). A plain View in place of the GL surface:
// it calls its controller as the GL loop would (prepare once attached with a controller, resize on
// a size change, tick every frame while resumed, release when detached) and draws the renderer's
// visible sprites in onDraw.
package a.a.a.b;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

public class t extends View {
    private SmartGLRenderer renderer;
    private u controller;
    private boolean attached;
    private boolean prepared;
    private boolean resumed = true;

    // About 60 frames a second. A delayed post, not a Choreographer callback: under Robolectric
    // a frame callback posted from a frame runs at once, so idling the main looper would never end.
    private static final long FRAME_MILLIS = 16;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            if (!prepared || !resumed) return;
            controller.d(t.this);
            invalidate();
            postDelayed(this, FRAME_MILLIS);
        }
    };

    public t(Context context) {
        super(context);
    }

    public t(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDefaultRenderer(Context context) {
        renderer = new SmartGLRenderer();
    }

    public SmartGLRenderer getSmartGLRenderer() {
        return renderer;
    }

    public void setController(u controller) {
        this.controller = controller;
        prepare();
    }

    /** A GL surface can sit above the window; this view draws in its place in the layout instead. */
    public void setZOrderOnTop(boolean onTop) {
    }

    public void onPause() {
        resumed = false;
        removeCallbacks(frame);
    }

    public void onResume() {
        resumed = true;
        startFrames();
    }

    private void prepare() {
        if (prepared || controller == null || renderer == null || !attached) return;
        prepared = true;
        controller.a(this);
        if (getWidth() > 0) controller.c(this);
        startFrames();
    }

    private void startFrames() {
        removeCallbacks(frame);
        if (prepared && resumed) postDelayed(frame, FRAME_MILLIS);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        prepare();
    }

    @Override
    protected void onDetachedFromWindow() {
        attached = false;
        removeCallbacks(frame);
        if (prepared) {
            prepared = false;
            controller.b(this);
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (prepared) controller.c(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (renderer != null) renderer.draw(canvas);
    }
}
