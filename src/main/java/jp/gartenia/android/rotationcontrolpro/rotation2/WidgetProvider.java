package jp.gartenia.android.rotationcontrolpro.rotation2;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;

import util.RotationUtils;

/**
 * The home-screen widget. Each update has WidgetService draw the on/off image and set the tap
 * intent that toggles rotation control.
 */
public class WidgetProvider extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        RotationUtils.startServiceByName(context, ".rotation2.WidgetService");
    }
}
