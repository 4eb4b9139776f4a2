// Stands in for the SmartGL sprite toolkit's controller interface (SmartGLViewController): the callbacks the view's
// render loop makes.
package fr.arnaudguyon.smartgl.opengl;

import fr.arnaudguyon.smartgl.touch.TouchHelperEvent;

public interface SmartGLViewController {
    /** Prepare: the view is ready to draw; called once before any other callback. */
    void onPrepareView(SmartGLView view);

    /** A touch on the view. */
    void onTouchEvent(SmartGLView view, TouchHelperEvent event);

    /** Release: the view goes away; textures are to be released. */
    void onReleaseView(SmartGLView view);

    /** Resize: the view has a new size. */
    void onResizeView(SmartGLView view);

    /** Tick: called every frame while the view is resumed. */
    void onTick(SmartGLView view);
}
