// Stands in for the sprite toolkit's controller interface (a.a.a.b.u): the callbacks the view's
// render loop makes.
package a.a.a.b;

import a.a.a.c.d;

public interface u {
    /** Prepare: the view is ready to draw; called once before any other callback. */
    void a(t view);

    /** A touch on the view. */
    void a(t view, d event);

    /** Release: the view goes away; textures are to be released. */
    void b(t view);

    /** Resize: the view has a new size. */
    void c(t view);

    /** Tick: called every frame while the view is resumed. */
    void d(t view);
}
