// Stands in for the sprite toolkit's render pass (a.a.a.b.o): the sprites drawn together, in the
// order they were added.
package a.a.a.b;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

public class o {
    private final List<v> sprites = new ArrayList<>();

    public void a(v sprite) {
        sprites.add(sprite);
    }

    /** Removes every sprite. */
    public void b() {
        sprites.clear();
    }

    void draw(Canvas canvas, Paint paint) {
        for (v sprite : sprites) sprite.draw(canvas, paint);
    }
}
