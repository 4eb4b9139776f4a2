// Stands in for the SmartGL sprite toolkit's GL view (SmartGLView). A plain View in place of the GL surface:
// it calls its controller as the GL loop would (prepare once attached with a controller, resize on
// a size change, tick every frame while resumed, release when detached) and draws the renderer's
// visible sprites in onDraw.
package fr.arnaudguyon.smartgl.opengl;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

public class SmartGLView extends View {
    private SmartGLRenderer renderer;
    private SmartGLViewController controller;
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
            controller.onTick(SmartGLView.this);
            invalidate();
            postDelayed(this, FRAME_MILLIS);
        }
    };

    public SmartGLView(Context context) {
        super(context);
    }

    public SmartGLView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDefaultRenderer(Context context) {
        renderer = new SmartGLRenderer();
    }

    public SmartGLRenderer getSmartGLRenderer() {
        return renderer;
    }

    public void setController(SmartGLViewController controller) {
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
        controller.onPrepareView(this);
        if (getWidth() > 0) controller.onResizeView(this);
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
            controller.onReleaseView(this);
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (prepared) controller.onResizeView(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (renderer != null) renderer.draw(canvas);
    }
}
