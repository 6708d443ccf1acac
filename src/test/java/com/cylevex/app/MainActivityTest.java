/*
 * Robolectric tests that put MainActivity through its full start-up before each test and destroy
 * it afterwards, so the Cordova web view, its plug-ins and the update check run as they do on
 * launch. The tests then reach into that running activity: the URL it loaded, the update listener
 * moved onto fake Play update managers, and the MockLocation plug-in taken from the activity's own
 * plug-in manager. A Capture callback keeps the last plug-in result so that assertions can read
 * it.
 */
package com.cylevex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.webkit.WebView;

import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.google.android.play.core.install.model.AppUpdateType;
import com.zenlavo.MockLocation;

import java.lang.reflect.Field;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/** Starts the app as the launcher does; the jobs that need the running activity go through it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void start() {
        // Sending Robolectric's log to standard output makes the app's Log calls visible in the
        // test run.
        ShadowLog.stream = System.out;
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Idling the main looper runs the tasks posted during start-up before any test inspects
        // the activity.
        ShadowLooper.idleMainLooper();
    }

    @After
    public void stop() {
        // Destroying the activity runs onDestroy, which unregisters the update listener.
        controller.destroy();
    }

    @Test
    public void startLoadsTheStartPage() {
        // The view found under id 100 is cast to WebView, and its shadow records the last URL
        // handed to it.
        WebView webView = (WebView) activity.getWindow().getDecorView().findViewById(100);
        String url = shadowOf(webView).getLastLoadedUrl();
        System.out.println("MainActivity loaded " + url);
        assertEquals("https://localhost/index.html", url);
    }

    @Test
    public void flexibleUpdateCompletesOnlyWhileTheListenerIsRegistered() {
        InAppUpdateAndroid update = new InAppUpdateAndroid();
        update.checkForAppUpdate(activity);
        // The real check only has to create the manager; the test then swaps in fakes through the
        // fields, which it can reach from the same package.
        assertNotNull(update.appUpdateManager);

        // The fake shows its install splash screen only after completeUpdate, so the splash screen
        // shows whether the listener reacted to the finished download. After unRegisterListener
        // the splash screen must stay hidden.
        FakeAppUpdateManager unregistered = new FakeAppUpdateManager(activity);
        update.appUpdateManager = unregistered;
        unregistered.registerListener(update.installStateUpdatedListener);
        update.unRegisterListener();
        downloadUpdate(unregistered);
        assertFalse(unregistered.isInstallSplashScreenVisible());

        // A new fake with the listener still registered must reach the splash screen.
        FakeAppUpdateManager registered = new FakeAppUpdateManager(activity);
        update.appUpdateManager = registered;
        registered.registerListener(update.installStateUpdatedListener);
        downloadUpdate(registered);
        assertTrue(registered.isInstallSplashScreenVisible());
    }

    private void downloadUpdate(FakeAppUpdateManager fake) {
        // Version code 2 and the flexible type make an update available. The remaining calls take
        // the fake through the user accepting, the download starting and the download finishing.
        // Idling the looper then delivers the listener's state callbacks.
        fake.setUpdateAvailable(2, AppUpdateType.FLEXIBLE);
        fake.startUpdateFlowForResult(fake.getAppUpdateInfo().getResult(), AppUpdateType.FLEXIBLE, activity, 100);
        fake.userAcceptsUpdate();
        fake.downloadStarts();
        fake.downloadCompletes();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void mockLocationCheckThroughThePluginManager() throws Exception {
        // CordovaActivity keeps its web view in a field the test cannot access directly, so
        // reflection is used to reach the plug-in manager that owns the initialised MockLocation
        // instance.
        Field appView = CordovaActivity.class.getDeclaredField("appView");
        appView.setAccessible(true);
        CordovaPlugin plugin = ((CordovaWebView) appView.get(activity)).getPluginManager().getPlugin("MockLocation");
        Capture callback = new Capture();

        // Without a location permission, the check returns false and sends no result.
        assertFalse(plugin.execute("check", new JSONArray(), callback));
        assertEquals(null, callback.result);

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        assertFalse(plugin.execute("other", new JSONArray(), callback));
        // Once coarse location is granted, an unknown action still returns false. The check action
        // then answers with statusCode 200 and leaves no location listener registered.
        assertTrue(plugin.execute("check", new JSONArray(), callback));
        assertTrue(callback.result.getStrMessage().contains("\"statusCode\":\"200\""));
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());

        // A simulated location flagged as mock turns the answer into statusCode 500.
        Location mock = new Location(LocationManager.GPS_PROVIDER);
        mock.setMock(true);
        shadowOf(locationManager).simulateLocation(mock);
        assertTrue(plugin.execute("check", new JSONArray(), callback));
        assertTrue(callback.result.getStrMessage().contains("\"statusCode\":\"500\""));

        // A plug-in that Cordova never initialised fails inside the check.
        assertTrue(new MockLocation().execute("check", new JSONArray(), callback));
        assertEquals(PluginResult.Status.ERROR.ordinal(), callback.result.getStatus());
    }

    @Test
    public void listsAppsThatRequestMockLocation() {
        // Robolectric's package manager starts with no app requesting ACCESS_MOCK_LOCATION, and
        // installing one such package with a label is enough to make the check true.
        assertFalse(MockLocation.areThereMockPermissionApps(activity));

        PackageInfo info = new PackageInfo();
        info.packageName = "org.example.fakegps";
        info.requestedPermissions = new String[] {"android.permission.ACCESS_MOCK_LOCATION"};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.nonLocalizedLabel = "Fake GPS";
        shadowOf(activity.getPackageManager()).installPackage(info);

        assertTrue(MockLocation.areThereMockPermissionApps(activity));
    }

    /**
     * Keeps the last PluginResult instead of sending it to a web view. The callback id is only a
     * label, and the web view is null because sendPluginResult here only stores the result.
     */
    private static class Capture extends CallbackContext {
        PluginResult result;

        Capture() {
            super("test", null);
        }

        @Override
        public void sendPluginResult(PluginResult pluginResult) {
            result = pluginResult;
        }
    }
}
