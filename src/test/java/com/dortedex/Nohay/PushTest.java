/*
 * Robolectric tests for push messages handled by MyFirebaseMessagingService and for
 * SplashActivity, which a notification tap opens. push delivers one message with fixed title, text
 * and app package and checks what every notification shares. The style tests then add or leave out
 * an image address. Another test holds the service's background work in a PausedExecutorService,
 * so two messages are queued before either runs and their notifications can be compared. The last
 * test starts SplashActivity with and without the app package, checking the store page or the
 * author list.
 */
package com.dortedex.Nohay;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.dortedex.Nohay.activities.AuthorView;
import com.dortedex.Nohay.activities.SplashActivity;
import com.dortedex.Nohay.fcm.MyFirebaseMessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** Push messages delivered to the app's messaging service, as the stand-in delivers them. */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends ServerTestBase {
    private static Notification push(Intent message) {
        // The service is created and sent one start command carrying the message as intent extras.
        Robolectric.buildService(MyFirebaseMessagingService.class, message
                .putExtra("title", "New app").putExtra("message", "Listen to the new app.")
                .putExtra("newAppName", "com.example.newapp")).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is built off the main thread, so the test waits until one is posted.
        waitFor(() -> !shadowOf(manager).getAllNotifications().isEmpty());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("New app", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Listen to the new app.", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        // A tap must open SplashActivity with the package of the app being promoted.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("com.example.newapp", open.getStringExtra("newAppName"));
        return notification;
    }

    @Test
    public void messageWithAnImageGivesABigPictureNotification() throws Exception {
        // The image is written to the library root so that the server can send it as the big
        // picture.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", new File(library, "promo.png"));
        Notification notification = push(new Intent().putExtra("newAppImage", "http://localhost:8080/promo.png"));

        assertEquals(Notification.BigPictureStyle.class.getName(), notification.extras.getString(Notification.EXTRA_TEMPLATE));
        // The picture's width of 64 matches the written image, so it was fetched and not replaced.
        assertEquals(64, ((Bitmap) notification.extras.getParcelable(Notification.EXTRA_PICTURE)).getWidth());
        assertEquals("Listen to the new app.", notification.extras.getCharSequence(Notification.EXTRA_SUMMARY_TEXT).toString());
    }

    @Test
    public void messageWithoutAnImageGivesABigTextNotification() {
        // Without an image address the message text goes into the big-text style.
        Notification notification = push(new Intent());

        assertEquals(Notification.BigTextStyle.class.getName(), notification.extras.getString(Notification.EXTRA_TEMPLATE));
        assertEquals("Listen to the new app.", notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
    }

    private static Intent message(String title, String text, String app) {
        return new Intent().putExtra("title", title).putExtra("message", text).putExtra("newAppName", app);
    }

    @Test
    public void eachMessageKeepsItsOwnTextAndStorePageWhileALaterOneArrives() throws Exception {
        PausedExecutorService background = new PausedExecutorService();
        // Each message's background work now runs only when runNext is called.
        ShadowPausedAsyncTask.overrideExecutor(background);
        ServiceController<MyFirebaseMessagingService> service = Robolectric.buildService(MyFirebaseMessagingService.class,
                message("First", "One", "com.example.first")).create();
        service.startCommand(0, 1);
        // The second command arrives before the first message's work has run.
        service.withIntent(message("Second", "Two", "com.example.second")).startCommand(0, 2);
        // This runs only the first message's work; idling the looper then posts its notification.
        background.runNext();
        shadowOf(getMainLooper()).idle();
        NotificationManager manager = (NotificationManager) service.get().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification first = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("First", first.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("One", first.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Notifications posted in the same second share an id, so the second waits for the next one.
        Thread.sleep(1000);
        background.runNext();
        shadowOf(getMainLooper()).idle();
        assertEquals(2, shadowOf(manager).getAllNotifications().size());
        // The first notification still opens its own app, so the later message did not overwrite
        // its pending intent.
        assertEquals("com.example.first", shadowOf(first.contentIntent).getSavedIntent().getStringExtra("newAppName"));
    }

    @Test
    public void splashOpensTheNewAppsStorePageOrElseTheAuthors() {
        Activity fromPush = Robolectric.buildActivity(SplashActivity.class,
                new Intent().putExtra("newAppName", "com.example.newapp")).setup().get();
        Intent store = shadowOf(fromPush).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.newapp", store.getDataString());
        assertTrue(fromPush.isFinishing());

        // Without the extra it goes to the author list, and still finishes.
        Activity launched = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(AuthorView.class.getName(), shadowOf(launched).getNextStartedActivity().getComponent().getClassName());
        assertTrue(launched.isFinishing());
    }
}
