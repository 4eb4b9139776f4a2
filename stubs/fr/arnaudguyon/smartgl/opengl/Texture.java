// Stands in for the SmartGL sprite toolkit's texture (Texture): the image a sprite draws.
package fr.arnaudguyon.smartgl.opengl;

import android.graphics.Bitmap;

public class Texture {
    Bitmap bitmap;

    public Texture(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** Releases the texture; a sprite using it draws nothing afterwards. The bitmap stays the caller's. */
    public void release() {
        bitmap = null;
    }
}
