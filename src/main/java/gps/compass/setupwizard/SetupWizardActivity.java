/*
 * Runs a three-page first-run wizard (theme, unit system, sensor accuracy) in a ViewPager with tab
 * indicators and previous, next and finish buttons. Each page change calls updateButtons, which
 * swaps next for finish on the last page and disables previous on the first. Sensor accuracy
 * reports arrive through accuracyChanged. Each report is pushed to the accuracy page when that
 * page is known, and is also cached in lastAccuracy for when the page's view appears. Finish
 * stores the "initialSetup" flag in default shared preferences, finishes this activity and those
 * below it with the same affinity, and starts MainActivity.
 */
package gps.compass.setupwizard;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import gps.compass.CompassActivity;
import gps.compass.MainActivity;
import gps.compass.R;
import gps.compass.setupwizard.pages.AccuracyFragment;
import gps.compass.setupwizard.pages.MetricSystemFragment;
import gps.compass.setupwizard.pages.ThemeFragment;

import java.util.ArrayList;
import java.util.List;

public class SetupWizardActivity extends CompassActivity {

    private ViewPager viewPager;
    private SetupPagerAdapter pagerAdapter;

    private Button nextButton;
    private Button prevButton;
    private Button finishButton;
    /**
     * Holds the latest accuracy as a decimal string. It is null until the first report, and
     * AccuracyFragment checks for that before parsing it.
     */
    public String lastAccuracy;

    /**
     * Set either in onCreate or by onAttachFragment. It may point to a page whose view does not
     * exist yet, so showAccuracy must tolerate that.
     */
    private AccuracyFragment accuracyFragment;

    /**
     * Enables both buttons first, then narrows them down. With 3 pages, pos 2 shows finish instead
     * of next, and pos 0 disables previous. This runs only on page changes, so the first page's
     * state comes from onCreate and the layout.
     */
    private void updateButtons(int pos) {
        nextButton.setEnabled(true);
        prevButton.setEnabled(true);

        if (pagerAdapter.getCount() - 1 == pos) {
            nextButton.setVisibility(View.GONE);
            finishButton.setVisibility(View.VISIBLE);
        } else {
            nextButton.setVisibility(View.VISIBLE);
            finishButton.setVisibility(View.GONE);
        }

        if (pos == 0) {
            prevButton.setEnabled(false);
        }
    }

    @Override
    public int accuracyChanged(int accuracy) {
        if (accuracyFragment != null) {
            accuracyFragment.showAccuracy(accuracy);
        }
        // remembered so the accuracy page can show it once its view is created
        lastAccuracy = String.valueOf(accuracy);
        return super.accuracyChanged(accuracy);
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // Captures the page instance the fragment manager attaches, including one restored after
        // recreation, so accuracyChanged updates the page actually shown.
        if (fragment instanceof AccuracyFragment) accuracyFragment = (AccuracyFragment) fragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView, so the inflated views take it.
        setTheme(R.style.DarkTheme);
        setContentView(R.layout.activity_setup_wizard);

        // Kept as a field so accuracy updates can reach this page directly; a page restored after
        // the activity is recreated is already set by onAttachFragment.
        if (accuracyFragment == null) accuracyFragment = new AccuracyFragment();

        // List order fixes page order: theme, unit system, accuracy. The accuracy page is
        // therefore last and carries the finish button.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new ThemeFragment());
        fragments.add(new MetricSystemFragment());
        fragments.add(accuracyFragment);

        viewPager = findViewById(R.id.wizardVp);
        pagerAdapter = new SetupPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);

        TabLayout tabLayout = findViewById(R.id.tabLayout);
        // Passing true makes the tabs rebuild when the pager's adapter or its data changes.
        tabLayout.setupWithViewPager(viewPager, true);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int pos) {
                updateButtons(pos);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        prevButton = findViewById(R.id.prevBtn);
        nextButton = findViewById(R.id.nextBtn);
        finishButton = findViewById(R.id.finishBtn);

        // updateButtons runs only on page changes, so previous is disabled here for the starting
        // first page.
        prevButton.setEnabled(false);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click moves one page, and onPageSelected then updates the buttons for the
                // new position.
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            }
        });
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
            }
        });
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // apply updates the preferences in memory at once and writes them to disk in the
                // background.
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                editor.putBoolean("initialSetup", true);
                editor.apply();
                // If finishAffinity throws, only this activity is finished. Either way,
                // MainActivity is started next.
                try {
                    finishAffinity();
                } catch (Exception e) {
                    finish();
                }
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
            }
        });

    }

}
