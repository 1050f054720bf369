/*
 * Hosts a timed liquid simulation hint screen. onCreate loads the native libraries, sets up the GL
 * world view with the shared Renderer and a Controller, picks the hint tool from the PATTERN extra
 * and builds a countdown from the TIME extra in seconds. A ShowViewRunnable posted 100 ms later
 * shows the world view and calls checkInitComplete, which re-posts itself every 10 ms until the
 * controller stops loading; it then hides the loading views and shows the start button.
 * StartClickListener applies hintMode and starts the countdown, whose finish leads to the close
 * dialog and finish(). Pause and resume are announced through local broadcasts.
 */
package com.fensafen.halcon.liquidhint;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.google.fpl.liquidfunpaint.Controller;
import com.google.fpl.liquidfunpaint.Renderer;
import com.google.fpl.liquidfunpaint.tool.Tool;
import com.google.fpl.liquidfunpaint.tool.ToolType;

public class LiquidHintActivity extends Activity
        implements View.OnTouchListener {

    GLSurfaceView worldView;

    /**
     * Created in onCreate after the layout is set, because its constructor writes to the timer
     * view. StartClickListener starts it.
     */
    HintCountdownTimer countdownTimer;

    private Controller simulation;
    SoundManager soundManager;


    /**
     * When false, the next onPause skips the pause broadcast. onPause sets it back to true
     * afterwards, so each skip covers only one pause.
     */
    protected boolean sendPauseBroadcast = true;

    protected void skipPauseBroadcast() {
        sendPauseBroadcast = false;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getActionBar() != null) {
            getActionBar().hide();
        }

        soundManager = SoundManager.getInstance(this);

        // Both libraries are loaded before the Renderer and Controller are set up in the steps
        // below.
        System.loadLibrary("liquidfun");
        System.loadLibrary("liquidfun_jni");

        setContentView(LayoutIds.main_activity);

        Renderer renderer = Renderer.getInstance();
        Renderer.getInstance().init(this);

        simulation = new Controller(this);

        worldView = (GLSurfaceView) findViewById(ViewIds.world);
        // OpenGL ES 2.0, with 8 bits for each RGBA channel, a 16-bit depth buffer and no stencil
        // buffer.
        worldView.setEGLContextClientVersion(2);
        worldView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        // Ensure that we can actually see the background.
        worldView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        worldView.setOnTouchListener(this);

        if (Build.VERSION.SDK_INT >= 11) {
            // Retain the EGL context on pause, but only on API levels that support doing this in a
            // supported way.
            enableEglContextPreserve();
        }

        // Don't initially show the world view. Wait until we're ready to render.
        worldView.setVisibility(View.INVISIBLE);

        // The EGL settings above must come before setRenderer, because GLSurfaceView rejects them
        // once a renderer is set.
        worldView.setRenderer(renderer);
        renderer.startSimulation();


        // The string resource holds the name of a color resource. That name is looked up with type
        // "color", and getColorResource swaps its red and blue channels.
        Tool.getTool(ToolType.WATER)
                .setColor(getColorResource(getString(StringIds.default_water_color), "color"));



        // The simulation uses the water tool until start is tapped. hintMode is applied only in
        // StartClickListener.
        applyHintMode(ToolType.WATER);

        // The PATTERN extra defaults to 1. Pattern 1 uses MOVE with the finger image and hides the
        // dropper; pattern 2 uses ERASER with the spuit image and hides the scratch view. Any
        // other value calls finish() and leaves hintMode null.
        if(getIntent().getIntExtra("com.fensafen.halcon.liquidhint.PATTERN", 1) == 1) {
            hintMode = ToolType.MOVE;
            ((ImageView) findViewById(ViewIds.scratch)).setImageResource(
                    DrawableIds.hint_finger);
            findViewById(ViewIds.dropper).setVisibility(View.INVISIBLE);
        }else if(getIntent().getIntExtra("com.fensafen.halcon.liquidhint.PATTERN", 1) == 2) {
            hintMode = ToolType.ERASER;
            ((ImageView) findViewById(ViewIds.dropper)).setImageResource(
                    DrawableIds.hint_spuit);
            findViewById(ViewIds.scratch).setVisibility(View.INVISIBLE);
        }else{
            finish();
        }

        // TIME is in seconds and defaults to 0. For example, 90 gives a 90000 ms countdown that
        // ticks every second and first shows 01:30. With 0 the timer shows 00:00 and finishes as
        // soon as it is started.
        int countTime = getIntent().getIntExtra("com.fensafen.halcon.liquidhint.TIME", 0);

        countdownTimer = new HintCountdownTimer(this, countTime * 1000, 1000);

        // Show the shutter and the loading indicator until the world is ready.
        findViewById(ViewIds.shutter).setVisibility(View.VISIBLE);
        findViewById(ViewIds.waitMessage).setVisibility(View.VISIBLE);
        findViewById(ViewIds.progressBar).setVisibility(View.VISIBLE);

        // Post a delayed "enable rendering" action, just to make sure items are
        // really hidden before we swap on the rendering thread.
        Handler handler = new Handler();
        handler.postDelayed(new ShowViewRunnable(this), 100);
    }

    @TargetApi(11)
    private void enableEglContextPreserve() {
        worldView.setPreserveEGLContextOnPause(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        simulation.onResume();
        worldView.onResume();


        Renderer.getInstance().frameTime = -10000;
        // Local receivers get the resume action after the controller and the world view have
        // resumed.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(INTENT_ACTION_RESUME));
    }

    @Override
    protected void onPause() {
        super.onPause();
        simulation.onPause();
        worldView.onPause();
        if (sendPauseBroadcast) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(INTENT_ACTION_PAUSE));
        }
        sendPauseBroadcast = true;
    }

    public static final String INTENT_ACTION_PAUSE = "com.fensafen.halcon.liquidhint.intent.action.PAUSE";
    public static final String INTENT_ACTION_RESUME = "com.fensafen.halcon.liquidhint.intent.action.RESUME";


    /**
     * Tool chosen from the PATTERN extra in onCreate and read by StartClickListener when the
     * session starts.
     */
    ToolType hintMode;

    @Override
    public void startActivity(Intent intent) {
        String action = intent.getAction();
        // Any intent whose action is not ACTION_VIEW, including one with no action, suppresses the
        // pause broadcast for the pause that launching it causes.
        if (!Intent.ACTION_VIEW.equals(action)) {
            skipPauseBroadcast();
        }
        super.startActivity(intent);

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Prevent users form quitting by accidentally hitting the Android system back button.
                return false;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    void applyHintMode(ToolType mode) {
        simulation.setTool(mode);
        Log.d("init", "start");
    }

    /**
     * Get the integer value corresponding to a color resource. Note that because we're
     * using a shader that expects colors in ABGR order, we swap the R and B values of the color.
     */
    private int getColorResource(String name, String defaultType) {
        Resources res = getResources();
        String packageName = getPackageName();
        // Resolves the resource id from its name, type and package name, then reads the color as
        // an ARGB int.
        int colorRes = res.getColor(res.getIdentifier(name, defaultType, packageName));
        // Keeps alpha and green (mask 0xFF00FF00) and swaps red and blue: 0xFF112233 becomes
        // 0xFF002200 | 0x11 | 0x330000 = 0xFF332211.
        return (colorRes & ~0x00FF00FF)
                | (0xFF & (colorRes >> 16))
                | (0xFF0000 & (colorRes << 16));
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int id = v.getId();
        // Only touches on the world view reach the controller. Touches on other views return
        // false, so they are not consumed.
        if (id == ViewIds.world) {
            return onWorldTouch(v, event);
        }
        return false;
    }

    public boolean onWorldTouch(View v, MotionEvent event) {
        return simulation.onTouch(v, event);
    }


    // For debugging; this can be called from the "onClick" field in your xml layout definition.
    public void onClickDebug(View view) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the touch listener before releasing the shared renderer.
        worldView.setOnTouchListener(null);
        Renderer.getInstance().release();
    }


    final void checkInitComplete() {
        // While the controller still reports loading for worldView, a RetryInitRunnable is posted
        // 10 ms later, so this check repeats on the main thread until loading ends.
        if (simulation.isLoading(worldView)) {
            Handler handler = new Handler();
            handler.postDelayed(new RetryInitRunnable(this), 10);
        } else {
            Log.d("init", "end");
            // Once loading is done, finishes the renderer's init and clears the controller's
            // loading flag before the start button is shown.
            Renderer.getInstance().finishInit();
            simulation.setLoading(false);

            // Get rid of progress bar.
            findViewById(ViewIds.progressBar).setVisibility(View.INVISIBLE);
            findViewById(ViewIds.waitMessage).setVisibility(View.INVISIBLE);

            // Show the start button.
            findViewById(ViewIds.start).setVisibility(View.VISIBLE);
            findViewById(ViewIds.start).setOnClickListener(new StartClickListener(this));
        }
    }


    /**
     * Width in pixels of the default display, as filled in by Display.getSize. The close panels
     * use half of it for their positions.
     */
    public static int getScreenWidth(Context context) {
        WindowManager manager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        return point.x;
    }


}
