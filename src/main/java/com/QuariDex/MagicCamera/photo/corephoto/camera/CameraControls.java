/*
 * Drives the live camera screen shared by the regular and selfie hosts. It wires up the header,
 * menu and preview views, turns a tap on the preview into a focus and metering area for the legacy
 * Camera API with an animated indicator, and runs a self-timer that ends in a capture request. A
 * touch goes from touchListener to focusOnTouch to autoFocusWithAreas. A capture goes from
 * startSelfTimer through startTimer and updateTimerCountdown to completeCapture and stopPreview.
 * The flash, timer and resolution menus each set menuMode and then go through showOptionsMenu.
 */
package com.QuariDex.MagicCamera.photo.corephoto.camera;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.QuariDex.MagicCamera.R;
import com.QuariDex.MagicCamera.photo.corephoto.CameraActivity;
import com.QuariDex.MagicCamera.photo.corephoto.SelfieCameraActivity;
import com.QuariDex.MagicCamera.photo.corephoto.collage.CameraSurfaceView;
import com.QuariDex.MagicCamera.photo.corephoto.editor.EditorPanel;
import com.QuariDex.MagicCamera.photo.corephoto.util.CameraHelper;
import com.QuariDex.MagicCamera.photo.corephoto.util.MediaHelper;
import com.QuariDex.MagicCamera.photo.corephoto.util.PreferenceStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Shared camera screen controls for both activity hosts; exactly one of activity or selfieActivity is
 * set, and helpers pick whichever is non-null.
 */
public class CameraControls extends EditorPanel {

    /**
     * Loaded on the first successful focus and reused for every later tap.
     */
    private Animation focusAnimation;
    private ImageView focusView;

    /**
     * Side length of the focus indicator in pixels, converted from 64 dp; used to centre and clamp
     * it.
     */
    private int focusSize;
    private int screenWidth;

    protected TextView timerText;
    protected ViewGroup headerLayout;

    /**
     * Ticks once per second; startTimer cancels any earlier instance before replacing it, and
     * updateTimerCountdown cancels it when the count reaches zero.
     */
    protected Timer timer;
    /**
     * Seconds still to show; set by startSelfTimer and decremented on the UI thread.
     */
    protected int timerCountdown;

    protected String[] timerNames;
    protected String[] timerValues;
    private String[] resolutionNames;
    protected String[] resolutionValues;

    /**
     * Assigned by createRenderer during construction; the constructor, stopPreview and the focus
     * code use it without a null check.
     */
    protected CameraSurfaceView previewView;
    protected CameraActivity activity;
    protected SelfieCameraActivity selfieActivity;

