/*
 * Draws a compass as layered OpenGL sprites over whatever lies beneath the view. onLayout runs
 * initRenderer, which records the screen size and makes this view its own controller. drawCompass
 * builds every bitmap, texture and sprite and then sets ready. onTick runs once per frame: it
 * moves the level cross by the stored tilt and rotates the rose and arrows from the stored
 * heading. Callers must call setParent before drawCompass or onTick, because both read
 * parentActivity. The show and hide helpers do nothing until ready is set.
 */
package gps.compass;

import fr.arnaudguyon.smartgl.opengl.RenderPassSprite;
import fr.arnaudguyon.smartgl.opengl.SmartGLView;
import fr.arnaudguyon.smartgl.opengl.SmartGLViewController;
import fr.arnaudguyon.smartgl.opengl.Sprite;
import fr.arnaudguyon.smartgl.opengl.Texture;
import fr.arnaudguyon.smartgl.touch.TouchHelperEvent;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

public class CompassViewGL extends SmartGLView implements SmartGLViewController
{
  /**
   * This default is replaced by drawCompass, which clamps it to the screen width.
   */
  public int compassSize = 600;
  /**
   * A non-zero offset tells onPrepareView that drawCompass has already been called and should run
   * again once the renderer is prepared.
   */
  public int compassYOffset = 0;
  /**
   * These hold the rotation and target from the last frame, so onTick touches the sprites only
   * when one of them changes.
   */
  int lastRotation = 0;
  private int lastTarget = 0;
  /**
   * This is the rest position of the level cross, from which onTick moves it by the tilt.
   */
  private int levelCenterX = 0;
  private int levelCenterY = 0;
  public Bitmap roseBitmap;
  public Bitmap levelBackBitmap;
  public Bitmap levelCrossBitmap;
  public Bitmap staticTopBitmap;
  public Bitmap arrowBitmap;
  public Bitmap gpsBitmap;
  public Bitmap calibrateBitmap;
  public Bitmap arrowsBitmap;


   private  Texture roseSprite;
  private  Texture levelBackSprite;
  private  Texture levelCrossSprite;
  private  Texture staticTopSprite;
  private  Texture arrowSprite;
  private  Texture gpsSprite;
  private  Texture calibrateSprite;
  private  Texture arrowsSprite;


  private  Sprite roseOverlay;
  private  Sprite levelBackOverlay;
  private  Sprite levelCrossOverlay;
  private  Sprite staticTopOverlay;
  private  Sprite arrowOverlay;
  private  Sprite gpsOverlay;
  private  Sprite calibrateOverlay;
  private  Sprite arrowsOverlay;





  /**
   * These values are filled from the display metrics on every layout, and drawCompass centres the
   * compass horizontally with them.
   */
  private int screenWidth = 0;
  private int screenHeight = 0;

  /**
   * The heading and bearing are stored by setHeading and applied on the next onTick.
   */
  private int heading;
  private int targetBearing;

  int centerX = 0;
  int centerY = 0;

  private float tiltX;
  private float tiltY;

  private boolean lastRotationUnused = false;
  /**
   * Set from the view's context in initRenderer, this is the context drawCompass loads its
   * drawables with.
   */
  private MainActivity activity;
  private boolean pendingFlag;
  /**
   * This stays false until drawCompass has created the sprites, and it guards every visibility
   * change and each frame update.
   */
  private boolean ready = false;
  private MainActivity parentActivity;
  /**
   * This field is non-null after the first initRenderer call, so the renderer and controller are
   * set up only once.
   */
  SmartGLView renderView;
  /**
   * All sprites are placed in this single render pass, which is cleared and refilled by each
   * drawCompass call.
   */
  private RenderPassSprite overlayGroup = new RenderPassSprite();

  public CompassViewGL(Context context, AttributeSet attrs) {

    super(context, attrs);
  }

  public CompassViewGL(Context context) {
    super(context);

  }

  /**
   * Draws the drawable into a new ARGB_8888 bitmap whose size is its intrinsic size divided by
   * reduction with integer division, so a 1200×1200 drawable with reduction 6 becomes 200×200. The
   * intrinsic dimensions must be at least reduction, or createBitmap gets a zero size.
   */
  public static Bitmap loadScaledBitmap(Context context, int resid, boolean downsize, int reduction)
  {
    Drawable rotationDrawable = ContextCompat.getDrawable(context, resid);

    if (Build.VERSION.SDK_INT < 21) {
      // Before API 21 the drawable is wrapped and mutated so that drawing it does not change the
      // shared drawable state.
      rotationDrawable = DrawableCompat.wrap(rotationDrawable).mutate();
    }

    Bitmap bh = Bitmap.createBitmap(rotationDrawable.getIntrinsicWidth() / reduction, rotationDrawable.getIntrinsicHeight() / reduction, Bitmap.Config.ARGB_8888);

    Canvas roseCanvas = new Canvas(bh);
    rotationDrawable.setBounds(0, 0, roseCanvas.getWidth(), roseCanvas.getHeight());
    rotationDrawable.draw(roseCanvas);
    return bh;
  }

