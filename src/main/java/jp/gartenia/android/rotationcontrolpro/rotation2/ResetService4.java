package jp.gartenia.android.rotationcontrolpro.rotation2;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IBinder;
import android.widget.Toast;

import java.lang.reflect.Method;

import jp.gartenia.android.rotationcontrolpro.Access;
import jp.gartenia.android.rotationcontrolpro.R;

import foreground.ForegroundHelper;

import util.RotationUtils;

public class ResetService4 extends Service {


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

// From API 34 a foreground service type is required. Id 111111 matches the other reset services.
if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) { ForegroundHelper.startForeground(this, 111111, RotationUtils.getNotificationBuilder(getApplicationContext()).build(), ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE);
} else { startForeground(111111,RotationUtils.getNotificationBuilder(getApplicationContext()).build());}

  }

  try{
   // stopSelf() does not end this call, so the steps below still run.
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





// When not ready, only the toast is shown and preferences stay unchanged.
if(!RotationUtils.isReady(ResetService4.this)){
    try{
Toast.makeText(getApplicationContext(),getString(R.string.if_2_tellmac),Toast.LENGTH_LONG).show();
    }catch(Exception e){e.getStackTrace();}
    stopSelf();
    }else{

    SharedPreferences sharedPreferences = getSharedPreferences("rotation", MODE_PRIVATE);
final SharedPreferences.Editor editor = sharedPreferences.edit();

// Editor changes are unseen until apply(), so this stores the selection from before this run
// (default 2).
editor.putInt("tsunagi",sharedPreferences.getInt("select_button",2));
    // Cycle through 4 -> 5 -> 6 when one of them is already active
    if(sharedPreferences.getInt("notifi_layout",2)==3){
      editor.putInt("select_button", 4);

    }else{
      // Inside this branch, each run advances select_button 4→5→6→4 while "current" is 4, 5 or 6.
      // Any other stored value, such as the default 2, becomes 4. If "current" is outside 4–6, 4
      // is chosen.
      if(sharedPreferences.getInt("current",2)==4||sharedPreferences.getInt("current",2)==5||sharedPreferences.getInt("current",2)==6){
        if(sharedPreferences.getInt("select_button",2)==4){
          editor.putInt("select_button", 5);
        }else if(sharedPreferences.getInt("select_button",2)==5){
          editor.putInt("select_button", 6);
        }else{
          editor.putInt("select_button", 4);
        }
      }else{
        editor.putInt("select_button", 4);
      }
    }

editor.putBoolean("kirikaetyuu",true);
editor.apply();

  
  if(sharedPreferences.getBoolean("app_betsu",false)&&sharedPreferences.getBoolean("per_app_rotation_auto_save",false)){
final SharedPreferences.Editor editor3 = sharedPreferences.edit();
    // apply() has already updated the in-memory values, so these reads see the new selection.
    // Buttons 4, 5 and 6 save 2, 3 and 4 for the current app.
    if(sharedPreferences.getInt("select_button",2)==4){
   editor3.putInt(sharedPreferences.getString("current_app_name","test"),2);
    }
    if(sharedPreferences.getInt("select_button",2)==5){
      editor3.putInt(sharedPreferences.getString("current_app_name","test"),3);
    }
    if(sharedPreferences.getInt("select_button",2)==6){
      editor3.putInt(sharedPreferences.getString("current_app_name","test"),4);
    }
   editor3.putBoolean("app_betsu_jikkoutyuu",true);
editor3.apply();
}
  


try{
RotationUtils.startServiceByName(ResetService4.this,".rotation2.TsunagiService");

}catch(Exception e){e.getStackTrace();}



  // With "lock" set, Access is sent stop_access first and then started again below. Otherwise
  // RotationService starts.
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
RotationUtils.startServiceByName(ResetService4.this,".rotation2.RotationService");

}catch(Exception e){e.getStackTrace();}
  }else{
   try{
  Intent intent4 = new Intent(getApplicationContext(),Access.class);
  startService(intent4);
      }catch(Exception e){e.getStackTrace();}
  }




try{
RotationUtils.startServiceByName(ResetService4.this,".rotation2.NotifiService");

  }catch(Exception e){e.getStackTrace();}

  
  

  if(sharedPreferences.getBoolean("main_hyoujityuu",false)){
    Intent intent5 = new Intent(getApplicationContext(),MainActivityNew.class);
    intent5.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    startActivity(intent5);
    }
    

    
try{
stopSelf();
}catch(Exception e){e.getStackTrace();}

}



// Each start runs once and stops itself; it is not recreated after being killed.
return START_NOT_STICKY;
}
}