    /**
     * Builds the controls for the regular camera host; selfieActivity stays null, and the helpers
     * below rely on that to pick this host.
     */
    public CameraControls(final CameraActivity cameraActivity) {
        super(cameraActivity);

        activity = cameraActivity;

        timerNames = activity.getResources().getStringArray(R.array.timerNames);
        timerValues = activity.getResources().getStringArray(R.array.timerValues);
        resolutionNames = activity.getResources().getStringArray(R.array.resolutionNames);
        resolutionValues = activity.getResources().getStringArray(R.array.resolutionValues);

        timerText = (TextView) activity.findViewById(R.id.camera_timer);
        headerLayout = (ViewGroup) activity.findViewById(R.id.header_ll);
        menuLayout = (ViewGroup) activity.findViewById(R.id.menu_ll);
        centerLayout = (ViewGroup) activity.findViewById(R.id.center_rl);
        operationsLayout = (ViewGroup) activity.findViewById(R.id.operations_ll);

        // Must run before previewView is used below, because this call is what assigns
        // previewView; the base version throws.
        createRenderer();

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        RelativeLayout previewLayout = (RelativeLayout) activity.findViewById(R.id.preview_rl);
        // Index 0 makes the preview the first child of preview_rl, so views added later draw above
        // it.
        previewLayout.addView(previewView, 0, lp);

        previewView.setOnTouchListener(touchListener);
        menuLayout.setBackgroundColor(activity.getResources().getColor(getActionBarColor()));
        headerLayout.setBackgroundColor(activity.getResources().getColor(getActionBarColor()));
        focusView = (ImageView) activity.findViewById(R.id.camera_focus);

        // If decoding the indicator image runs out of memory, the error is printed and
        // construction goes on without the image.
        try {
            focusView.setImageResource(R.drawable.video_focus);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        // The screen width is used below to clamp the focus indicator on both axes.
        screenWidth = CameraHelper.getScreenWidth(activity);
        focusSize = MediaHelper.dpToPx(activity, 64);

        menuTitles = new String[]{"NULL"};
    }

    /**
     * Same steps as the first constructor, for the selfie host; activity stays null.
     */
    public CameraControls(final SelfieCameraActivity selfieCameraActivity) {
        super(selfieCameraActivity);

        selfieActivity = selfieCameraActivity;

        timerNames = selfieActivity.getResources().getStringArray(R.array.timerNames);
        timerValues = selfieActivity.getResources().getStringArray(R.array.timerValues);
        resolutionNames = selfieActivity.getResources().getStringArray(R.array.resolutionNames);
        resolutionValues = selfieActivity.getResources().getStringArray(R.array.resolutionValues);

        timerText = (TextView) selfieActivity.findViewById(R.id.camera_timer);
        headerLayout = (ViewGroup) selfieActivity.findViewById(R.id.header_ll);
        menuLayout = (ViewGroup) selfieActivity.findViewById(R.id.menu_ll);
        centerLayout = (ViewGroup) selfieActivity.findViewById(R.id.center_rl);
        operationsLayout = (ViewGroup) selfieActivity.findViewById(R.id.operations_ll);

        createRenderer();

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        RelativeLayout previewLayout = (RelativeLayout) selfieActivity.findViewById(R.id.preview_rl);
        previewLayout.addView(previewView, 0, lp);

        previewView.setOnTouchListener(touchListener);
        menuLayout.setBackgroundColor(selfieActivity.getResources().getColor(getActionBarColor()));
        headerLayout.setBackgroundColor(selfieActivity.getResources().getColor(getActionBarColor()));
        focusView = (ImageView) selfieActivity.findViewById(R.id.camera_focus);

        try {
            focusView.setImageResource(R.drawable.video_focus);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        screenWidth = CameraHelper.getScreenWidth(selfieActivity);
        focusSize = MediaHelper.dpToPx(selfieActivity, 64);

        menuTitles = new String[]{"NULL"};
    }

    @Override
    protected int getActionBarColor() {
        return R.color.Col_top;
    }

    // Subclasses create the preview renderer
    protected void createRenderer() {
        // throw null raises a NullPointerException, so constructing this class without an override
        // fails at once.
        throw null;
    }

    /**
     * Closes any open menu, then asks the preview view to take the picture; completeCapture ends
     * here.
     */
    protected void stopPreview() {
        hideMenu();
        previewView.requestCapture();
    }

    // Hides the focus indicator when message 1 arrives
    private Handler hideFocusHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only message 1 hides the indicator; each tap drops the one an earlier tap queued.
            if (msg.what != 1) {
                return;
            }
            focusView.setVisibility(View.GONE);
        }
    };

