/*
 * Rebuilds the orientation-locking overlay of a RotationService, working directly on the service's
 * package-private fields; RotationService.onStartCommand posts it on the service handler with a
 * 1000 ms delay. run() reloads the "rotation" preferences and, only when overlay drawing is
 * allowed, snapshots or restores the system auto-rotate value and removes the earlier overlay. It
 * then builds fresh LayoutParams whose screenOrientation comes from "select_button" or from the
 * manual orientationIndex, and attaches a newly inflated view. Finally it records the choice in
 * "current" and "current_rotation_num" and clears "kirikaetyuu" 50 ms later. Each step mirrors
 * onStartCommand, so a change to the mapping or the auto-rotate handling has to be made in both
 * places.
 */
package jp.gartenia.android.rotationcontrolpro.rotation2;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;

import jp.gartenia.android.rotationcontrolpro.R;

/**
 * Holds no state of its own: everything it reads or replaces lives on owner. owner.handler is
 * created in onCreate on the main thread, so run() executes on the same thread as onStartCommand
 * and the shared fields are never touched from two threads at once.
 */
class RefreshTask implements Runnable {
    final RotationService owner;

    RefreshTask(RotationService owner) {
        this.owner = owner;
    }

    /**
     * Same write as the service's private clearKirikaeFlag, but through owner.prefs, which run()
     * has reloaded before this is posted.
     */
    private void clearKirikaeFlag() {
        SharedPreferences.Editor editor = owner.prefs.edit();
        editor.putBoolean("kirikaetyuu", false);
        editor.apply();
    }

