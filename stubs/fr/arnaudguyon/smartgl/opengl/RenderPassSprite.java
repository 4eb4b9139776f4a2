// Stands in for the SmartGL sprite toolkit's render pass (RenderPassSprite): the sprites drawn together, in the
// order they were added.
package fr.arnaudguyon.smartgl.opengl;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

public class RenderPassSprite {
    private final List<Sprite> sprites = new ArrayList<>();

    public void addSprite(Sprite sprite) {
        sprites.add(sprite);
    }

    /** Removes every sprite. */
    public void clearObjects() {
        sprites.clear();
    }

    void draw(Canvas canvas, Paint paint) {
        for (Sprite sprite : sprites) sprite.draw(canvas, paint);
    }
}
