/*
 * Lets the user pick the light or dark theme on a wizard page and saves it as the string "theme",
 * either "LightTheme" or "DarkTheme", in default shared preferences. The buttons are wired once
 * the view exists. Each click highlights the chosen button and writes the value immediately.
 * Picking a theme does not restyle the wizard, which sets its dark theme in onCreate.
 */
package gps.compass.setupwizard.pages;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import gps.compass.R;
import gps.compass.setupwizard.SetupWizardActivity;

public class ThemeFragment extends Fragment {

    private SetupWizardActivity activity;

    /**
     * Requires the inflated view. One shared listener tells the two buttons apart by view id.
     */
    private void setupButtons() {
        final Button lightButton = getView().findViewById(R.id.lightThemeBtn);
        final Button darkButton = getView().findViewById(R.id.darkThemeBtn);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
                SharedPreferences.Editor editor = preferences.edit();

                // Clearing both highlights first leaves only the clicked button in the primary
                // style.
                lightButton.setBackgroundResource(R.drawable.pill_button);
                darkButton.setBackgroundResource(R.drawable.pill_button);

                v.setBackgroundResource(R.drawable.pill_button_primary);

                // The default branch writes "DarkTheme" for any id other than the two theme
                // buttons.
                switch (v.getId()) {
                    case R.id.darkThemeBtn:
                        editor.putString("theme", "DarkTheme");
                        break;
                    case R.id.lightThemeBtn:
                        editor.putString("theme", "LightTheme");
                        break;
                    default:
                        editor.putString("theme", "DarkTheme");
                        break;
                }

                editor.apply();
            }
        };
        lightButton.setOnClickListener(onClickListener);
        darkButton.setOnClickListener(onClickListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast assumes the host is SetupWizardActivity. The reference serves as the
        // preferences context when a button is clicked.
        activity = (SetupWizardActivity)getActivity();
        return inflater.inflate(R.layout.fragment_wizard_setup_theme, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupButtons();
    }

}