    /**
     * Returns true only when a focus run was started and the indicator shown; the indicator is
     * hidden first so a failed tap leaves nothing on screen.
     */
    protected boolean focusOnTouch(MotionEvent event) {
        focusView.setVisibility(View.GONE);

        final float x = event.getX();
        final float y = event.getY();
        final float touchMajor = event.getTouchMajor();
        final float touchMinor = event.getTouchMinor();

        // The rectangle is centred on the tap, with sides equal to the contact ellipse axes; a 40
        // by 20 px touch at (500, 1000) gives (480, 990, 520, 1010).
        final Rect touchRect = new Rect(
                (int) (x - touchMajor / 2),
                (int) (y - touchMinor / 2),
                (int) (x + touchMajor / 2),
                (int) (y + touchMinor / 2));

        // Camera.Area coordinates run from -1000 to 1000 over the preview, so the view pixels are
        // mapped to that range and clamped.
        float w = previewView.getWidth();
        float h = previewView.getHeight();
        // Continuing that example on a 1000 by 2000 px preview: left = 480 * 2000 / 1000 - 1000 =
        // -40 and top = 990 * 2000 / 2000 - 1000 = -10, which gives (-40, -10, 40, 10).
        final Rect areaRect = new Rect(
                (int) (touchRect.left * 2000 / w - 1000),
                (int) (touchRect.top * 2000 / h - 1000),
                (int) (touchRect.right * 2000 / w - 1000),
                (int) (touchRect.bottom * 2000 / h - 1000));
        areaRect.left = Math.max(areaRect.left, -1000);
        areaRect.top = Math.max(areaRect.top, -1000);
        areaRect.right = Math.min(areaRect.right, 1000);
        areaRect.bottom = Math.min(areaRect.bottom, 1000);

        // An empty rectangle is rejected before the camera is touched.
        if (areaRect.left >= areaRect.right || areaRect.top >= areaRect.bottom)
            return false;

        List<Camera.Area> focusList = new ArrayList<Camera.Area>();
        // A weight of 1000 is the highest the API accepts, and this one area serves for both focus
        // and metering.
        focusList.add(new Camera.Area(areaRect, 1000));

        // The callback hides the indicator as soon as the focus run reports, whether or not it
        // succeeded.
        boolean isFocused = autoFocusWithAreas (new Camera.AutoFocusCallback() {
            @Override
            public void onAutoFocus(boolean success, android.hardware.Camera camera) {
                focusView.setVisibility(View.GONE);
            }
        }, focusList);

        if (!isFocused) {
            focusView.setVisibility(View.GONE);
            return false;
        }

        // The indicator is shown only once focusing has started; only the bottom and right edges
        // of the top margin are clamped.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) focusView.getLayoutParams();
        // The indicator is centred on the touch rectangle's top-left corner, then pulled back
        // inside 0..screenWidth horizontally.
        int left = touchRect.left - focusSize / 2;
        int top = touchRect.top - focusSize / 2;

        if (left < 0)
            left = 0;
        else if (left + focusSize > screenWidth)
            left = screenWidth - focusSize;

        if (top + focusSize > screenWidth)
            top = screenWidth - focusSize;

        lp.leftMargin = left;
        lp.topMargin = top;
        focusView.setLayoutParams(lp);
        focusView.setVisibility(View.VISIBLE);

        if (focusAnimation == null) {
            // Whichever host is set serves as the context for loading the animation.
            focusAnimation = AnimationUtils.loadAnimation(activity == null ? selfieActivity : activity, R.anim.record_focus);
        }

        focusView.startAnimation(focusAnimation);
        // The indicator stays up for 3.5 seconds unless the autofocus callback hides it sooner.
        hideFocusHandler.removeMessages(1);
        hideFocusHandler.sendEmptyMessageDelayed(1, 3500);
        return true;
    }

    /**
     * Returns true only after autoFocus was called; a null camera, null areas or parameters, a
     * pre-ICS device, or any exception all give false.
     */
    protected boolean autoFocusWithAreas(Camera.AutoFocusCallback cb, List<Camera.Area> areas) {
        try {
            android.hardware.Camera camera = activity != null ? activity.getCamera() : selfieActivity.getCamera();
            if (camera == null)
                return false;

            Camera.Parameters cParams = camera.getParameters();
            if (areas == null || cParams == null || !CameraHelper.isIcsOrNewer()) {
                return false;
            }

            // Stops any focus run still in progress before its parameters are replaced.
            camera.cancelAutoFocus();

            // Focus and metering areas are each set only where the device reports support, but the
            // auto focus below still runs either way.
            if (cParams.getMaxNumFocusAreas() > 0)
                cParams.setFocusAreas(areas);

            if (cParams.getMaxNumMeteringAreas() > 0)
                cParams.setMeteringAreas(areas);

            // Auto mode is forced so that the autoFocus call focuses once on the given areas.
            cParams.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            camera.setParameters(cParams);
            camera.autoFocus(cb);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // When hideMenu returns true, the tap is spent closing the menu; returning false on
            // that event stops this view from receiving the rest of the gesture.
            if (hideMenu())
                return false;

            // Only a finger-down starts a focus; any other action is consumed without effect.
            if (event.getAction() != MotionEvent.ACTION_DOWN)
                return true;

            focusOnTouch(event);
            return true;
        }
    };

