/*
 * Shows the preference screen from settings_prefs and routes clicks on the premiumUpgrade entry to
 * the hosting MainActivity's purchase flow.
 */
package gps.compass;

import android.os.Bundle;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;

public class SettingsFragment extends PreferenceFragmentCompat {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Load the Preferences from the XML file
        MainActivity activity = (MainActivity) getActivity();
        // The activity stops listening for preference changes while the XML hierarchy is inflated,
        // and listens again right after.
        activity.preferences.unregisterOnSharedPreferenceChangeListener(activity);
        setPreferencesFromResource(R.xml.settings_prefs, rootKey);
        activity.preferences.registerOnSharedPreferenceChangeListener(activity);
        Preference inAppPref = findPreference("premiumUpgrade");
        // The upgrade entry is hidden whenever the activity's premiumUnlocked flag is false.
        if (activity != null && !activity.premiumUnlocked) {
            inAppPref.setVisible(false);
        }
        inAppPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener(){
            @Override
            public boolean onPreferenceClick(Preference preference){
                if(activity != null)
                    activity.launchPurchaseFlow();
                return true;
            }
        });
    }
}
