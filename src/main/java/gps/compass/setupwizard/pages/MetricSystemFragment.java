/*
 * Lets the user pick imperial or metric units on a wizard page and stores the choice as the
 * boolean "imperial" in default shared preferences. The buttons are wired in onViewCreated, after
 * the layout exists. Each click highlights the chosen button and writes the preference
 * immediately.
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

public class MetricSystemFragment extends Fragment {

    private SetupWizardActivity activity;

    /**
     * Needs getView, so it must run after onCreateView. One listener serves both buttons and tells
     * them apart by view id.
     */
    private void setupButtons() {
        final Button imperialButton = getView().findViewById(R.id.imperialMs);
        final Button metricButton = getView().findViewById(R.id.normalMs);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
                SharedPreferences.Editor editor = preferences.edit();

                // Resets both buttons before highlighting the clicked one, so only that one shows
                // the primary style after each click.
                imperialButton.setBackgroundResource(R.drawable.pill_button);
                metricButton.setBackgroundResource(R.drawable.pill_button);

                v.setBackgroundResource(R.drawable.pill_button_primary);

                // Any id other than the imperial button, which here means the metric button,
                // stores false.
                switch (v.getId()) {
                    case R.id.imperialMs:
                        editor.putBoolean("imperial", true);
                        break;
                    default:
                        editor.putBoolean("imperial", false);
                        break;
                }

                editor.apply();
            }
        };
        imperialButton.setOnClickListener(onClickListener);
        metricButton.setOnClickListener(onClickListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept for use as the preferences context when a button is clicked.
        activity = (SetupWizardActivity)getActivity();

        return inflater.inflate(R.layout.fragment_wizard_setup_metricsys, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupButtons();
    }

}
