// Stands in for the SmartGL sprite toolkit's sprite (Sprite): a texture drawn at a size, position,
// pivot and rotation, shown or hidden.
package fr.arnaudguyon.smartgl.opengl;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class Sprite {
    final int width;
    final int height;
    Texture texture;
    boolean visible = true;
    float rotation;
    float pivotX;
    float pivotY;
    float x;
    float y;

    public Sprite(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setTexture(Texture texture) {
        this.texture = texture;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /** Rotation about the pivot in degrees, clockwise on screen. */
    public void setRotation(float degrees) {
        rotation = degrees;
    }

    /** Pivot as fractions of the size, e.g. 0.5, 0.5 for the centre. */
    public void setPivot(float x, float y) {
        pivotX = x;
        pivotY = y;
    }

    /** Screen position of the pivot in pixels. */
    public void setPos(float x, float y) {
        this.x = x;
        this.y = y;
    }

    void draw(Canvas canvas, Paint paint) {
        if (!visible || texture == null || texture.bitmap == null || texture.bitmap.isRecycled()) return;
        canvas.save();
        canvas.translate(x, y);
        canvas.rotate(rotation);
        canvas.translate(-pivotX * width, -pivotY * height);
        canvas.drawBitmap(texture.bitmap, null, new RectF(0, 0, width, height), paint);
        canvas.restore();
    }
}