  /**
   * Runs on every layout, so the screen size follows rotation and size changes, while the renderer
   * setup inside the null check happens once.
   */
  private void initRenderer() {
    activity = (MainActivity)getContext();
    DisplayMetrics displaymetrics = new DisplayMetrics();
    activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
    screenWidth = displaymetrics.widthPixels;
    screenHeight = displaymetrics.heightPixels;
    if (renderView == null)
    {

      renderView = this;

      setDefaultRenderer(activity);

      setController(this);

      // Placing the surface above the window lets the transparent clear color show the layout
      // beneath.
      setZOrderOnTop(true);

      // Fully transparent clear color so the view shows what lies beneath
      renderView.getSmartGLRenderer().setClearColor(0.00f, 0.00f, 0.00f, 0.0f);
    }
  }

   private void showGps() {
    if (!ready) { return;
    }if (gpsOverlay != null) gpsOverlay.setVisible(true);
  }

  private void hideGps()
  {
    if (!ready) { return;
    }if (gpsOverlay != null) gpsOverlay.setVisible(false);
  }

  private void showArrowOverlay()
  {
    if (!ready) { return;
    }if (arrowsOverlay != null) arrowOverlay.setVisible(true);
  }

  private void hideArrowOverlay()
  {
    if (!ready) { return;
    }if (arrowOverlay != null) arrowOverlay.setVisible(false);
  }

  private void showArrowsOverlay() {
    if (!ready) { return;
    }if (arrowsOverlay != null) arrowsOverlay.setVisible(true);
  }

  private void hideArrowsOverlay()
  {
    if (!ready) { return;
    }if (arrowsOverlay != null) arrowsOverlay.setVisible(false);
  }

  private void hideLevel() {
    if (!ready) { return;
    }if (levelBackOverlay != null) levelBackOverlay.setVisible(false);
    if (levelCrossOverlay!=null) levelCrossOverlay.setVisible(false);
  }
  private void showLevel()
  {
    if (!ready) { return;
    }if (levelBackOverlay != null) levelBackOverlay.setVisible(true);
    if (levelCrossOverlay != null) levelCrossOverlay.setVisible(true);
  }



  /**
   * The tilt is only stored here and takes effect on the next frame.
   */
  public void setTilt(float x, float y) {
    this.tiltX = x; this.tiltY = y;
  }

  @Override
  public void onPrepareView(SmartGLView view) {
    // The render pass is attached to the renderer before any sprites are created in it.
    view.getSmartGLRenderer().addRenderPass(this.overlayGroup);

    if (compassYOffset != 0) {
      drawCompass(compassSize, compassYOffset);
    }
  }

  @Override
  public void onTouchEvent(SmartGLView view, TouchHelperEvent event)
  {
  }

  /**
   * Turning calibration on hides the level and shows the calibration icon. Turning it off shows
   * the level again whatever the car mode is.
   */
  public void setCalibrating(boolean calibrating) {
    if (!ready) { return;
    }if (calibrating)
    {
      this.calibrateOverlay.setVisible(true);
      hideLevel();
    }
    else {
      if (calibrateOverlay != null) this.calibrateOverlay.setVisible(false);
      showLevel();
    }
  }

