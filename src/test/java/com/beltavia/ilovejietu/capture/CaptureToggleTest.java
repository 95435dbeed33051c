/*
 * Checks the screenshot and record toggles on the tools tab, from the tap through the notification
 * and overlay checks, the system capture consent, and MediaProjectionService starting and
 * stopping. setUp grants RECORD_AUDIO and overlay drawing so a tap goes straight to the consent
 * request unless a test turns one off. Returns from system screens are delivered with the activity
 * shadow's receiveResult, and floating views are counted in the shadow window manager.
 * ll_status_bar is the screenshot toggle and fl_status_bar the record toggle, with capture types 0
 * and 2.
 */
package com.beltavia.ilovejietu.capture;

import static android.Manifest.permission.RECORD_AUDIO;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Looper;
import android.media.projection.MediaProjectionManager;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.beltavia.ilovejietu.R;
import com.beltavia.ilovejietu.photoeditor.tools.ToolsDisplay;
import com.beltavia.ilovejietu.ui.service.MediaProjectionService;
import com.beltavia.ilovejietu.utils.MediaProjectionHelper;
import com.beltavia.ilovejietu.utils.WindowHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class CaptureToggleTest {

    private Application app;
    private ToolsDisplay activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(RECORD_AUDIO);
        ShadowSettings.setCanDrawOverlays(true);
        activity = Robolectric.buildActivity(ToolsDisplay.class).setup().get();
    }

    @Test
    public void notificationsOffOffersNotificationSettings() {
        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        // With notifications off, a tap shows a dialog titled 通知 instead of a consent request; its
        // negative button closes it.
        tap(R.id.ll_status_bar);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("通知", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());

        tap(R.id.fl_status_bar);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, started.intent.getAction());
        assertEquals(app.getPackageName(), started.intent.getStringExtra(Settings.EXTRA_APP_PACKAGE));
        assertEquals(101, started.requestCode);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertFalse(activity.homeToolFg.screenshotView.isSelected() || activity.homeToolFg.videoRecordView.isSelected());
    }

    @Test
    public void overlayReturnWithGrantStartsLastTappedMode() {
        // Overlays refused: the record tap opens this app's overlay-permission screen first, and
        // the icon is not yet selected.
        ShadowSettings.setCanDrawOverlays(false);
        tap(R.id.fl_status_bar);
        ShadowActivity.IntentForResult overlay = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.intent.getAction());
        assertEquals("package:" + app.getPackageName(), overlay.intent.getDataString());
        assertEquals(WindowHelper.REQUEST_OVERLAY, overlay.requestCode);
        assertFalse(activity.homeToolFg.videoRecordView.isSelected());

        ShadowSettings.setCanDrawOverlays(true);
        // The return is RESULT_CANCELED, but with the permission now granted the remembered record
        // mode goes on to the consent request, type 2, with its icon selected.
        shadowOf(activity).receiveResult(overlay.intent, Activity.RESULT_CANCELED, null);
        nextConsentRequest();
        assertEquals(2, MediaProjectionService.captureType);
        assertTrue(activity.homeToolFg.videoRecordView.isSelected());
    }

    @Test
    public void refusedConsentClearsIcon() {
        tap(R.id.ll_status_bar);
        // A refused consent clears the icon the tap selected and starts no service.
        shadowOf(activity).receiveResult(nextConsentRequest(), Activity.RESULT_CANCELED, null);
        assertFalse(activity.homeToolFg.screenshotView.isSelected());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void screenshotToggleStartsAndStopsCapture() {
        toggleOnAndOff(R.id.ll_status_bar, activity.homeToolFg.screenshotView, 0);
    }

    @Test
    public void recordToggleStartsAndStopsCapture() {
        toggleOnAndOff(R.id.fl_status_bar, activity.homeToolFg.videoRecordView, 2);
    }

    private void toggleOnAndOff(int toggleId, View icon, int captureType) {
        // The icon is selected on the tap itself, before any consent comes back.
        tap(toggleId);
        assertTrue(icon.isSelected());
        // An empty Intent serves as consent data here; the toggle starts the service and sets the
        // static captureType to the mode's value.
        shadowOf(activity).receiveResult(nextConsentRequest(), Activity.RESULT_OK, new Intent());
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MediaProjectionService.class.getName(), started.getComponent().getClassName());
        assertEquals(captureType, MediaProjectionService.captureType);

        // in the foreground with the mediaProjection type; Robolectric's system gives no projection: it stops itself
        MediaProjectionService service = Robolectric.buildService(MediaProjectionService.class, started)
                .create().startCommand(0, 1).get();
        assertEquals(ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION, service.getForegroundServiceType());
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertEquals(0, overlayCount());

        // the floating button a device's projection brings up; the toggle's second tap stops capture and removes it
        if (captureType == 0) {
            // A null click listener is enough; only the view's presence in the window manager is
            // checked.
            WindowHelper.showScreenshotView(app, null);
        } else {
            WindowHelper.showVideoRecordView(app, null);
        }
        assertEquals(1, overlayCount());
        tap(toggleId);
        assertFalse(icon.isSelected());
        assertEquals(started.getComponent(), shadowOf(app).getNextStoppedService().getComponent());
        assertEquals(0, overlayCount());
    }

    private void tap(int id) {
        activity.findViewById(id).performClick();
    }

    private Intent nextConsentRequest() {
        // The oldest request for a result, so each call must match one request, in order.
        ShadowActivity.IntentForResult consent = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaProjectionHelper.REQUEST_CAPTURE, consent.requestCode);
        // filterEquals compares action, data, type, class, package and categories but not extras,
        // so any consent intent from the manager matches.
        assertTrue(consent.intent.filterEquals(
                app.getSystemService(MediaProjectionManager.class).createScreenCaptureIntent()));
        return consent.intent;
    }

    private int overlayCount() {
        int count = 0;
        // Only TYPE_APPLICATION_OVERLAY views count, so the activity's own window, of another
        // type, is left out.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(WindowManager.class))).getViews()) {
            if (((WindowManager.LayoutParams) view.getLayoutParams()).type
                    == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) {
                count++;
            }
        }
        return count;
    }
}