    @Override
    public void run() {

        // Reloads the preferences on every run, so the reads below and the delayed flag clear
        // never depend on an older copy held by the service.
        owner.prefs = owner.getSharedPreferences("rotation", Context.MODE_PRIVATE);

        // Rechecks the overlay permission at run time. When it is false, no step below runs: the
        // overlay is not replaced and "kirikaetyuu" is not cleared by this task.
        owner.updateOverlayPermission();
        if (owner.canDrawOverlay) {

            try{
                if(owner.hasWriteSettingPermission()) {
                    // Takes the snapshot only while no forced rotation is active. With
                    // "reverse_jikkoutyuu" true, the stored value is the one from before the
                    // force, and saving now would overwrite it with the forced 1.
                    if (!owner.prefs.getBoolean("reverse_jikkoutyuu", false)){
                        owner.saveAccelerometerSetting();
                    }
                }

            }catch (Exception e){e.getStackTrace();}

            try{
                // inflater is assigned only just before a build, so null means neither this task
                // nor onStartCommand has built an overlay yet. Any removeView failure, such as a
                // view that is no longer attached, is swallowed.
                if(owner.inflater != null){
                    owner.windowManager.removeView(owner.overlayView);
                }
            }catch (Exception e){e.getStackTrace();}

            owner.inflater = LayoutInflater.from(owner.context);

            // A new params object for every build: a wrap-content, non-focusable, non-touchable,
            // translucent overlay window. Its screenOrientation field is what requests the display
            // orientation while the view stays attached.
            owner.layoutParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT, //幅
                    WindowManager.LayoutParams.WRAP_CONTENT, //高さ
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, //Android8.0対応
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                    PixelFormat.TRANSLUCENT);


            // Automatic mode: the saved "select_button" choice picks the orientation, and
            // "current" receives the same number. A missing key reads as 2, which gives sensor. A
            // value outside 0, 2 and 4 to 9 matches no branch, so screenOrientation keeps the new
            // params' default and "current" keeps its old value.
            if(!owner.manualMode){

                if(owner.prefs.getInt("select_button", 2) == 0){
                    owner.layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
                    SharedPreferences.Editor editor = owner.prefs.edit();
                    editor.putInt("current", 0);
                    editor.apply();
                }
                if(owner.prefs.getInt("select_button", 2) == 2){
                    owner.layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
                    SharedPreferences.Editor editor = owner.prefs.edit();
                    editor.putInt("current", 2);
                    editor.apply();
                }
                if(owner.prefs.getInt("select_button", 2) == 4){
                    owner.layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    SharedPreferences.Editor editor = owner.prefs.edit();
                    editor.putInt("current", 4);
                    editor.apply();
                }
                if(owner.prefs.getInt("select_button", 2) == 5){
                    owner.layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    SharedPreferences.Editor editor = owner.prefs.edit();
                    editor.putInt("current", 5);
                    editor.apply();
                }
                if(owner.prefs.getInt("select_button", 2) == 6){
                    owner.layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
                    SharedPreferences.Editor editor = owner.prefs.edit();
                    editor.putInt("current", 6);
                    editor.apply();
                }
                if(owner.prefs.getInt("select_button", 2) == 7){
                    owner.layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    SharedPreferences.Editor editor = owner.prefs.edit();
                    editor.putInt("current", 7);
                    editor.apply();
                }
                if(owner.prefs.getInt("select_button", 2) == 8){
                    owner.layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    SharedPreferences.Editor editor = owner.prefs.edit();
                    editor.putInt("current", 8);
                    editor.apply();
                }

                if(owner.prefs.getInt("select_button", 2) == 9){
                    owner.layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
                    SharedPreferences.Editor editor = owner.prefs.edit();
                    editor.putInt("current", 9);
                    editor.apply();
                }


                // Here choice 8, reverse portrait, is the one that forces system auto-rotate on;
                // every other choice writes the stored value back. Example: auto-rotate was 0, so
                // choice 8 saves 0 and writes 1. A later choice of 2 skips the snapshot above
                // because the flag is set, then restore clears the flag and writes 0 back.
                try{

                    if(owner.hasWriteSettingPermission()) {
                        if(owner.prefs.getInt("select_button", 2) == 8){
                            owner.forceAutoRotation();
                        }else {
                            owner.restoreAccelerometerSetting();
                        }
                    }
                }catch (Exception e){e.getStackTrace();}


            }else{

                // Manual index 0 defers to the saved "select_button" choice, with the same
                // orientation mapping and auto-rotate handling as automatic mode.
                if((owner.orientationIndex) == 0){
                    if(owner.prefs.getInt("select_button", 2) == 0){
                        owner.layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
                        SharedPreferences.Editor editor = owner.prefs.edit();
                        editor.putInt("current", 0);
                        editor.apply();
                    }
                    if(owner.prefs.getInt("select_button", 2) == 2){
                        owner.layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
                        SharedPreferences.Editor editor = owner.prefs.edit();
                        editor.putInt("current", 2);
                        editor.apply();
                    }
                    if(owner.prefs.getInt("select_button", 2) == 4){
                        owner.layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                        SharedPreferences.Editor editor = owner.prefs.edit();
                        editor.putInt("current", 4);
                        editor.apply();
                    }
                    if(owner.prefs.getInt("select_button", 2) == 5){
                        owner.layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                        SharedPreferences.Editor editor = owner.prefs.edit();
                        editor.putInt("current", 5);
                        editor.apply();
                    }
                    if(owner.prefs.getInt("select_button", 2) == 6){
                        owner.layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
                        SharedPreferences.Editor editor = owner.prefs.edit();
                        editor.putInt("current", 6);
                        editor.apply();
                    }
                    if(owner.prefs.getInt("select_button", 2) == 7){
                        owner.layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                        SharedPreferences.Editor editor = owner.prefs.edit();
                        editor.putInt("current", 7);
                        editor.apply();
                    }
                    if(owner.prefs.getInt("select_button", 2) == 8){
                        owner.layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                        SharedPreferences.Editor editor = owner.prefs.edit();
                        editor.putInt("current", 8);
                        editor.apply();
                    }

                    if(owner.prefs.getInt("select_button", 2) == 9){
                        owner.layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
                        SharedPreferences.Editor editor = owner.prefs.edit();
                        editor.putInt("current", 9);
                        editor.apply();
                    }


                    try{

                        if(owner.hasWriteSettingPermission()) {
                            if(owner.prefs.getInt("select_button", 2) == 8){
                                owner.forceAutoRotation();
                            }else {
                                owner.restoreAccelerometerSetting();
                            }
                        }
                    }catch (Exception e){e.getStackTrace();}


                }

                // Indices 1 to 7 choose the orientation directly and store 2, 4, 5, 6, 7, 8 or 9
                // in "current". For example, index 3 gives reverse landscape and "current" 5. An
                // index above 7 or below 0 sets nothing.
                if((owner.orientationIndex) == 1){
                    owner.layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
                    SharedPreferences.Editor editor = owner.prefs.edit();
                    editor.putInt("current", 2);
                    editor.apply();

                }
                if((owner.orientationIndex) == 2){
                    owner.layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    SharedPreferences.Editor editor = owner.prefs.edit();
                    editor.putInt("current", 4);
                    editor.apply();
                }

                if((owner.orientationIndex) == 3){
                    owner.layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    SharedPreferences.Editor editor = owner.prefs.edit();
                    editor.putInt("current", 5);
                    editor.apply();

                }

                if((owner.orientationIndex) == 4){
                    owner.layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
                    SharedPreferences.Editor editor = owner.prefs.edit();
                    editor.putInt("current", 6);
                    editor.apply();

                }
                if((owner.orientationIndex) == 5){
                    owner.layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    SharedPreferences.Editor editor = owner.prefs.edit();
                    editor.putInt("current", 7);
                    editor.apply();

                }
                if((owner.orientationIndex) == 6){
                    owner.layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    SharedPreferences.Editor editor = owner.prefs.edit();
                    editor.putInt("current", 8);
                    editor.apply();

                }
                if((owner.orientationIndex) == 7){
                    owner.layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
                    SharedPreferences.Editor editor = owner.prefs.edit();
                    editor.putInt("current", 9);
                    editor.apply();

                }


                // Index 6 (reverse portrait) forces auto-rotate. Index 0 is left out because the
                // block above already forced or restored for it. When "select_button" is 8, a
                // restore here would clear the flag and write the saved value back right after
                // forceAutoRotation. Every other index restores, including out-of-range ones.
                try{

                    if(owner.hasWriteSettingPermission()) {
                        if((owner.orientationIndex) == 6){
                            owner.forceAutoRotation();
                        }else if((owner.orientationIndex) != 0){
                            owner.restoreAccelerometerSetting();
                        }
                    }
                }catch (Exception e){e.getStackTrace();}


            }

            // Pins the wrap-content overlay to the bottom start corner of the screen.
            owner.layoutParams.gravity = Gravity.START | Gravity.BOTTOM;

            // Fetches the window manager again and inflates a new view before adding it. The view
            // is added only when inflation returns one.
            owner.windowManager = (WindowManager) owner.getSystemService(Context.WINDOW_SERVICE);
            owner.overlayView = owner.inflater.inflate(R.layout.service_layout, null);
            if(owner.overlayView != null){
                owner.windowManager.addView(owner.overlayView, owner.layoutParams);
            }

            // One editor maps "current" to "current_rotation_num": 0, 2, 4, 5, 6, 7, 8 and 9
            // become 0 to 7 in order, so for indices 1 to 7 it equals orientationIndex. Reading
            // "current" right after the applies above works because apply() updates the in-memory
            // preferences immediately. An unmatched value writes nothing.
            SharedPreferences.Editor editor = owner.prefs.edit();
            if(owner.prefs.getInt("current", 2) == 0){
                editor.putInt("current_rotation_num", 0);
            }
            if(owner.prefs.getInt("current", 2) == 2){
                editor.putInt("current_rotation_num", 1);
            }
            if(owner.prefs.getInt("current", 2) == 4){
                editor.putInt("current_rotation_num", 2);
            }
            if(owner.prefs.getInt("current", 2) == 5){
                editor.putInt("current_rotation_num", 3);
            }
            if(owner.prefs.getInt("current", 2) == 6){
                editor.putInt("current_rotation_num", 4);
            }
            if(owner.prefs.getInt("current", 2) == 7){
                editor.putInt("current_rotation_num", 5);
            }
            if(owner.prefs.getInt("current", 2) == 8){
                editor.putInt("current_rotation_num", 6);
            }
            if(owner.prefs.getInt("current", 2) == 9){
                editor.putInt("current_rotation_num", 7);
            }
            // Applied before the delayed flag clear is queued, so "current_rotation_num" already
            // holds the new value by the time "kirikaetyuu" turns false.
            editor.apply();

            // Clear the switching flag shortly after the overlay has been applied
            new Handler().postDelayed(
                    () -> clearKirikaeFlag(), 50);

        }


    }


}