  /**
   * Rebuilds the whole compass for a diameter and a top offset. For example, with a screen width
   * of 1080, diameter 1200 and offset 200, compassSize is clamped to 980, the centre becomes (540,
   * 690) and the rose is 931 pixels square. Any exception is swallowed, so a failed load leaves
   * the view partly built.
   */
  public synchronized void drawCompass(int diameter, int offset)
  {

    try {
      // A second call (e.g. once the renderer is set up) replaces the overlays, sprites and bitmaps
      // of the first, and the new overlays turn on the next frame
      overlayGroup.clearObjects();
      // Old textures are released and old bitmaps recycled before new ones are loaded, so repeated
      // calls do not pile up GL textures.
      onReleaseView(this);
      recycleBitmaps();
      // Resetting the cached rotation makes the next onTick apply the current heading to the new
      // sprites, unless the rotation is exactly 0 with an unchanged target.
      lastRotation = 0;
      compassSize = diameter;
      compassYOffset = offset;
      if (compassSize > screenWidth) {
        compassSize = (screenWidth - 100);
      }
      this.centerX = (this.screenWidth / 2);
      this.centerY = (compassSize / 2 + offset);

      roseBitmap = loadScaledBitmap(activity, R.drawable.compass_rose, true, 6);
      roseSprite = new Texture(roseBitmap);
      roseOverlay = new Sprite((int)(this.compassSize*0.95),(int)(this.compassSize*0.95));
      roseOverlay.setPivot(0.5F, 0.5F);
      roseOverlay.setPos(this.centerX, this.centerY);
      roseOverlay.setTexture(roseSprite);
      overlayGroup.addSprite(roseOverlay);

      this.staticTopBitmap = loadScaledBitmap(activity, R.drawable.static_top, true, 10);
      this.staticTopSprite = new Texture(staticTopBitmap);
      staticTopOverlay  = new Sprite(compassSize / 28,compassSize / 28);
      // With the pivot at the top centre, the marker hangs from a point 6% of the diameter below
      // the compass top, so a 980 compass places it at offset + 58.
      staticTopOverlay.setPivot(0.5F, 0.0F);
      staticTopOverlay.setPos(this.centerX, offset + (int)(this.compassSize * 0.06));
      staticTopOverlay.setTexture(staticTopSprite);
      overlayGroup.addSprite(staticTopOverlay);

      calibrateBitmap = loadScaledBitmap(activity, R.drawable.calibrate, true,  7);
      calibrateSprite = new Texture(calibrateBitmap);
      calibrateOverlay = new Sprite(compassSize / 8,compassSize / 8);
      calibrateOverlay.setPivot(0.5F, 0.5F);
      calibrateOverlay.setPos(this.centerX, this.centerY);
      calibrateOverlay.setTexture(calibrateSprite);
      overlayGroup.addSprite(calibrateOverlay);
      // The calibration icon and the GPS icon below start hidden, and setCalibrating and
      // setCarMode decide when they appear.
      calibrateOverlay.setVisible(false);


      arrowBitmap = loadScaledBitmap(activity, R.drawable.arrow, true, 8);
      arrowSprite = new Texture(arrowBitmap);
      arrowOverlay = new Sprite((int)(this.compassSize*0.88),(int)(this.compassSize*0.88));
      // A vertical pivot of 0.55 makes the arrow turn about a point slightly below the centre of
      // its image.
      arrowOverlay.setPivot(0.5f, 0.55f);
      arrowOverlay.setPos(this.centerX, this.centerY);
      arrowOverlay.setTexture(arrowSprite);
      overlayGroup.addSprite(arrowOverlay);

      gpsBitmap = loadScaledBitmap(activity, R.drawable.gps_icon, true, 2);
      gpsSprite = new Texture(gpsBitmap);
      gpsOverlay = new Sprite(compassSize / 6,compassSize / 6);
      gpsOverlay.setPivot(0.5F, 0.5F);
      gpsOverlay.setPos(this.centerX, this.centerY);
      gpsOverlay.setTexture(gpsSprite);
      overlayGroup.addSprite(gpsOverlay);
      gpsOverlay.setVisible(false);

      arrowsBitmap = loadScaledBitmap(activity, R.drawable.arrows_compass, true, 7);
      arrowsSprite = new Texture(arrowsBitmap);
      arrowsOverlay = new Sprite((int)(this.compassSize*0.5),(int)(this.compassSize*0.45));
      arrowsOverlay.setPivot(0.5F, 0.5F);
      arrowsOverlay.setPos(this.centerX, this.centerY);
      arrowsOverlay.setTexture(arrowsSprite);
      overlayGroup.addSprite(arrowsOverlay);

      levelBackBitmap = loadScaledBitmap(activity, R.drawable.level_bk, true, 7);
      levelBackSprite = new Texture(levelBackBitmap);
      levelBackOverlay = new Sprite((int)(this.compassSize*0.15),(int)(this.compassSize*0.15));
      levelBackOverlay.setPivot(0.5F, 0.5F);
      levelBackOverlay.setPos(this.centerX, this.centerY);
      levelBackOverlay.setTexture(levelBackSprite);
      overlayGroup.addSprite(levelBackOverlay);


      levelCrossBitmap = loadScaledBitmap(activity, R.drawable.level_cross, true, 7);
      levelCrossSprite = new Texture(levelCrossBitmap);
      levelCrossOverlay = new Sprite((int)(this.compassSize*0.15),(int)(this.compassSize*0.15));
      levelCrossOverlay.setPivot(0.5F, 0.5F);
      // The cross's starting position is saved so that onTick can move it relative to the centre.
      levelCenterX = this.centerX;
      levelCenterY = this.centerY;
      levelCrossOverlay.setPos(this.levelCenterX, this.levelCenterY);
      levelCrossOverlay.setTexture(levelCrossSprite);
      overlayGroup.addSprite(levelCrossOverlay);

      ready = true;

      // Once ready is set, the visibility for the current paused state, the stored heading and the
      // arrow choice are applied again to the new sprites.
      setCarMode(parentActivity.sensorsPaused);
      setHeading(heading, targetBearing);

      updateArrowVisibility();
    }catch (Exception e) {
    }
  }


