/*
 * Handles one start request as a single button press that stores this class's mode and then
 * restarts the rotation services. It promotes itself to the foreground and collapses the
 * status-bar panels. If RotationUtils.isReady passes, it saves the old "select_button" under
 * "tsunagi", writes selectButton(), and may write perAppNumber() for the current app. It then
 * starts TsunagiService, RotationService or the Access service depending on "lock", NotifiService,
 * and optionally MainActivityNew, then stops itself. Each start sits in its own try block, so a
 * failure does not skip the later steps.
 */
package jp.gartenia.android.rotationcontrolpro.rotation2;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IBinder;
import android.widget.Toast;

import common.strings.SharedStrings;

import com.google.android.gms.ads.identifier.keys.IdentifierKeys;

import java.lang.reflect.Method;

import jp.gartenia.android.rotationcontrolpro.Access;
import jp.gartenia.android.rotationcontrolpro.R;

import foreground.ForegroundHelper;

import util.RotationUtils;

public class ResetService5 extends Service {

  /** The mode this button stores; ResetService0 and ResetService2 are this button with their own. */
  int selectButton() {
    // Written to "select_button" on each accepted start. The value it replaces is copied to
    // "tsunagi" first.
    return 5;
  }

  /** The same mode as a per-app number. */
  int perAppNumber() {
    // Stored under the key read from "current_app_name", and only when both "app_betsu" and the
    // per-app auto-save flag are true.
    return 3;
  }


  @Override
  public void onCreate() {
    super.onCreate();
  }


  @Override
  public void onDestroy() {
   super.onDestroy();
  }


  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }


  @Override
  public int onStartCommand(final Intent intent,final int flags,final int startId) {


  // Foreground promotion happens only for a non-null intent. Every later step runs either way.
  if(intent==null){
  }else{

// API 34 and later pass the special-use foreground type through the helper, and older versions use
// the two-argument call. Both use notification id 111111.
if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) { ForegroundHelper.startForeground(this, 111111, RotationUtils.getNotificationBuilder(getApplicationContext()).build(), ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE);
} else { startForeground(111111,RotationUtils.getNotificationBuilder(getApplicationContext()).build());}

  }

  try{
   // stopSelf only requests a stop. It does not return, so the steps below still run for a
   // "stopservice" request.
   if(intent!=null&&intent.getBooleanExtra("stopservice", false)) {
    stopSelf();
     }
    }catch(Exception e){e.getStackTrace();}
  
  
  // Collapse the notification shade via reflection
  try{
  Object service = getSystemService("statusbar");
  Class<?> statusbarManager = Class.forName("android.app.StatusBarManager");
  // Any lookup or invocation failure is swallowed, so the reset goes on even if the panels stay
  // open.
  Method collapse = statusbarManager.getMethod("collapsePanels");
  collapse.setAccessible(true);
  collapse.invoke(service);
  }catch(Exception e){}





// When not ready, the service only shows a toast and stops. It writes no preferences and starts no
// other service.
if(!RotationUtils.isReady(ResetService5.this)){
    try{
Toast.makeText(getApplicationContext(),getString(R.string.if_2_tellmac),Toast.LENGTH_LONG).show();
    }catch(Exception e){e.getStackTrace();}
    stopSelf();
    }else{

    SharedPreferences sharedPreferences = getSharedPreferences("rotation", MODE_PRIVATE);
final SharedPreferences.Editor editor = sharedPreferences.edit();

// The previous selection defaults to 2 when unset. The three writes go out together in one
// asynchronous apply.
editor.putInt("tsunagi",sharedPreferences.getInt("select_button",2));
editor.putInt("select_button",selectButton());
editor.putBoolean(SharedStrings.extraLabel,true);
editor.apply();

  
  if(sharedPreferences.getBoolean("app_betsu",false)&&sharedPreferences.getBoolean(IdentifierKeys.PER_APP_AUTO_SAVE,false)){
final SharedPreferences.Editor editor4 = sharedPreferences.edit();

   // The key falls back to "test" when no app name is stored. For example, with name "X" saved,
   // key "X" receives 3.
   editor4.putInt(sharedPreferences.getString("current_app_name","test"),perAppNumber());
   editor4.putBoolean("app_betsu_jikkoutyuu",true);
editor4.apply();
}
  


try{
// Started after apply, which updates the in-memory preferences at once, so services in this
// process read the new selection.
RotationUtils.startServiceByName(ResetService5.this,".rotation2.TsunagiService");

}catch(Exception e){e.getStackTrace();}



  // With "lock" set, Access first gets a "stop_access" request. The else branch below then starts
  // it again without that extra, in place of RotationService.
  if(sharedPreferences.getBoolean("lock",false)){
    try{
Intent intent3 = new Intent(getApplicationContext(),Access.class);
  intent3.putExtra("stop_access",true);
  intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
  startService(intent3);
      }catch(Exception e){e.getStackTrace();}
  }



  if(!sharedPreferences.getBoolean("lock",false)){
try{
RotationUtils.startServiceByName(ResetService5.this,".rotation2.RotationService");

}catch(Exception e){e.getStackTrace();}
  }else{
   try{
  Intent intent4 = new Intent(getApplicationContext(),Access.class);
  startService(intent4);
      }catch(Exception e){e.getStackTrace();}
  }




try{
// Started whether or not "lock" is set.
RotationUtils.startServiceByName(ResetService5.this,".rotation2.NotifiService");

  }catch(Exception e){e.getStackTrace();}

  
  

  if(sharedPreferences.getBoolean("main_hyoujityuu",false)){
    Intent intent5 = new Intent(getApplicationContext(),MainActivityNew.class);
    // The new-task flag is required because the activity is started from a service context.
    intent5.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    startActivity(intent5);
    }
    

    
try{
stopSelf();
}catch(Exception e){e.getStackTrace();}

}



// If the process is killed, the system does not recreate this service.
return START_NOT_STICKY;
}
}
