// Stands in for the sprite toolkit's texture (a.a.a.b.w): the image a sprite draws.
package a.a.a.b;

import android.graphics.Bitmap;

public class w {
    Bitmap bitmap;

    public w(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** Releases the texture; a sprite using it draws nothing afterwards. The bitmap stays the caller's. */
    public void d() {
        bitmap = null;
    }
}
