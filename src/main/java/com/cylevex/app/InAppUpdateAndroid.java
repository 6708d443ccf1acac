/*
 * Checks the Play Store for an app update and starts the flexible update flow on the given
 * activity when an update is available and that type is allowed. checkForAppUpdate creates the
 * shared manager and registers installStateUpdatedListener, which finishes the install once the
 * download completes. unRegisterListener removes that listener, so checkForAppUpdate must run
 * first for it to have any effect.
 */
package com.cylevex.app;

import android.app.Activity;
import android.content.IntentSender;
import android.util.Log;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;

public class InAppUpdateAndroid {

    public AppUpdateManager appUpdateManager;
    /**
     * Passed to startUpdateFlowForResult, so the activity's onActivityResult sees the user's
     * choice under this code.
     */
    public int REQUEST_CODE = 100;

    public void checkForAppUpdate(Activity activity) {

        appUpdateManager = AppUpdateManagerFactory.create(activity);
        Task<AppUpdateInfo>  appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();

        appUpdateInfoTask.addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
            @Override
            public void onSuccess(AppUpdateInfo appUpdateInfo) {
                Log.d("APP Update onSuccess", " " + appUpdateInfo);
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                        && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)){

                    try {

                        appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.FLEXIBLE,
                                activity, REQUEST_CODE);

                    } catch (IntentSender.SendIntentException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // Registered right away, before the info task succeeds, so download states are reported
        // for any update flow started above.
        appUpdateManager.registerListener(installStateUpdatedListener);

    }

    public InstallStateUpdatedListener installStateUpdatedListener = new InstallStateUpdatedListener() {
        @Override
        public void onStateUpdate(InstallState state) {
            if (state.installStatus() == InstallStatus.DOWNLOADED) {

                Log.d("Update onStateUpdate", " if " + state);
                // completeUpdate installs the downloaded update and restarts the app, while every
                // other state is only logged.
                appUpdateManager.completeUpdate();

            } else {
                Log.d("Update onStateUpdate", " else " + state);

            }
        }
    };

    public void unRegisterListener(){

       // Null when checkForAppUpdate was never called.
       if(appUpdateManager != null){
           appUpdateManager.unregisterListener(installStateUpdatedListener);
       }
    }
}