  @Override
  public void onReleaseView(SmartGLView view)
  {

    // Releases each texture that exists. Bitmaps are recycled separately in recycleBitmaps.
    if (roseSprite!=null) roseSprite.release();
    if (levelBackSprite!=null) levelBackSprite.release();
    if (arrowsSprite!=null) arrowsSprite.release();
    if (arrowSprite!=null) arrowSprite.release();
    if (staticTopSprite!=null) staticTopSprite.release();
    if (levelCrossSprite!=null) levelCrossSprite.release();
    if (gpsSprite!=null) gpsSprite.release();
    if (calibrateSprite!=null) calibrateSprite.release();
  }

  public void pauseRendering() {
    // After rendering pauses, every optional overlay is hidden. resumeRendering does not show them
    // again; they reappear only through setCarMode, updateArrowVisibility or drawCompass.
    if (renderView != null) {
      renderView.onPause();
      hideGps();
      hideArrowOverlay();
      hideArrowsOverlay();
      hideLevel();
    }
  }

  public void setHeading(int heading, int targetBearing) {
    this.heading = heading;
    this.targetBearing = targetBearing;

  }

  @Override
  public void onResizeView(SmartGLView view)
  {
  }
  public void resumeRendering() {
    if (renderView != null) {
      renderView.onResume();
    }
  }

  @Override
  public void onTick(SmartGLView view) {
    try {
      if (!this.ready) {
        return;
      }
     // Moves the level cross by the tilt, scaled to the compass size
     if (!this.parentActivity.sensorsPaused)
     {
       // For example, a tiltX of 5 on a 980 compass moves the cross 5 × 980 × 0.0026 ≈ 12.7 px to
       // the right, and a positive tiltY moves it up.
       levelCrossOverlay.setPos(levelCenterX + (float)(this.tiltX * compassSize * 0.0026),levelCenterY - (float)(this.tiltY * compassSize * 0.0026));
     }

      // For example, a heading of 90 gives a rose rotation of 270. With a target bearing of 45,
      // the arrow then gets 315.
      int roseRotation = 360 - heading;

      // Overlays are rotated only when the heading or the target bearing changes between frames.
      if (lastRotation != roseRotation || lastTarget != targetBearing) {
        roseOverlay.setRotation(roseRotation);

        // Without a selected point, the four-way arrows turn with the rose.
        if (this.parentActivity.selectedPoint == null) {
          arrowsOverlay.setRotation(roseRotation);
        }
        else {
          // With a target set, the single arrow adds the target bearing to the rose rotation.
          arrowOverlay.setRotation(targetBearing + roseRotation);
        }
        // The cache is updated in both branches, so if only the selected point changes, the newly
        // shown overlay is not rotated until the heading or target changes.
        this.lastRotation = roseRotation;
        this.lastTarget = targetBearing;
      }
    }
    catch (Exception e) {
    }
  }


  /**
   * Shows exactly one of the two arrow layers: the single arrow when a point is selected, and the
   * four-way arrows otherwise.
   */
  public void updateArrowVisibility()
  {
    if (!this.ready) return;
    if (this.parentActivity.selectedPoint != null)
    {
      showArrowOverlay();
      hideArrowsOverlay();
    }
    else
    {
      hideArrowOverlay();
      showArrowsOverlay();
    }
  }

  /**
   * Recycles the bitmaps but keeps the references, so these bitmaps must not be drawn again until
   * drawCompass reloads them.
   */
  public void recycleBitmaps()
  {
    if (roseBitmap != null) roseBitmap.recycle();
    if (levelBackBitmap != null) levelBackBitmap.recycle();
    if (levelCrossBitmap != null) levelCrossBitmap.recycle();
    if (staticTopBitmap != null) staticTopBitmap.recycle();
    if (arrowBitmap != null) arrowBitmap.recycle();
    if (calibrateBitmap != null) calibrateBitmap.recycle();
    if (gpsBitmap != null) gpsBitmap.recycle();
    if (arrowsBitmap != null) arrowsBitmap.recycle();
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom)
  {
    super.onLayout(changed, left, top, right, bottom);
    initRenderer();
  }

  public void setCarMode(boolean carMode) {
    // The flag is stored even before the view is ready. Visibility changes only after drawCompass,
    // which reapplies car mode from the parent's sensorsPaused.
    pendingFlag = carMode;
    if (!ready)  return;
    // Car mode swaps the level for the GPS icon, and leaving it swaps them back.
    if (carMode) {
      hideLevel();
      showGps();
    }
    else {
      showLevel();
      hideGps();
    }
  }

  public void setParent(MainActivity mainActivity)
  {
    // This must be called before drawCompass and onTick, which read sensorsPaused and
    // selectedPoint from the parent.
    parentActivity = mainActivity;
  }
}
