/*
 * Shows the latest compass sensor accuracy on the wizard's calibration page as a label, a progress
 * value from 0 to 3 and a matching colour. Values arrive in two ways.
 * SetupWizardActivity.accuracyChanged pushes them through showAccuracy, and when the view is first
 * created they are read from the activity's cached lastAccuracy string.
 */
package gps.compass.setupwizard.pages;

import android.graphics.PorterDuff;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import gps.compass.R;
import gps.compass.setupwizard.SetupWizardActivity;

public class AccuracyFragment extends Fragment {

    /**
     * Taken in onCreateView. The cast assumes the page is hosted by SetupWizardActivity.
     */
    private SetupWizardActivity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View wizardPage = inflater.inflate(R.layout.fragment_wizard_calibrate, container, false);

        activity = (SetupWizardActivity)getActivity();
        return wizardPage;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Replays a report that arrived before this view existed, when showAccuracy could not have
        // drawn it. Null means no report has arrived yet.
        if (activity.lastAccuracy != null) {
            int accuracy = Integer.parseInt(activity.lastAccuracy);
            showAccuracy(accuracy);
        }
    }

    public void showAccuracy(int accuracy) {
        // Returns without effect before the view exists or after it is destroyed, since the label
        // and bar live in it.
        if (getView() != null) {

            TextView text = getView().findViewById(R.id.accuracyTv);
            ProgressBar progressBar = getView().findViewById(R.id.progress);
            // The defaults match the unreliable case, so any value outside the four sensor
            // statuses is shown as unreliable with progress 0.
            String str = getString(R.string.unreliable);
            int progress = 0;
            int color = getResources().getColor(R.color.accuracy_unreliable);
            switch (accuracy) {
                case SensorManager.SENSOR_STATUS_UNRELIABLE:
                    str = getString(R.string.unreliable);
                    progress = 0;
                    color = getResources().getColor(R.color.accuracy_unreliable);
                    break;
                case SensorManager.SENSOR_STATUS_ACCURACY_LOW:
                    str = getString(R.string.low);
                    progress = 1;
                    color = getResources().getColor(R.color.accuracy_low);
                    break;
                case SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM:
                    str = getString(R.string.medium);
                    progress = 2;
                    color = getResources().getColor(R.color.accuracy_medium);
                    break;
                case SensorManager.SENSOR_STATUS_ACCURACY_HIGH:
                    str = getString(R.string.high);
                    progress = 3;
                    color = getResources().getColor(R.color.accuracy_high);
                    break;
            }

            progressBar.setProgress(progress);
            // MULTIPLY tints the bar with the same colour as the label. Progress steps follow the
            // status order; for example, medium gives 2.
            progressBar.getProgressDrawable().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
            text.setText(str);
            text.setTextColor(color);
        }
    }

}
