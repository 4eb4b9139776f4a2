/*
 * Runs a first start from end to end. MainActivity opens a "Cookies" consent dialog, and accepting
 * it starts SetupWizardActivity. The wizard is built from that same intent and stepped through its
 * pages, choosing the light theme and imperial units. It is then recreated on its last page.
 * Finish must store the theme, units and initialSetup flag in the default preferences, then start
 * MainActivity.
 */
package gps.compass;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.TextView;

import gps.compass.points.PointRegistry;
import gps.compass.setupwizard.SetupWizardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

    @Test
    public void consentOpensTheWizardWhoseFinishStoresTheChoicesAndOpensTheMainScreen() {
        TestApp.preparePhone();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog consent = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Cookies", shadowOf(consent).getTitle().toString());
        // Four points are already in the static registry right after this first start.
        assertEquals(4, PointRegistry.points.size());

        consent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle();
        // The next started activity is whatever the consent button launched. Its class name must
        // be the wizard's.
        Intent wizardIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(SetupWizardActivity.class.getName(), wizardIntent.getComponent().getClassName());

        // The wizard is built from the very intent MainActivity sent, so anything that intent
        // carries reaches it.
        ActivityController<SetupWizardActivity> controller = Robolectric.buildActivity(SetupWizardActivity.class, wizardIntent).setup();
        SetupWizardActivity wizard = controller.get();
        Button prev = wizard.findViewById(R.id.prevBtn);
        Button next = wizard.findViewById(R.id.nextBtn);
        Button finish = wizard.findViewById(R.id.finishBtn);
        // The first page has nothing before it, so Previous starts disabled and only turns on
        // after a Next.
        assertFalse(prev.isEnabled());
        wizard.findViewById(R.id.lightThemeBtn).performClick();
        next.performClick();
        TestApp.idle();
        assertTrue(prev.isEnabled());
        wizard.findViewById(R.id.imperialMs).performClick();
        next.performClick();
        TestApp.idle();
        // Turned on the last page: readings reach the page shown
        wizard = controller.recreate().get();
        // Level 2 must show as the medium accuracy text on the rebuilt page.
        wizard.accuracyChanged(2);
        assertEquals(wizard.getString(R.string.medium), ((TextView) wizard.findViewById(R.id.accuracyTv)).getText().toString());
        finish = wizard.findViewById(R.id.finishBtn);
        assertTrue(finish.isShown());

        finish.performClick();
        // Each choice made on the earlier pages must have been written to the default preferences
        // when finish was clicked.
        assertEquals("LightTheme", PreferenceManager.getDefaultSharedPreferences(wizard).getString("theme", null));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(wizard).getBoolean("imperial", false));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(wizard).getBoolean("initialSetup", false));
        assertEquals(MainActivity.class.getName(), shadowOf(wizard).getNextStartedActivity().getComponent().getClassName());
    }
}
