/*
 * Gives screens one shared entry point for help and outbound actions: a feedback email carrying
 * device and install details, the help fragment that leads to it, a profile link, the version
 * dialog, app sharing, and the privacy and terms pages. Each action takes string resources from
 * the stored Activity and starts its intent from it. showHelpFragment is the exception for its
 * fragment transactions, which go through the Activity it is given, but the email it triggers
 * still goes through the stored one.
 */
package app.ui2;

import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import tornevia.me.patternator.EventTracker;
import tornevia.me.patternator.R;

import com.google.android.material.snackbar.Snackbar;

import dialog.VersionDialog;

import java.util.Locale;

import app.ui.NeedHelpFragment;

/**
 * Holds one Activity for the whole process. init must run before getInstance, and every method
 * here acts on the Activity given to the latest init call.
 */
public class HelpManager {
  /**
   * Read by every action except the fragment transactions in showHelpFragment, so it must refer to
   * a live Activity whenever one of them runs.
   */
  private Activity activity;
  private static HelpManager instance;

  private HelpManager(Activity activity) {
    this.activity = activity;
  }

  /**
   * Throws rather than creating an instance, since the only constructor needs an Activity.
   */
  public static HelpManager getInstance() {
    if (instance == null) {
      throw new IllegalArgumentException("Init must first be called");
    }

    return instance;
  }

  /**
   * Only the first call creates the instance. Later calls hand it the new Activity, so a recreated
   * Activity replaces the destroyed one.
   */
  public static void init(Activity activity) {
    synchronized (HelpManager.class) {
      if (instance == null) {
        instance = new HelpManager(activity);
      } else {
        instance.activity = activity;
      }
    }
  }

  /**
   * Builds one message in two forms: plain text with newline-separated lines, and an HTML copy.
   * The stored Activity supplies strings and starts the chooser, and the passed Context is used
   * only to look up ANDROID_ID.
   */
  private void sendFeedbackEmail(Context context) {
    Intent intent = new Intent(Intent.ACTION_SEND);
    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{activity.getString(R.string.help_email)});
    intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.help_email_subject));
    DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
    // Can be null, which the last message line shows as <unknown>.
    String udid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

    StringBuilder msgBuilder = new StringBuilder();
    msgBuilder.append("Application Version ").append(89).append('\n');
    msgBuilder.append("Device: ").append(Build.MANUFACTURER).append(' ').append(Build.MODEL).append('\n');
    msgBuilder.append("Android version: ").append(Build.VERSION.SDK_INT).append(' ').append(Build.VERSION.CODENAME).append('\n');
    msgBuilder.append("Display ").append(Build.DISPLAY).append('\n');
    msgBuilder.append("Display DPI: ").append(metrics.densityDpi).append('\n');
    msgBuilder.append("Language: ").append(Locale.getDefault().getDisplayLanguage()).append('\n');
    // Shows whatever ID InstallInfo holds when the email is built, which is set by logInstallId.
    msgBuilder.append("Installation id: ").append(InstallInfo.getInstallId()).append('\n');
    msgBuilder.append(String.format("Logs: <a href=\"%s\">Logs</a>\n", InstallInfo.logsUrl));
    msgBuilder.append("UDID: ").append(udid == null ? "<unknown>" : udid);
    // The plain text is captured here, before the HTML wrapping below changes the builder, so
    // EXTRA_TEXT keeps its raw newlines.
    intent.putExtra(Intent.EXTRA_TEXT, msgBuilder.toString());
    msgBuilder.insert(0, "<html><body>").append("</body></html>").toString();
    // The replacement runs after wrapping, so "Display DPI: 420\nLanguage: English" becomes
    // "Display DPI: 420<br/>Language: English" inside the body.
    String feedbackMessageHtml = msgBuilder.toString().replace("\n", "<br/>");
    intent.putExtra(Intent.EXTRA_HTML_TEXT, feedbackMessageHtml);
    intent.setType(activity.getString(R.string.help_email_mime_type));
    // The chooser lets the user pick which app sends the message, filtered by the MIME type from
    // resources.
    activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.help_email_title)));
  }

  /**
   * Adds the help fragment to the back stack. Both listener paths remove the fragment.
   * The choice (which) is never read, so every choice opens the feedback email.
   */
  public void showHelpFragment(final Activity activity, int containerId) {
    EventTracker.track(EventTracker.EventType.Help);
    NeedHelpFragment needHelpFragment = new NeedHelpFragment();
    needHelpFragment.setListener(new NeedHelpFragment.NeedHelpListener() {
      @Override
      public void onChoice(Fragment fragment, int which) {
        // Removal goes through the Activity passed to showHelpFragment, while the email below is
        // started from the stored Activity, and fragment.getContext() feeds only the ANDROID_ID
        // lookup.
        activity.getFragmentManager().
                beginTransaction().remove(fragment).commit();
        sendFeedbackEmail(fragment.getContext());
      }

      @Override
      public void onDismiss(Fragment fragment) {
        activity.getFragmentManager().
                beginTransaction().remove(fragment).commit();
      }
    });
    // Because the add goes on the back stack, Back also pops the fragment. containerId must name a
    // view in the given Activity's layout.
    activity.getFragmentManager().beginTransaction().addToBackStack(null).add(containerId, needHelpFragment).commit();
  }

  public void openInstagram() {
    Uri uri = Uri.parse("http://instagram.com/_u/sampleprofile");
    Intent appIntent = new Intent(Intent.ACTION_VIEW, uri);
    // Setting the package limits the link to that one app. If it is not installed, startActivity
    // throws and the catch shows a Snackbar instead.
    appIntent.setPackage(activity.getString(R.string.instagram_app_id));

    try {
      activity.startActivity(appIntent);
    } catch (ActivityNotFoundException e) {
      Snackbar.make(activity.getWindow().getDecorView().getRootView(),
              R.string.could_open_instagram,
              Snackbar.LENGTH_LONG).show();
    }
  }

  public void showVersionDialog() {
    // The stored field can still point at a destroyed Activity until the next init replaces it, so
    // the dialog is skipped then.
    if (activity.isDestroyed()) {
      return;
    }

    VersionDialog versionDialog = new VersionDialog();
    versionDialog.show(activity.getFragmentManager(), VersionDialog.class.getSimpleName());
  }

  public void shareApp() {
    EventTracker.track(EventTracker.EventType.TellAFriend);

    // Sent without a chooser, so the system resolves which app receives the share text.
    Intent sendIntent = new Intent();
    sendIntent.setAction(Intent.ACTION_SEND);
    sendIntent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_string));
    sendIntent.setType("text/plain");
    activity.startActivity(sendIntent);
  }

  public void openPrivacyPolicy() {
    // The URL comes from a string resource and opens with ACTION_VIEW, the same way as in
    // openTermsOfService.
    Uri uri = Uri.parse(activity.getString(R.string.link_privacy));
    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
    activity.startActivity(intent);
  }

  public void openTermsOfService() {
    Uri uri = Uri.parse(activity.getString(R.string.link_tos));
    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
    activity.startActivity(intent);
  }
}
