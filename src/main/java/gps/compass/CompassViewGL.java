package gps.compass;

import a.a.a.b.o;
import a.a.a.b.t;
import a.a.a.b.u;
import a.a.a.b.v;
import a.a.a.b.w;
import a.a.a.c.d;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

/**
 * OpenGL compass view. drawCompass builds the overlays and sets ready; most show and hide calls do
 * nothing until then.
 */
public class CompassViewGL extends t implements u
{
  public int compassSize = 600;
  public int compassYOffset = 0;
  int lastRotation = 0;
  private int lastTarget = 0;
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


   private  w roseSprite;
  private  w levelBackSprite;
  private  w levelCrossSprite;
  private  w staticTopSprite;
  private  w arrowSprite;
  private  w gpsSprite;
  private  w calibrateSprite;
  private  w arrowsSprite;


  private  v roseOverlay;
  private  v levelBackOverlay;
  private  v levelCrossOverlay;
  private  v staticTopOverlay;
  private  v arrowOverlay;
  private  v gpsOverlay;
  private  v calibrateOverlay;
  private  v arrowsOverlay;





  private int screenWidth = 0;
  private int screenHeight = 0;

  private int originX;
  private int originY;

  int centerX = 0;
  int centerY = 0;

  private float tiltX;
  private float tiltY;

  private boolean lastRotationUnused = false;
  private MainActivity activity;
  private boolean pendingFlag;
  private boolean ready = false;
  private MainActivity parentActivity;
  t renderView;
  private o overlayGroup = new o();

  public CompassViewGL(Context context, AttributeSet attrs) {

    super(context, attrs);
  }

  public CompassViewGL(Context context) {
    super(context);

  }

  public static Bitmap loadScaledBitmap(Context context, int resid, boolean downsize, int reduction)
  {
    Drawable rotationDrawable = ContextCompat.getDrawable(context, resid);

    // Before API 21 the drawable is wrapped and mutated so that drawing it does not alter the
    // shared drawable state.
    if (Build.VERSION.SDK_INT < 21) {
      rotationDrawable = DrawableCompat.wrap(rotationDrawable).mutate();
    }

    // Each bitmap is shrunk by an integer factor. For example, a 1200-pixel drawable with
    // reduction 6 becomes 200 pixels. The downsize flag is not used.
    Bitmap bh = Bitmap.createBitmap(rotationDrawable.getIntrinsicWidth() / reduction, rotationDrawable.getIntrinsicHeight() / reduction, Bitmap.Config.ARGB_8888);

    Canvas roseCanvas = new Canvas(bh);
    rotationDrawable.setBounds(0, 0, roseCanvas.getWidth(), roseCanvas.getHeight());
    rotationDrawable.draw(roseCanvas);
    return bh;
  }

  private void initRenderer() {
    activity = (MainActivity)getContext();
    DisplayMetrics displaymetrics = new DisplayMetrics();
    activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
    int h = displaymetrics.heightPixels;
    int w = displaymetrics.widthPixels;
    screenWidth = w;
    screenHeight = h;
    // Setup runs only once, even though onLayout calls this method on every layout pass.
    if (renderView == null)
    {

      renderView = this;

      setDefaultRenderer(activity);

      setController(this);

      setZOrderOnTop(true);

      // Fully transparent clear color so the view shows what lies beneath
      renderView.getSmartGLRenderer().a(0.00f, 0.00f, 0.00f, 0.0f);
    }
  }

   private void showGps() {
    if (!ready) { return;
    }if (gpsOverlay != null) gpsOverlay.a(true);
  }

  private void hideGps()
  {
    if (!ready) { return;
    }if (gpsOverlay != null) gpsOverlay.a(false);
  }

  private void showArrowOverlay()
  {
    // The guard checks arrowsOverlay but then changes arrowOverlay.
    if (!ready) { return;
    }if (arrowsOverlay != null) arrowOverlay.a(true);
  }

  private void hideArrowOverlay()
  {
    if (!ready) { return;
    }if (arrowOverlay != null) arrowOverlay.a(false);
  }

  private void showArrowsOverlay() {
    if (!ready) { return;
    }if (arrowsOverlay != null) arrowsOverlay.a(true);
  }

  private void hideArrowsOverlay()
  {
    if (!ready) { return;
    }if (arrowsOverlay != null) arrowsOverlay.a(false);
  }

