// Replacement for the support library's notification builder, written from its callers:
// every call is handed on to android.app.Notification.Builder.
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.widget.RemoteViews;

public class bb {
    private final Notification.Builder builder;

    public bb(Context context) {
        builder = new Notification.Builder(context);
    }

    /** Small icon. */
    public bb a(int icon) {
        builder.setSmallIcon(icon);
        return this;
    }

    /** Content title. */
    public bb a(CharSequence title) {
        builder.setContentTitle(title);
        return this;
    }

    /** Content text. */
    public bb b(CharSequence text) {
        builder.setContentText(text);
        return this;
    }

    /** Priority. */
    public bb b(int priority) {
        builder.setPriority(priority);
        return this;
    }

    /** Ticker text. */
    public bb c(CharSequence ticker) {
        builder.setTicker(ticker);
        return this;
    }

    /** Custom content view. */
    public bb a(RemoteViews views) {
        builder.setContent(views);
        return this;
    }

    /** Content intent. */
    public bb a(PendingIntent intent) {
        builder.setContentIntent(intent);
        return this;
    }

    /** Ongoing. */
    public bb a(boolean ongoing) {
        builder.setOngoing(ongoing);
        return this;
    }

    /** Builds the notification. */
    public Notification a() {
        return builder.build();
    }
}
