/*
 * Opens external Android screens for the game, such as store pages, URIs, an email composer and
 * other installed apps, through the Context given to the constructor. Store pages are tried first
 * as market URIs and then as web URLs. Store, email and app starts are checked with
 * resolveActivity first, so a missing handler leads to a fallback or to nothing. Exceptions caught
 * in the fallback and launch paths are printed and swallowed, so callers get no signal when
 * nothing opens.
 */
package com.draviria.games.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.IntentSender;
import com.draviria.game.utils.AndroidUtils;

import java.util.Locale;

public class AndroidIntentSender implements IntentSender {

    /**
     * Request code used when the email chooser is started from an Activity, so that Activity can
     * tell this result apart from others.
     */
    public static int EMAIL_CLIENT_REQUEST = 20001;

    /**
     * Context used for every resolve and start here; whether it is an Activity decides how
     * launchEmailClient starts the chooser.
     */
    Context ctx;

    public AndroidIntentSender(Context ctx) {
        this.ctx = ctx;
    }

    public static String MARKET_STATIC_STRING = "market://details?id=";
    public static String MARKET_BROWSER_STRING = "http://play.google.com/store/apps/details?id=";

    @Override
    public void rateApp() {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(MARKET_STATIC_STRING + Config.APP_PACKAGE_NAME));
        try {
            // When nothing resolves the market URI, or startActivity throws ActivityNotFoundException,
            // the browser URL below is tried.
            if (i.resolveActivity(ctx.getPackageManager()) != null) {
                ctx.startActivity(i);
            } else {
                // Throwing here sends the unresolved case into the same catch block as a failed
                // start, so both reach the browser fallback.
                throw new ActivityNotFoundException();
            }
        } catch (ActivityNotFoundException e) {
            //market application not found in device. hence, open the app in browser
            try {
                Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(MARKET_BROWSER_STRING + Config.APP_PACKAGE_NAME));
                // If no app handles the web URL either, the call ends without opening anything.
                if (it.resolveActivity(ctx.getPackageManager()) != null) {
                    ctx.startActivity(it);
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    @Override
    public void launchUri(String uri) {
        AndroidUtils.launchUriInGame(uri, ctx);
    }

    @Override
    public void goToGame(String gamePackage) {
        // Works like rateApp, but for any package name. The market URI is tried first, and the
        // browser URL if nothing resolves it or starting it throws.
        Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(MARKET_STATIC_STRING + gamePackage));
        try {
            if (marketIntent.resolveActivity(ctx.getPackageManager()) != null) {
                ctx.startActivity(marketIntent);
            } else {
                throw new ActivityNotFoundException();
            }
        } catch (ActivityNotFoundException e) {
            try {
                Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(MARKET_BROWSER_STRING + gamePackage));
                if (it.resolveActivity(ctx.getPackageManager()) != null) {
                    ctx.startActivity(it);
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    @Override
    public void launchEmailClient(String toEmail, String subject, String text) {
        // Diagnostic details are appended only when the recipient equals the text of
        // UiText.KIWI_INFO_ADDRESS_NEW and the body is empty or whitespace. Any other message is
        // sent as given. The values come from the user preferences, the current configuration
        // locale and Build.USER.
        if (toEmail != null && toEmail.equals(UiText.KIWI_INFO_ADDRESS_NEW.getText()) && text.trim().isEmpty()) {
            text += "Email: " + User.getUserPreferences().getPrimaryEmail();
            text += "\nDevice Id: " + User.getUserPreferences().getDeviceId();
            text += "\nAndroid Id: " + User.getUserPreferences().getAndroidId();
            text += "\nDevice Model: " + User.getUserPreferences().getDeviceModel();
            text += "\nManufacturer: " + User.getUserPreferences().getDeviceManufacturer();
            text += "\nOS Version: " + User.getUserPreferences().getReleaseVersion();
            text += "\nApp Version: " + User.getUserPreferences().getAppVersion();
            Locale locale = ctx.getResources().getConfiguration().locale;
            text += "\nLanguage: " + locale.getDisplayName();
            text += "\n\n" + Build.USER;
        }

        Intent intent = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type limits the matches to apps that accept email messages.
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{toEmail});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);

        Intent emailIntent = Intent.createChooser(intent, "Send email");
        if (emailIntent.resolveActivity(ctx.getPackageManager()) != null) {
            // An Activity starts the chooser for a result under EMAIL_CLIENT_REQUEST. Any other
            // Context has no task of its own, so the chooser needs FLAG_ACTIVITY_NEW_TASK before
            // it can start.
            if (ctx instanceof Activity) {
                ((Activity) ctx).startActivityForResult(Intent.createChooser(intent, "Send email"), EMAIL_CLIENT_REQUEST);
            } else {
                Intent chooser = Intent.createChooser(intent, "Send email");
                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ctx.startActivity(chooser);
            }
        }
    }

    @Override
    public void launchPackage(String packageName) {
        PackageManager pm = ctx.getPackageManager();
        // getLaunchIntentForPackage returns null when the package is not installed or has no
        // launcher entry, and in that case nothing happens.
        Intent launchIntent = pm.getLaunchIntentForPackage(packageName);
        if (launchIntent != null) {
            try {
                if (launchIntent.resolveActivity(pm) != null) {
                    this.ctx.startActivity(launchIntent);
                }
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }
}
