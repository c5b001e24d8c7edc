/*
 * Shows the settings screen. It inflates its layout through view binding and places a
 * SettingsFragment in the settings_fragment container. It also turns the action bar's home button
 * into an Up arrow that goes back to the parent activity.
 */
package kr.co.quadalio.simplelens.ui;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NavUtils;

import kr.co.quadalio.simplelens.R;
import kr.co.quadalio.simplelens.databinding.ActivitySettingsBinding;

/**
 * Settings screen: hosts SettingsFragment under an action bar with Up.
 */
public class SettingsActivity extends AppCompatActivity {

    ActivitySettingsBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivitySettingsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        setupActionBar();

        // Only on a fresh start. After recreation the fragment manager restores the fragment
        // itself, and replacing it again would throw away that restored state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.settings_fragment, SettingsFragment.newInstance())
                    .commit();
        }
    }

    // App Bar 위젯
    private void setupActionBar() {
        // 홈 버튼을 표시
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar returns null when the theme has no action bar, and in that case the
        // Up arrow is simply not shown.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Starts the parent activity declared for this one and finishes this screen, so the Up
            // arrow does not stack a second copy.
            NavUtils.navigateUpFromSameTask(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
