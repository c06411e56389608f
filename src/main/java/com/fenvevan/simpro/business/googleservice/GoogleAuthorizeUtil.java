package com.fenvevan.simpro.business.googleservice;

import android.content.Context;

import com.fenvevan.simpro.R;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.javanet.GoogleNetHttpTransport;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.DriveScopes;
import com.google.api.services.sheets.v4.Sheets;
import com.google.api.services.sheets.v4.SheetsScopes;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.Arrays;

/**
 * Google sign-in options and the Drive / Sheets clients of the signed-in account (read-only
 * scopes). Both clients take their root url from the setting simpro.google.url, Google's own by
 * default.
 */
public class GoogleAuthorizeUtil {

    /**
     * The order matters only to getGoogleSignInOptions, which passes the two by index.
     * hasPermissions checks both, so an account missing either one counts as not authorized.
     */
    private static final Scope[] SCOPES = {
            new Scope(DriveScopes.DRIVE_READONLY), new Scope(SheetsScopes.SPREADSHEETS_READONLY)};

    public static GoogleSignInOptions getGoogleSignInOptions() {
        // Both read-only scopes are asked for at sign-in so that getAuthorizedAccount can later
        // return the account instead of null.
        return new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestScopes(SCOPES[0], SCOPES[1])
                .build();
    }

    /**
     * The last signed-in account, or null when nobody is signed in or the Drive / Sheets scopes
     * were not granted.
     */
    public static GoogleSignInAccount getAuthorizedAccount(Context context) {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
        if (account == null || !GoogleSignIn.hasPermissions(account, SCOPES)) {
            return null;
        }
        return account;
    }

    /**
     * The credential asks for tokens of the signed-in account; with no such account none is
     * selected and requests fail when they need a token.
     */
    public static GoogleAccountCredential authorizeWithGoogle(Context context) {
        // These scope strings must stay the same as SCOPES, or a token could be asked for scopes
        // the sign-in never granted.
        GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2(context,
                Arrays.asList(DriveScopes.DRIVE_READONLY, SheetsScopes.SPREADSHEETS_READONLY));
        GoogleSignInAccount account = getAuthorizedAccount(context);
        if (account != null) {
            credential.setSelectedAccount(account.getAccount());
        }
        return credential;
    }

    public static Drive authorizeDriveService(Context context, GoogleAccountCredential credential) throws GeneralSecurityException {
        // When the simpro.google.url system property is set, all Drive requests go to that root
        // url instead.
        return new Drive.Builder(newTransport(), GsonFactory.getDefaultInstance(), credential)
                .setRootUrl(System.getProperty("simpro.google.url", Drive.DEFAULT_ROOT_URL))
                .setApplicationName(context.getString(R.string.app_name))
                .build();
    }

    static Sheets authorizeSheetsService(Context context, GoogleAccountCredential credential) throws GeneralSecurityException {
        return new Sheets.Builder(newTransport(), GsonFactory.getDefaultInstance(), credential)
                .setRootUrl(System.getProperty("simpro.google.url", Sheets.DEFAULT_ROOT_URL))
                .setApplicationName(context.getString(R.string.app_name))
                .build();
    }

    /**
     * The IOException comes only from reading the library's bundled trust store, so it is reported
     * as the security failure it is.
     */
    private static HttpTransport newTransport() throws GeneralSecurityException {
        try {
            // A new transport is built on each call, so every Drive or Sheets client gets its own.
            return GoogleNetHttpTransport.newTrustedTransport();
        } catch (IOException e) {
            throw new GeneralSecurityException(e);
        }
    }
}
