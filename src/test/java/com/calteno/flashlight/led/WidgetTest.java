/*
 * Tests the home-screen widget path. A widget button click starts SmartService, and the service
 * lights the torch, swaps the widget image and posts ongoing notification 1, whose close button
 * stops the service. It also covers FlashlightWidgetReceiver's ordered-broadcast reply. The
 * WidgetHost shadow routes provider-wide widget updates to each widget id, so the image checks see
 * the receiver's updates.
 */
package com.calteno.flashlight.led;

import static com.calteno.flashlight.led.MainActivityTest.lit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RemoteViews;

import com.dalbetec.mytorch.widget.SmartService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetTest.WidgetHost.class)
public class WidgetTest {

  /** Robolectric's widget host, taught the by-provider update that the receiver uses. */
  @Implements(AppWidgetManager.class)
  public static class WidgetHost extends ShadowAppWidgetManager {
    @Implementation
    protected void updateAppWidget(ComponentName provider, RemoteViews views) {
      // Every widget id bound to the provider receives the same views.
      updateAppWidget(getAppWidgetIds(provider), views);
    }
  }
  Application app;
  CameraManager cm;
  AppWidgetManager widgets;
  NotificationManager notifications;

  @Before
  public void setUp() {
    app = RuntimeEnvironment.getApplication();
    cm = MainActivityTest.addFlashCamera();
    widgets = AppWidgetManager.getInstance(app);
    notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
  }

  ImageButton widgetButton(int widgetId) {
    // The shadow's inflated view for the widget id exposes the real ImageButton, so its image and
    // click handler can be tested.
    return shadowOf(widgets).getViewFor(widgetId).findViewById(R.id.widgetImageButton);
  }

  int imageOf(ImageButton button) {
    return shadowOf(button.getDrawable()).getCreatedFromResId();
  }

  void click(ImageButton button) {
    button.performClick();
    // Idling runs whatever the click posted to the main looper before the test checks the result.
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void widgetButtonSwitchesTheTorchThroughTheService() {
    int widgetId = shadowOf(widgets).createWidget(MyTorchWidgetProvider.class,
        R.layout.widget_mytorch);
    click(widgetButton(widgetId));
    Intent started = shadowOf(app).getNextStartedService();
    assertEquals(SmartService.class.getName(), started.getComponent().getClassName());
    ServiceController<SmartService> service =
        Robolectric.buildService(SmartService.class, started).create().startCommand(0, 1);
    assertTrue(lit(cm));
    assertEquals(R.drawable.onbutton2, imageOf(widgetButton(widgetId)));
    Notification notification = shadowOf(notifications).getNotification(1);
    assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);

    FrameLayout shade = new FrameLayout(app);
    // The notification's RemoteViews are applied into a throwaway parent to get a clickable close
    // button.
    ImageButton close = notification.contentView.apply(app, shade).findViewById(R.id.closeOnFlash);
    click(close);
    assertEquals(SmartService.class.getName(),
        shadowOf(app).getNextStoppedService().getComponent().getClassName());
    // The stop request is only recorded by the shadow, so the test destroys the service itself;
    // afterwards the torch, notification and widget image must all be off.
    service.destroy();
    assertFalse(lit(cm));
    assertNull(shadowOf(notifications).getNotification(1));
    assertEquals(R.drawable.offbutton2, imageOf(widgetButton(widgetId)));
    click(widgetButton(widgetId));
    // After the service has stopped, a widget click starts it again.
    assertNotNull(shadowOf(app).getNextStartedService());
  }

  /** Sends an ordered broadcast to the receiver and returns its result extra. */
  boolean sendToReceiver(Intent intent) {
    // A one-element array lets the anonymous result receiver write the value back.
    final boolean[] result = new boolean[1];
    intent.setClass(app, FlashlightWidgetReceiver.class);
    // The result receiver runs last in the ordered broadcast and reads lightOnExtra;
    // getResultExtras(true) supplies an empty bundle when none was set, so a missing extra reads
    // as false.
    app.sendOrderedBroadcast(intent, null, new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent reply) {
        result[0] = getResultExtras(true).getBoolean(FlashlightWidgetReceiver.lightOnExtra);
      }
    }, null, Activity.RESULT_OK, null, null);
    shadowOf(Looper.getMainLooper()).idle();
    return result[0];
  }

  @Test
  public void receiverTogglesAndForceCloseOnlyTurnsOff() {
    int widgetId = shadowOf(widgets).createWidget(MyTorchWidgetProvider.class,
        R.layout.widget_mytorch);
    // forceClose=false toggles the torch on and replies false.
    assertFalse(sendToReceiver(new Intent().putExtra("forceClose", false)));
    assertTrue(lit(cm));
    assertEquals(R.drawable.onbutton2, imageOf(widgetButton(widgetId)));
    assertNotNull(shadowOf(notifications).getNotification(1));

    // forceClose=true while lit turns the torch off and replies true.
    assertTrue(sendToReceiver(new Intent().putExtra("forceClose", true)));
    assertFalse(lit(cm));
    assertEquals(R.drawable.offbutton2, imageOf(widgetButton(widgetId)));
    assertNull(shadowOf(notifications).getNotification(1));

    // forceClose=true while already off replies false, and an intent with no extra neither lights
    // the torch nor replies true.
    assertFalse(sendToReceiver(new Intent().putExtra("forceClose", true)));
    assertFalse(sendToReceiver(new Intent()));
    assertFalse(lit(cm));
    assertEquals(R.drawable.offbutton2, imageOf(widgetButton(widgetId)));
  }
}
