/*
 * Drives the help and info menu items of MainActivity and checks the intents, dialog and snackbar
 * they produce. The help panel is a platform Fragment found through getFragmentManager, not the
 * support manager. Each of its three choices must remove the panel and start a chooser that wraps
 * a feedback mail whose text and HTML body carry the version, install id, logs link and UDID
 * lines. The second test recreates the activity first, so every menu action runs on the new
 * instance.
 */
package app.ui2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import app.ui.NeedHelpFragment;
import tornevia.me.patternator.MainActivity;
import tornevia.me.patternator.R;

@RunWith(RobolectricTestRunner.class)
public class HelpManagerTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void startApp() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    private Fragment showHelp() {
        shadowOf(activity).clickMenuItem(R.string.menu_help);
        shadowOf(Looper.getMainLooper()).idle();
        // Returns whatever fragment sits in help_container after the looper has run, or null if
        // there is none.
        return activity.getFragmentManager().findFragmentById(R.id.help_container);
    }

    private Intent chosenMail() {
        // Each call takes the next recorded intent off the list; the mail is the intent the
        // chooser carries in EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void eachHelpChoiceRemovesThePanelAndOpensTheFeedbackMail() {
        // The panel is shown again for each choice, because every choice removes it.
        for (int button : new int[]{R.id.button_need_help_problem, R.id.button_need_help_suggestion, R.id.button_need_help_other}) {
            Fragment panel = showHelp();
            assertTrue(panel instanceof NeedHelpFragment);
            panel.getView().findViewById(button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(panel.isAdded());
            Intent mail = chosenMail();
            assertEquals(Intent.ACTION_SEND, mail.getAction());
            assertArrayEquals(new String[]{activity.getString(R.string.help_email)}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
            String text = mail.getStringExtra(Intent.EXTRA_TEXT);
            assertTrue(text.contains("Application Version 89\n"));
            assertTrue(text.contains("Installation id: " + InstallInfo.getInstallId() + "\n"));
            assertFalse(InstallInfo.getInstallId().isEmpty());
            assertTrue(text.contains("Logs: <a href=\"" + InstallInfo.logsUrl + "\">Logs</a>\n"));
            // Plain text, and an HTML copy of the same report.
            assertTrue(text.endsWith("\nUDID: <unknown>"));
            // The HTML extra is the plain text with each newline turned into a br tag, wrapped in
            // html and body tags.
            assertEquals("<html><body>" + text.replace("\n", "<br/>") + "</body></html>", mail.getStringExtra(Intent.EXTRA_HTML_TEXT));
            assertEquals(activity.getString(R.string.help_email_mime_type), mail.getType());
        }

        Fragment panel = showHelp();
        // Tapping the panel's root view rather than a choice dismisses it, and no activity is
        // started.
        panel.getView().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(panel.isAdded());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void otherHelpActionsOpenTheirTargetsFromTheRecreatedActivity() {
        // recreate replaces the activity, so the field is reassigned and every later click goes to
        // the new instance.
        activity = controller.recreate().get();
        shadowOf(activity).clickMenuItem(R.string.menu_tell_friend);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(activity.getString(R.string.share_string), share.getStringExtra(Intent.EXTRA_TEXT));

        shadowOf(activity).clickMenuItem(R.string.menu_privacy);
        assertEquals(activity.getString(R.string.link_privacy), shadowOf(activity).getNextStartedActivity().getDataString());
        shadowOf(activity).clickMenuItem(R.string.menu_terms);
        assertEquals(activity.getString(R.string.link_tos), shadowOf(activity).getNextStartedActivity().getDataString());

        shadowOf(activity).clickMenuItem(R.string.menu_version);
        shadowOf(Looper.getMainLooper()).idle();
        // ShadowAlertDialog returns the dialog shown most recently, here the one opened by the
        // version item.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().startsWith("Version "));

        // Instagram is not installed: nothing can take the intent, so a snackbar says so.
        shadowOf(activity.getApplication()).checkActivities(true);
        shadowOf(activity).clickMenuItem(R.string.menu_follow_instagram);
        shadowOf(Looper.getMainLooper()).idle();
        TextView snack = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals(activity.getString(R.string.could_open_instagram), snack.getText().toString());
    }
}
