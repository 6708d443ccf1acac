/*
 * Hashes the installed package's first signing certificate with SHA-1, Base64-encodes the digest
 * and compares it with the string resource appSignatureDev. It returns 0 on a match and 1
 * otherwise, and leaves both the expected and the computed value in public fields for later
 * reading.
 */
package com.cylevex.app;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;
import android.util.Log;

import java.security.MessageDigest;

import org.apache.cordova.CordovaActivity;

public class AppSignatureValidator extends CordovaActivity {

	private static final int     INVALID      = 1;
	private static final int     VALID        = 0;

	//The expected app signature is read from the string resource appSignatureDev
    public String SIGNATURE = "";

    public String currentSignature = "";

    public int checkAppSignature(Context context) {
      	try {

			SIGNATURE = context.getResources().getString(R.string.appSignatureDev);

    		PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = packageInfo.signatures;

            // Only the first certificate is compared, and an empty array falls through to INVALID.
            if(signatures.length  > 0) {
                Signature signature = signatures[0];
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                // Base64.DEFAULT ends the text with a newline, which is why the comparison below
                // trims it.
                currentSignature = Base64.encodeToString(md.digest(), Base64.DEFAULT);
                Log.d("REMOVEME", "Include this string as a value for SIGNATURE:" + currentSignature);

                //compare signatures
                if (SIGNATURE.equals(currentSignature.trim())) {
                    return VALID;
                }
            }

        } catch (Exception e) {
            //assumes an issue in checking signature., but we let the caller decide on what to do.
        }

        // Reached when there is no signature, when the values differ, or on any exception such as
        // a missing resource.
        return INVALID;
      }
}
