/*
 * Toggles the camera light from a widget broadcast and keeps the widget button image and a
 * notification in step with it. The controller and the on/off flag are static, so they last across
 * broadcasts for as long as the process lives. A broadcast with the forceClose extra, arriving
 * while the light is off, returns without changing anything. Other broadcasts switch the light off
 * if it is on, or on if it is off. Any exception goes to MainActivity.logError and is swallowed.
 */
package com.calteno.flashlight.led;

import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

public class FlashlightWidgetReceiver extends BroadcastReceiver {
    /**
     * Key set to true in the ordered-broadcast result extras when forceClose arrives while the
     * light is on, so the sender can see that the light was lit.
     */
    public static String lightOnExtra = "com.dalbetec.mytorch.widget.lighton";
    /**
     * Static so the state outlives a single receiver object. It is lost when the process ends.
     */
    private static LightController flashControl;
    private static boolean lightOn = false;
    /**
     * The same id is used by showNotification and cancelNotification, so the cancel removes the
     * notification that was shown.
     */
    int notificationId = 1;

    private void cancelNotification(Context ctx, Intent intent) {
        NotificationManager nMgr = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        nMgr.cancel(notificationId);
    }

    public void showNotification(Context context, Intent intent) {
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context)
                        .setSmallIcon(R.drawable.onbutton48)
                        .setContentTitle("MyTorch Flashlight")
                        .setContentText("...")
                        .setPriority(Notification.PRIORITY_HIGH)
                        .setTicker("MyTorch Flashlight");

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Below API 11 no notification is posted, though the light still toggles.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            nm.notify(notificationId, builder.build());
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            String packageName = context.getPackageName();
            MainActivity.logDebug("context.getPackageName():" + packageName);
            Bundle extras = intent.getExtras();
            boolean forceClose = extras.getBoolean("forceClose", false);
            MainActivity.logDebug("forceClose:" + forceClose);

            MainActivity.logDebug("isLightOn:" + lightOn);
            if (forceClose) {
                // getResultExtras(true) creates an empty bundle when none exists, so putBoolean
                // needs no null check.
                Bundle bundle = getResultExtras(true);
                if (lightOn) {
                    bundle.putBoolean(lightOnExtra, true);
                    setResultExtras(bundle);
                }
                // With the light off, forceClose ends here. With it on, execution falls through
                // and the toggle below turns it off.
                if (!lightOn) {
                    MainActivity.logDebug("forceClose!isLightOn:");
                    return;
                }

            }

            RemoteViews remoteViews = new RemoteViews(packageName,
                    R.layout.widget_mytorch);
            // The image is chosen from the state before the toggle: a lit light selects offbutton2
            // and an unlit one selects onbutton2.
            if (lightOn) {
                remoteViews.setImageViewResource(R.id.widgetImageButton,
                        R.drawable.offbutton2);
            } else {
                remoteViews.setImageViewResource(R.id.widgetImageButton,
                        R.drawable.onbutton2);
            }

            AppWidgetManager widgetManager = AppWidgetManager
                    .getInstance(context);
            ComponentName widgetComponent = new ComponentName(context,
                    MyTorchWidgetProvider.class);
            // Updating through the provider's ComponentName changes every placed instance of this
            // widget at once.
            widgetManager.updateAppWidget(widgetComponent, remoteViews);
            if (lightOn) {

                // Turns the light off, removes the notification, then releases and clears the
                // controller, so the next broadcast builds a fresh one.
                if (flashControl != null) {
                    flashControl.turnOff(context);
                    lightOn = false;
                    cancelNotification(context, intent);
                    flashControl.release(true);
                    flashControl = null;
                }

            } else {
                // A controller is built and resumed only when none exists. It has no preview
                // surface, so createFlashControl never returns a SurfaceCameraLight here.
                if (flashControl == null) {
                    flashControl = MainActivity.createFlashControl(context);
                    flashControl.resume(context);
                }
                flashControl.turnOn(context);
                // The flag comes from the controller instead of being set to true. If turnOn
                // fails, lightOn stays false and the next broadcast tries to turn the light on
                // again.
                lightOn = flashControl.isOn();

                if ( lightOn && flashControl.hasFlash())
                    showNotification(context, intent);
            }


        } catch (Exception e) {
            MainActivity.logError(e, "on widget receiver");
        }

    }

}