    /**
     * Called on each tick from the Timer's background thread, so the view work is posted to the UI
     * thread. With a countdown of 3, the label shows 3, 2 and 1 at 0, 1 and 2 seconds; on the
     * fourth tick, at 3 seconds, the timer stops, the label hides and the capture starts.
     */
    protected void updateTimerCountdown() {
        Activity dialogActivity = activity == null ? selfieActivity : activity;
        dialogActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (timerCountdown > 0) {
                    timerText.setText(timerCountdown + "");
                    timerCountdown--;
                } else {
                    timer.cancel();
                    timerText.setVisibility(View.INVISIBLE);
                    completeCapture();
                }
            }
        });
    }

    /**
     * Lists the camera's supported flash modes, with the stored mode as the current one; any
     * exception, such as one from a null camera, is printed and no menu appears.
     */
    protected void showFlashMenu() {
        try {
            List<String> menuItems;
            String currentValue;
            String menuTitle;

            if (activity != null) {
                menuItems = activity.getCamera().getParameters().getSupportedFlashModes();
                currentValue = PreferenceStore.getInstance().getFlashMode();
                // Menu codes in this class are 21 for flash, 22 for timer and 23 for resolution.
                menuMode = 21;
                menuTitle = activity.getString(R.string.title_flash_mode);
            } else {
                menuItems = selfieActivity.getCamera().getParameters().getSupportedFlashModes();
                currentValue = PreferenceStore.getInstance().getFlashMode();
                menuMode = 21;
                menuTitle = selfieActivity.getString(R.string.title_flash_mode);
            }

            showOptionsMenu(menuItems, currentValue, menuTitle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void showResolutionMenu() {
        menuMode = 23;
        // The stored index defaults to 1 and must be a valid position in resolutionNames.
        int index = PreferenceStore.getInstance().getInt("PREF_RESOLUTION_INDEX", 1);
        String currentValue = resolutionNames[index];
        Context activityContext = activity != null ? activity : selfieActivity;

        showOptionsMenu(
                Arrays.asList(resolutionNames),
                currentValue,
                activityContext.getString(R.string.title_resolution));
    }

    protected void showTimerMenu() {
        menuMode = 22;
        int value = PreferenceStore.getInstance().getSelfTimer();
        // A stored 0 shows the first timer name; any other value is shown as seconds, so 5 becomes
        // "5s".
        String currentValue = value == 0 ? timerNames[0] : value + "s";
        List<String> menuItems;
        Context activityContext;

        if (activity != null) {
            menuItems = Arrays.asList(timerNames);
            activityContext = activity;
        } else {
            menuItems = Arrays.asList(timerNames);
            activityContext = selfieActivity;
        }

        showOptionsMenu(
                menuItems,
                currentValue,
                activityContext.getString(R.string.title_self_timer));
    }

    /**
     * Shows the countdown label, then starts a fixed-rate task with no initial delay and a 1 s
     * period.
     */
    protected void startTimer() {
        Activity dialogActivity = activity == null ? selfieActivity : activity;

        dialogActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                timerText.setVisibility(View.VISIBLE);
            }
        });

        // Cancelling the earlier timer keeps two tasks from decrementing the same countdown.
        if (timer != null) {
            timer.cancel();
        }

        timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                updateTimerCountdown();
            }
        }, 0, 1000);
    }

    /**
     * Reads the self-timer in seconds; a value of 0 or less skips the countdown and captures at
     * once.
     */
    public void startSelfTimer() {
        hideMenu();

        timerCountdown = PreferenceStore.getInstance().getSelfTimer();

        if (timerCountdown > 0)
            startTimer();
        else
            completeCapture();
    }

    protected void completeCapture() {
        stopPreview();
    }

    /**
     * After a capture: the capture flag is cleared and the progress label hidden.
     */
    protected void resetPreview() {
        captureRequested = false;
        Activity host = activity == null ? selfieActivity : activity;
        // The progress label may be missing from a host layout, hence the null check.
        View process = host.findViewById(R.id.process_tv);
        if (process != null) {
            process.setVisibility(View.GONE);
        }
    }

    protected void chooseAspectRatio(int pos) {
    }

}
