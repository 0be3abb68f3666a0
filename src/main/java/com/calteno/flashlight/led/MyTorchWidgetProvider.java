/*
 * Home-screen widget and ongoing notification that switch the torch through a background service.
 * A tap sends a broadcast back to this provider; onReceive starts or stops the service with a
 * TORCH_ON extra, swaps the widget icon, rebinds its tap to the opposite action, and shows or
 * cancels the notification. onUpdate binds new widgets to the turn-on action, and stopTorch lets
 * other code switch off the same way and learn whether a running service was stopped.
 */
package com.calteno.flashlight.led;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.dalbetec.mytorch.widget.SmartService;

public class MyTorchWidgetProvider extends AppWidgetProvider {
	
	/**
	 * Updates every placed instance of this widget together and does nothing when none are placed;
	 * the tap is bound to a broadcast carrying nextAction, so each tap asks for the opposite of
	 * the state just shown.
	 */
	private static void updateWidget(Context context, int iconRes, String nextAction) {
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName thisWidget = new ComponentName(context, MyTorchWidgetProvider.class);
        int[] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
    	if (allWidgetIds != null && allWidgetIds.length > 0) {
    		RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_mytorch);
            remoteViews.setImageViewResource(R.id.widgetImageButton, iconRes);
            Intent intent = new Intent(context, MyTorchWidgetProvider.class);
            intent.setAction(nextAction);
            remoteViews.setOnClickPendingIntent(R.id.widgetImageButton, PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
            appWidgetManager.updateAppWidget(allWidgetIds, remoteViews);
    	}
	}
	
	public static boolean stopTorch(Context context) {
		Intent intent = new Intent(context, SmartService.class);
		intent.putExtra("TORCH_ON", false);
		// stopService returns true only if the service was running, and that result is handed back
		// to the caller.
		boolean returnVal = context.stopService(intent);
		
		//update buttons
		updateWidget(context, R.drawable.offbutton2, "com.dalbetec.mytorch.widget.turnon");

		cancelNotification(context);
		
    	return returnVal;
	}
	
	private static void showNotification(Context context) {
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        
		// Before Lollipop the launcher icon serves as the small icon; from Lollipop on a separate
		// notification icon is used.
		if(Build.VERSION.SDK_INT<Build.VERSION_CODES.LOLLIPOP) {
			builder.setSmallIcon(R.mipmap.ic_launcher);
		} else {
			builder.setSmallIcon(R.drawable.notif_icon);
		}

        RemoteViews rView = new RemoteViews(context.getPackageName(), R.layout.torch_notif_layout); 	
        
        Intent mainActivityLaunchIntent = new Intent(context, MainActivity.class);
        PendingIntent mainActivityLaunchPIntent = PendingIntent.getActivity(context,  0,  mainActivityLaunchIntent, 0);
        // Tapping the notification body opens MainActivity; ongoing keeps it from being swiped
        // away while the torch is on.
        builder.setContent(rView)
        	.setContentIntent(mainActivityLaunchPIntent)
        	.setOngoing(true);
        
        Intent closeIntent = new Intent(context, MyTorchWidgetProvider.class);
        closeIntent.setAction("com.dalbetec.mytorch.widget.turnoff");
        PendingIntent closeOnFlashPIntent = PendingIntent.getBroadcast(context, 0,  closeIntent, 0);
        // The close button in the custom layout sends the same turn-off broadcast as the widget,
        // so both paths end in onReceive.
        rView.setOnClickPendingIntent(R.id.closeOnFlash, closeOnFlashPIntent);
        
        
		NotificationManager mNotificationManager =
			    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Id 1 is shared with cancelNotification, so showing again replaces this notification and
		// cancelling removes exactly it.
		mNotificationManager.notify(1, builder.build());
	}
	
	private static void cancelNotification(Context context) {
		NotificationManager mNotificationManager =
			    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancel(1);
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// Only the two toggle actions are handled here; all other broadcasts, including widget
		// updates, go to the base class, which dispatches onUpdate.
		if ( intent.getAction().equals("com.dalbetec.mytorch.widget.turnon") ) {
			Intent myIntent = new Intent(context, SmartService.class);
			myIntent.putExtra("TORCH_ON", true);
			context.startService(myIntent);
			
			//update buttons
			updateWidget(context, R.drawable.onbutton2, "com.dalbetec.mytorch.widget.turnoff");
			showNotification(context);
		}  else if ( intent.getAction().equals("com.dalbetec.mytorch.widget.turnoff") ) {
			Intent myIntent = new Intent(context, SmartService.class);
			myIntent.putExtra("TORCH_ON", false);
			context.stopService(myIntent);
			
			//update buttons
			updateWidget(context, R.drawable.offbutton2, "com.dalbetec.mytorch.widget.turnon");
			cancelNotification(context);
			
		} else {
		   super.onReceive(context, intent);
		}
	}
	
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		 
	        final int N = appWidgetIds.length;
	 
	        for (int i = 0; i < N; i++) {
	            int appWidgetId = appWidgetIds[i];
	            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_mytorch);
	 
	            Intent intent = new Intent(context, MyTorchWidgetProvider.class);
	            // Widgets refreshed here are bound to the turn-on action and keep the layout's
	            // default icon, whatever the service's state.
	            intent.setAction("com.dalbetec.mytorch.widget.turnon");
	            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
	            
	            remoteViews.setOnClickPendingIntent(R.id.widgetImageButton, PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
	            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
	        }
	 
	}
}
