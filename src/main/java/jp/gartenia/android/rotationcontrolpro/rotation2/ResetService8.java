/*
 * Handles a start request as a fixed switch to mode 8, then restarts the rotation services. After
 * foreground promotion, panel collapse and the readiness check, it keeps the old selection in
 * "tsunagi", writes 8 and sets "kirikaetyuu". With per-app auto-save enabled, it stores 6 under
 * the current app's name. It then starts the connecting service, RotationService or Access
 * depending on the lock flag, NotifiService, and optionally MainActivityNew, and stops itself.
 */
package jp.gartenia.android.rotationcontrolpro.rotation2;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IBinder;
import android.widget.Toast;

import com.google.android.gms.measurement.sdk.api.keys.KeyConstants;
import com.google.firebase.datatransport.strings.TransportStrings;

import java.lang.reflect.Method;

import jp.gartenia.android.rotationcontrolpro.Access;
import jp.gartenia.android.rotationcontrolpro.R;

import foreground.ForegroundHelper;

import util.RotationUtils;

public class ResetService8 extends Service {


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


  if(intent==null){
  }else{

// API 34 and later pass the special-use type through the helper. Both branches use notification id
// 111111.
if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) { ForegroundHelper.startForeground(this, 111111, RotationUtils.getNotificationBuilder(getApplicationContext()).build(), ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE);
} else { startForeground(111111,RotationUtils.getNotificationBuilder(getApplicationContext()).build());}

  }

  try{
   // The method keeps running after this stopSelf call.
   if(intent!=null&&intent.getBooleanExtra("stopservice", false)) {
    stopSelf();
     }
    }catch(Exception e){e.getStackTrace();}
  
  
  // Collapse the notification shade via reflection
  try{
  Object service = getSystemService("statusbar");
  Class<?> statusbarManager = Class.forName("android.app.StatusBarManager");
  Method collapse = statusbarManager.getMethod("collapsePanels");
  collapse.setAccessible(true);
  collapse.invoke(service);
  }catch(Exception e){}





// When not ready, only a toast is shown. Preferences and services are left untouched.
if(!RotationUtils.isReady(ResetService8.this)){
    try{
Toast.makeText(getApplicationContext(),getString(R.string.if_2_tellmac),Toast.LENGTH_LONG).show();
    }catch(Exception e){e.getStackTrace();}
    stopSelf();
    }else{

    SharedPreferences sharedPreferences = getSharedPreferences("rotation", MODE_PRIVATE);
final SharedPreferences.Editor editor = sharedPreferences.edit();

// The replaced selection defaults to 2 if none was stored.
editor.putInt("tsunagi",sharedPreferences.getInt("select_button",2));
editor.putInt("select_button",8);
editor.putBoolean("kirikaetyuu",true);
editor.apply();

  
  if(sharedPreferences.getBoolean("app_betsu",false)&&sharedPreferences.getBoolean("per_app_rotation_auto_save",false)){
final SharedPreferences.Editor editor4 = sharedPreferences.edit();

   // The app key falls back to "test" when no name is stored. For example, app "X" receives 6.
   editor4.putInt(sharedPreferences.getString("current_app_name","test"),6);
   editor4.putBoolean("app_betsu_jikkoutyuu",true);
editor4.apply();
}
  


try{
// The service name comes from a shared constant and starts after apply has updated the in-memory
// values.
RotationUtils.startServiceByName(ResetService8.this,TransportStrings.tsunagiServiceClass);

}catch(Exception e){e.getStackTrace();}



  // Both lock checks read the same key, KeyConstants.lockName, defaulting to false. With it set,
  // Access is stopped and then started again below.
  if(sharedPreferences.getBoolean(KeyConstants.lockName,false)){
    try{
Intent intent3 = new Intent(getApplicationContext(),Access.class);
  intent3.putExtra("stop_access",true);
  intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
  startService(intent3);
      }catch(Exception e){e.getStackTrace();}
  }





  if(!sharedPreferences.getBoolean(KeyConstants.lockName,false)){
try{
RotationUtils.startServiceByName(ResetService8.this,".rotation2.RotationService");

}catch(Exception e){e.getStackTrace();}
  }else{
   try{
  Intent intent4 = new Intent(getApplicationContext(),Access.class);
  startService(intent4);
      }catch(Exception e){e.getStackTrace();}
  }




try{
// Started in every ready case.
RotationUtils.startServiceByName(ResetService8.this,".rotation2.NotifiService");

  }catch(Exception e){e.getStackTrace();}

  
  

  if(sharedPreferences.getBoolean("main_hyoujityuu",false)){
    Intent intent5 = new Intent(getApplicationContext(),MainActivityNew.class);
    intent5.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    // The new-task flag is needed because a service context starts this activity.
    startActivity(intent5);
    }
    

    
try{
stopSelf();
}catch(Exception e){e.getStackTrace();}

}



// The service is not recreated after its process is killed.
return START_NOT_STICKY;
}
}
