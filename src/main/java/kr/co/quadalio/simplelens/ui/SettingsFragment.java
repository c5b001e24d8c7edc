/*
 * Shows the settings screen from an XML preference resource and routes clicks on its entries. Once
 * the view exists, it fetches the app's preference repository and puts the build's version name
 * under the version entry. It then registers itself as the click listener for the version, screen,
 * review and share entries, and reveals the review entry for users who have run the app often
 * without errors. Clicks are dispatched by key to opening the control screen, the store review
 * page or a share intent.
 */
package kr.co.quadalio.simplelens.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import kr.co.quadalio.simplelens.App;
import kr.co.quadalio.simplelens.BuildConfig;
import kr.co.quadalio.simplelens.R;
import kr.co.quadalio.simplelens.repository.PreferenceRepository;
import kr.co.quadalio.simplelens.util.LogUtil;

/**
 *
 * 설정 제어 Fragment.
 *
 */
public class SettingsFragment extends PreferenceFragmentCompat implements Preference.OnPreferenceClickListener {

    public static final String TAG = "SettingsFragment";

    /**
     * Each key has to match a key in R.xml.settings_pref; findPreference returns null for a
     * missing key, so every lookup below is null-checked.
     */
    private static final String KEY_VERSION = "key_app_version";
    private static final String KEY_SCREEN = "key_screen";
    private static final String KEY_FREE_DAY = "key_free_day";
    private static final String KEY_REVIEW = "key_review";
    private static final String KEY_SHARE = "key_share";
    private static final String KEY_PRO_VER = "key_pro_version";

    /**
     * Stays null when the lookup in onViewCreated throws, and then the review entry is never
     * revealed.
     */
    private PreferenceRepository repository;

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Builds the preference tree that the findPreference calls in onViewCreated depend on, so
        // it has to run before them.
        addPreferencesFromResource(R.xml.settings_pref);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getPreferenceManager().setSharedPreferencesName("USER_PREFERENCE");
        getPreferenceManager().setSharedPreferencesMode(Context.MODE_PRIVATE);

        // The cast to App throws if the Application is another type; the failure is only logged
        // and the screen still gets set up.
        try {
            repository = ((App) requireActivity().getApplication()).getPreferenceRepository();
        } catch (Exception e) {
            LogUtil.w(TAG, "onViewCreated : getPreferenceRepository " + e.getMessage());
        }

        Preference preference = findPreference(KEY_VERSION);
        if (preference != null) {
            // The version summary is the build's version name. It is not read from the installed
            // package.
            preference.setSummary(BuildConfig.VERSION_NAME);
            preference.setOnPreferenceClickListener(this);
        }
        Preference prefSub = findPreference(KEY_SCREEN);
        if (prefSub != null) {
            prefSub.setOnPreferenceClickListener(this);
        }

        Preference prefReview = findPreference(KEY_REVIEW);
        if (prefReview != null) {
            prefReview.setOnPreferenceClickListener(this);
            // Only reveals the entry and never hides it, so otherwise the visibility from the XML
            // stays. For example, 6 runs with 0 errors shows it, while 5 runs or any recorded
            // error leaves it as it was.
            if (repository != null && repository.getAppRunCount() > 5 && repository.getErrorCount() < 1) {
                LogUtil.d(TAG, "" + repository.getAppRunCount());
                prefReview.setVisible(true);
            }
        }

        Preference prefShare = findPreference(KEY_SHARE);
        if (prefShare != null) {
            prefShare.setOnPreferenceClickListener(this);
        }
    }

    @Override
    public boolean onPreferenceClick(@NonNull Preference preference) {
        // A null or empty key returns false, so the click is reported as unhandled.
        if (TextUtils.isEmpty(preference.getKey())) {
            return false;
        }
        String strKey = preference.getKey();
        if (KEY_SCREEN.equals(strKey)) {
            startActivity(new Intent(requireActivity(), SettingControlActivity.class));
        } else if (KEY_REVIEW.equals(strKey)) {
            moveReview();
        } else if (KEY_SHARE.equals(strKey)) {
            moveShare();
        } else if (KEY_VERSION.equals(strKey)) {

        }

        // Every non-empty key reports the click as handled, including the version entry and keys
        // that match no branch.
        return true;
    }

    private void moveReview() {
        try {
            // Targets the store app directly through a market: URI. If that app is missing,
            // startActivity throws ActivityNotFoundException and the catch falls back to the web
            // page.
            Uri uri = Uri.parse("market://details?id=" + requireActivity().getPackageName());
            Intent goToMarket = new Intent();
            goToMarket.setAction(Intent.ACTION_VIEW);
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            goToMarket.setPackage("com.android.vending");
            goToMarket.setData(uri);
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            LogUtil.e(TAG, "[moveReview] ActivityNotFoundException: " + e.getMessage());
            try {
                // Play Store is missing: open the store page in any app that can show it
                String link = "http://play.google.com/store/apps/details?id=";
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link + requireActivity().getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (Exception e1) {

            }
        }
    }

    private void moveShare() {
        try {
            Intent i = new Intent();
            i.setAction(Intent.ACTION_SEND);
            // The shared text is the app name, " : ", then the store details URL with this package
            // name appended.
            String appurl = "http://play.google.com/store/apps/details?id=" +
                    requireActivity().getPackageName();
            String text = getString(R.string.app_name) + " : " + appurl;
            i.putExtra(Intent.EXTRA_TEXT, text);
            i.setType("text/plain");
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        } catch (ActivityNotFoundException e) {
            LogUtil.e(TAG, "[moveShare] ActivityNotFoundException: " + e.getMessage());
        }
    }

    /**
     * Opens the developer page only in the store app, because of setPackage. Without that app, it
     * only logs the failure.
     */
    private void moveDeveloper() {
        try {

            Intent i = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/dev?id=DEVELOPER_ID"));
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            i.setPackage("com.android.vending");
            startActivity(i);
        } catch (ActivityNotFoundException e) {
            LogUtil.e(TAG, "[moveDeveloper] ActivityNotFoundException: " + e.getMessage());
        }
    }

}