  private void hideLevel() {
    if (!ready) { return;
    }if (levelBackOverlay != null) levelBackOverlay.a(false);
    if (levelCrossOverlay!=null) levelCrossOverlay.a(false);
  }
  private void showLevel()
  {
    if (!ready) { return;
    }if (levelBackOverlay != null) levelBackOverlay.a(true);
    if (levelCrossOverlay != null) levelCrossOverlay.a(true);
  }



  public void setTilt(float x, float y) {
    this.tiltX = x; this.tiltY = y;
  }

  @Override
  public void a(t gT) {
    // The overlay group is attached to the renderer when the renderer is set up. Once a size has
    // been given, the compass is rebuilt.
    gT.getSmartGLRenderer().a(this.overlayGroup);

    if (compassYOffset != 0) {
      drawCompass(compassSize, compassYOffset);
    }
  }

  @Override
  public void a(t gT, d tE)
  {
  }

  public void setCalibrating(boolean calibrating) {
    if (!ready) { return;
    }if (calibrating)
    {
      this.calibrateOverlay.a(true);
      hideLevel();
    }
    else {
      if (calibrateOverlay != null) this.calibrateOverlay.a(false);
      showLevel();
    }
  }

  public synchronized void drawCompass(int diameter, int offset)
  {

    try {
      // A second call (e.g. once the renderer is set up) replaces the overlays, sprites and bitmaps
      // of the first, and the new overlays turn on the next frame
      overlayGroup.b();
      b(this);
      recycleBitmaps();
      lastRotation = 0;
      compassSize = diameter;
      compassYOffset = offset;
      // A compass wider than the screen is reduced to 100 pixels less than the screen width. For
      // example, a width of 1080 gives 980.
      if (compassSize > screenWidth) {
        compassSize = (screenWidth - 100);
      }
      this.centerX = (this.screenWidth / 2);
      // The compass is centred horizontally, and its centre sits half a diameter below the offset.
      this.centerY = (compassSize / 2 + offset);

      roseBitmap = loadScaledBitmap(activity, R.drawable.compass_rose, true, 6);
      roseSprite = new w(roseBitmap);
      roseOverlay = new v((int)(this.compassSize*0.95),(int)(this.compassSize*0.95));
      roseOverlay.b(0.5F, 0.5F);
      roseOverlay.c(this.centerX, this.centerY);
      roseOverlay.a(roseSprite);
      overlayGroup.a(roseOverlay);

      this.staticTopBitmap = loadScaledBitmap(activity, R.drawable.static_top, true, 10);
      this.staticTopSprite = new w(staticTopBitmap);
      staticTopOverlay  = new v(compassSize / 28,compassSize / 28);
      staticTopOverlay.b(0.5F, 0.0F);
      staticTopOverlay.c(this.centerX, offset + (int)(this.compassSize * 0.06));
      staticTopOverlay.a(staticTopSprite);
      overlayGroup.a(staticTopOverlay);

      calibrateBitmap = loadScaledBitmap(activity, R.drawable.calibrate, true,  7);
      calibrateSprite = new w(calibrateBitmap);
      calibrateOverlay = new v(compassSize / 8,compassSize / 8);
      calibrateOverlay.b(0.5F, 0.5F);
      calibrateOverlay.c(this.centerX, this.centerY);
      calibrateOverlay.a(calibrateSprite);
      overlayGroup.a(calibrateOverlay);
      // The calibrate and GPS icons start hidden; setCalibrating and setCarMode show them.
      calibrateOverlay.a(false);


      arrowBitmap = loadScaledBitmap(activity, R.drawable.arrow, true, 8);
      arrowSprite = new w(arrowBitmap);
      arrowOverlay = new  v((int)(this.compassSize*0.88),(int)(this.compassSize*0.88));
      arrowOverlay.b(0.5f, 0.55f);
      arrowOverlay.c(this.centerX, this.centerY);
      arrowOverlay.a(arrowSprite);
      overlayGroup.a(arrowOverlay);

      gpsBitmap = loadScaledBitmap(activity, R.drawable.gps_icon, true, 2);
      gpsSprite = new w(gpsBitmap);
      gpsOverlay = new v(compassSize / 6,compassSize / 6);
      gpsOverlay.b(0.5F, 0.5F);
      gpsOverlay.c(this.centerX, this.centerY);
      gpsOverlay.a(gpsSprite);
      overlayGroup.a(gpsOverlay);
      gpsOverlay.a(false);

      arrowsBitmap = loadScaledBitmap(activity, R.drawable.arrows_compass, true, 7);
      arrowsSprite = new w(arrowsBitmap);
      arrowsOverlay = new v((int)(this.compassSize*0.5),(int)(this.compassSize*0.45));
      arrowsOverlay.b(0.5F, 0.5F);
      arrowsOverlay.c(this.centerX, this.centerY);
      arrowsOverlay.a(arrowsSprite);
      overlayGroup.a(arrowsOverlay);

      levelBackBitmap = loadScaledBitmap(activity, R.drawable.level_bk, true, 7);
      levelBackSprite = new w(levelBackBitmap);
      levelBackOverlay = new v((int)(this.compassSize*0.15),(int)(this.compassSize*0.15));
      levelBackOverlay.b(0.5F, 0.5F);
      levelBackOverlay.c(this.centerX, this.centerY);
      levelBackOverlay.a(levelBackSprite);
      overlayGroup.a(levelBackOverlay);


      levelCrossBitmap = loadScaledBitmap(activity, R.drawable.level_cross, true, 7);
      levelCrossSprite = new w(levelCrossBitmap);
      levelCrossOverlay = new v((int)(this.compassSize*0.15),(int)(this.compassSize*0.15));
      levelCrossOverlay.b(0.5F, 0.5F);
      levelCenterX = this.centerX;
      levelCenterY = this.centerY;
      levelCrossOverlay.c(this.levelCenterX, this.levelCenterY);
      levelCrossOverlay.a(levelCrossSprite);
      overlayGroup.a(levelCrossOverlay);

      // ready must be set before setCarMode and updateArrowVisibility, because both return early
      // while it is false.
      ready = true;

      // parentActivity must already be set through setParent. If it is not, the exception is
      // swallowed after ready has already been set.
      setCarMode(parentActivity.sensorsPaused);
      setOrigin(originX, originY);

      updateArrowVisibility();
    }catch (Exception e) {
    }
  }


  @Override
  public void b(t gT)
  {

    if (roseSprite!=null) roseSprite.d();
    if (levelBackSprite!=null) levelBackSprite.d();
    if (arrowsSprite!=null) arrowsSprite.d();
    if (arrowSprite!=null) arrowSprite.d();
    if (staticTopSprite!=null) staticTopSprite.d();
    if (levelCrossSprite!=null) levelCrossSprite.d();
    if (gpsSprite!=null) gpsSprite.d();
    if (calibrateSprite!=null) calibrateSprite.d();
  }

  public void pauseRendering() {
    if (renderView != null) {
      renderView.onPause();
      hideGps();
      hideArrowOverlay();
      hideArrowsOverlay();
      hideLevel();
    }
  }

  public void setOrigin(int rotation, int tilt) {
   originX= rotation;
    originY= tilt;

  }

  @Override
  public void c(t gT)
  {
  }
  public void resumeRendering() {
    if (renderView != null) {
      renderView.onResume();
    }
  }

  @Override
  public void d(t gT) {
    try {
      if (!this.ready) {
        return;
      }
     // Moves the level cross by the tilt, scaled to the compass size
     if (!this.parentActivity.sensorsPaused)
     {
       // Tilt is scaled by the compass size. For example, a tilt of 10 with size 600 moves the
       // cross by 15.6 pixels. The y axis is inverted.
       levelCrossOverlay.c(levelCenterX + (float)(this.tiltX * compassSize * 0.0026),levelCenterY - (float)(this.tiltY * compassSize * 0.0026));
     }

      // The rose turns opposite to the heading, so a heading of 90 gives a rotation of 270.
      int bearing = 360 - originX;

      // Overlays are rotated only when the bearing or the target angle changes between frames.
      if (lastRotation != bearing || lastTarget != originY) {
        roseOverlay.a(bearing);

        if (this.parentActivity.selectedPoint == null) {
          arrowsOverlay.a(bearing);
        }
        else {
          // With a target set, the single arrow adds the target angle held in originY to the rose
          // rotation.
          arrowOverlay.a(originY + bearing);
        }
        this.lastRotation = bearing;
        this.lastTarget = originY;
      }
    }
    catch (Exception e) {
    }
  }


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
    // The mode is stored before the ready check, though drawCompass reads it again from
    // parentActivity.
    pendingFlag = carMode;
    if (!ready)  return;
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
    parentActivity = mainActivity;
  }
}
