/*
 * Settings screen where the user picks which camera-view buttons are shown and how large they are.
 * The screen also cycles through a short usage guide. Each tap goes to SettingControlViewModel,
 * which saves the choice and pushes it into LiveData. The observers then redraw the button's
 * border and accessibility description. The seek bar holds the large-button size as an offset from
 * buttonMinSize, and every progress change resizes all ten preview buttons and saves the size. One
 * main-thread Handler drives two timers: one hides the tooltip and one advances the guide pager.
 */
package kr.co.quadalio.simplelens.ui;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.app.NavUtils;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.widget.ViewPager2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;

import kr.co.quadalio.simplelens.App;
import kr.co.quadalio.simplelens.R;
import kr.co.quadalio.simplelens.databinding.ActivitySettingsControlBinding;
import kr.co.quadalio.simplelens.util.DisplayUtil;
import kr.co.quadalio.simplelens.util.LogUtil;

public class SettingControlActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {

    public static final String TAG = "SettingControlActivity";

    /**
     * Built in onCreate with a factory that hands it the app's PreferenceRepository, so every
     * toggle below is persisted through it.
     */
    SettingControlViewModel viewModel;
    ActivitySettingsControlBinding binding;

    /**
     * Posts to the main looper, so the delayed tooltip and guide messages can touch views
     * directly.
     */
    private final Handler mMainHandler = new MainHandler(this);

    private static final int MIN_SCREEN_WIDTH = 320;
    private static final float LARGE_BUTTON_SIZE = 46.0f;
    private static final float SMALL_BUTTON_SIZE = 36.0f;
    private static final int BUTTON_COUNT = 5;

    /**
     * The message codes are only compared against each other inside MainHandler; each delay is in
     * milliseconds.
     */
    private static final int MSG_HIDE_DESC = 29;
    private static final int MSG_GUIDE = 30;
    private static final int TIME_HIDE_DESC = 10 * 1000;
    private static final int TIME_GUIDE = 5 * 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The binding must be inflated before initLayout and the observers run, since both reach
        // every view through it.
        binding = ActivitySettingsControlBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        setupActionBar();
        viewModel = new ViewModelProvider(this, new ViewModelFactory(((App)getApplication()).getPreferenceRepository())).get(SettingControlViewModel.class);

        // The listeners and the seek bar max are set up before subscribing. LiveData delivers
        // stored values only once the activity starts, so the first delivered size already reaches
        // a bar with its widened max and a listener that applies it.
        initLayout();
        subscribeViewModel();
    }

    private void subscribeViewModel() {
        viewModel.isUseFullScreen.observe(this, aBoolean -> changeButtonBackground(binding.btnFullScreen, aBoolean));

        viewModel.isUseRotateLock.observe(this, aBoolean -> changeButtonBackground(binding.btnRotation, aBoolean));

        viewModel.isUseGallery.observe(this, aBoolean -> changeButtonBackground(binding.btnGallery, aBoolean));

        viewModel.isUseFocus.observe(this, aBoolean -> {
            changeButtonBackground(binding.btnFocus, aBoolean);
        });

        viewModel.isUsePlay.observe(this, aBoolean -> changeButtonBackground(binding.btnPlay, aBoolean));

        viewModel.isUseFlash.observe(this, aBoolean -> {
            changeButtonBackground(binding.btnFlash, aBoolean);
        });

        viewModel.isUseCapture.observe(this, aBoolean -> changeButtonBackground(binding.btnCapture, aBoolean));

        // The bar holds size minus buttonMinSize; a stored size of 30 with minimum 24 sets
        // progress 6. That change fires onProgressChanged, which resizes the buttons. Non-positive
        // sizes are ignored and leave the bar where it is.
        viewModel.largeButtonSize.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                if (integer > 0) {
                    binding.seekButtonSize.setProgress(integer - viewModel.buttonMinSize);
                }
            }
        });

        // After the size, so that the switch listener re-applies the stored size, not the bar's 0.
        viewModel.isUseSameSize.observe(this, aBoolean -> binding.switchSameSize.setChecked(aBoolean));
    }

    private void initLayout() {
        try {
            // The guide pages come from a string array resource; the list is copied into an
            // ArrayList so an entry can be removed.
            ArrayList<String> base = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.use_guide)));
            // Below Android 10 (API 29) the last guide page is dropped.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                base.remove(base.size() -1);
            }

            GuideAdapter adapter = new GuideAdapter(base);
            binding.guideViewPager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
            binding.guideViewPager.setAdapter(adapter);
            binding.guideViewPager.setCurrentItem(0);
            binding.guideViewPager.setUserInputEnabled(true);

            binding.guideViewPager.registerOnPageChangeCallback(viewPageCallback);
            // Passing true schedules the first advance without moving off page 0.
            moveNextGuide(true);
        } catch (Exception e) {
            LogUtil.e(TAG, "initLayout : " + e.getMessage());
        }

        final int smallWidthDp = DisplayUtil.getSmallScreenWidthDp(SettingControlActivity.this);
        final int widthDp = DisplayUtil.getScreenWidthDp(SettingControlActivity.this);

        // Wider screens allow larger buttons: one fifth of the extra width is added per button.
        // For example, 360 dp gives (360 - 320) / 5 = 8, so the max becomes 46 + 8 = 54 dp and the
        // bar max 54 - 24 = 30.
        if (smallWidthDp > MIN_SCREEN_WIDTH) {
            int additional = (smallWidthDp - MIN_SCREEN_WIDTH) / BUTTON_COUNT;
            viewModel.buttonMaxSize += additional;
            binding.seekButtonSize.setMax(viewModel.buttonMaxSize - viewModel.buttonMinSize);
        }

        // When the current width is under 320 dp, the chain headed by btn_gallery is switched to
        // spread-inside, which pins its end buttons to the edges.
        if (widthDp < MIN_SCREEN_WIDTH) {
            ConstraintSet constraintSet = new ConstraintSet();
            ConstraintLayout constraintLayout = findViewById(R.id.layout_control);
            constraintSet.clone(constraintLayout);
            constraintSet.setHorizontalChainStyle(R.id.btn_gallery, ConstraintSet.CHAIN_SPREAD_INSIDE);
            constraintSet.applyTo(constraintLayout);
        }

        setOnClickListener();
        binding.seekButtonSize.setOnSeekBarChangeListener(this);
        // Toggling the switch saves the flag first and then re-applies the bar's current size, so
        // the small buttons switch at once between scaled and equal size.
        binding.switchSameSize.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                viewModel.setUseSameSizeButton(isChecked);
                changeButtonSize(binding.seekButtonSize.getProgress() + viewModel.buttonMinSize);
            }
        });
    }

    private void setOnClickListener() {
        binding.layoutDefaultButton.setOnClickListener(this);
        binding.btnFullScreen.setOnClickListener(this);
        binding.btnGallery.setOnClickListener(this);
        binding.btnFocus.setOnClickListener(this);
        binding.btnPlay.setOnClickListener(this);
        binding.btnFlash.setOnClickListener(this);
        binding.btnCapture.setOnClickListener(this);
        binding.btnZoomIn.setOnClickListener(this);
        binding.btnZoomOut.setOnClickListener(this);
        binding.btnRotation.setOnClickListener(this);
        binding.btnSettings.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        // Resets the toggles through the ViewModel, which does not touch the size. Progress 22
        // restores it: 24 + 22 = 46 dp, the default large size, which onProgressChanged then
        // saves.
        if (id == R.id.layout_default_button) {
            viewModel.setDefaultValue();
            binding.seekButtonSize.setProgress(22);
        } else if (id == R.id.btn_zoom_out) {
            changeProgress(false);
        } else if (id == R.id.btn_zoom_in) {
            changeProgress(true);
        } else if (id == R.id.btn_gallery) {
            viewModel.toggleUseGalleryButton();
            showTooltip(id, R.drawable.ic_gallery, R.string.tooltip_gallery);
        } else if (id == R.id.btn_focus) {
            // An unsupported feature still goes through the toggle after the warning, but the
            // ViewModel forces it off, so it stays inactive.
            if (!viewModel.isSupportAutoFocus) {
                showMessage(R.string.acc_setting_unsupport_focus);
            }
            viewModel.toggleUseFocusButton();
            showTooltip(id, R.drawable.ic_focus, R.string.tooltip_focus);
        } else if (id == R.id.btn_play) {
            viewModel.toggleUsePlayButton();
            showTooltip(id, R.drawable.ic_pause, R.string.tooltip_pause);
        } else if (id == R.id.btn_flash) {
            if (!viewModel.isSupportFlash) {
                showMessage(R.string.acc_setting_unsupport_flash);
            }
            viewModel.toggleUseFlashButton();
            showTooltip(id, R.drawable.ic_flash_on, R.string.tooltip_flash);
        } else if (id == R.id.btn_capture) {
            viewModel.toggleUseSaveButton();
            showTooltip(id, R.drawable.ic_save, R.string.tooltip_capture);
        } else if (id == R.id.btn_full_screen) {
            viewModel.toggleUseFullScreenButton();
            showTooltip(id, R.drawable.ic_fullscreen, R.string.tooltip_full_screen);
        } else if (id == R.id.btn_rotation) {
            viewModel.toggleUseRotateLockButton();
            showTooltip(id, R.drawable.ic_rotation_lock, R.string.tooltip_rotate);
        } else if (id == R.id.btn_settings) {
            // The settings button cannot be toggled; tapping it only explains it.
            showTooltip(R.id.btn_settings, R.drawable.ic_settings, R.string.tooltip_setting);
        }
    }

    /**
     * Moves the bar one step, kept within 0 and the bar max; the resulting progress change resizes
     * and saves.
     */
    private void changeProgress(boolean plus) {
        int progress = binding.seekButtonSize.getProgress();

        if (plus) {
            if (progress < binding.seekButtonSize.getMax())
                binding.seekButtonSize.setProgress(progress + 1);
        } else {
            if (progress > 0)
                binding.seekButtonSize.setProgress(progress - 1);
        }
    }

    /**
     * Runs for user drags and for programmatic setProgress alike, since fromUser is ignored.
     * Observer updates and the reset button therefore also resize and persist.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        changeButtonSize(progress + viewModel.buttonMinSize);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) { }

    /**
     * Only ImageButtons are restyled; any other view is left unchanged and gets no description
     * update.
     */
    private void changeButtonBackground(View view, boolean isUse) {
        if (!(view instanceof ImageButton)) return;

        if (isUse) {
            view.setBackgroundResource(R.drawable.circle_border_active);
        } else {
            view.setBackgroundResource(R.drawable.circle_border_inactive);
        }

        changeButtonDescription(view, isUse);
    }

    /**
     * Saves the size, then applies it in pixels. The five large buttons take the size itself. The
     * five small ones keep the 36:46 ratio unless same-size is on; a 30 dp size gives (30 / 46) *
     * 36 = 23.47, truncated to 23 dp. A null same-size value counts as off.
     */
    private void changeButtonSize(int size) {
        viewModel.changeLargeButtonSize(size);
        int large = DisplayUtil.dpToPx(size);
        int small = (viewModel.isUseSameSize.getValue() != null && viewModel.isUseSameSize.getValue()) ? large : DisplayUtil.dpToPx((int) ((size / LARGE_BUTTON_SIZE) * SMALL_BUTTON_SIZE));

        changeViewSize(large, binding.btnGallery);
        changeViewSize(large, binding.btnFlash);
        changeViewSize(large, binding.btnPlay);
        changeViewSize(large, binding.btnFocus);
        changeViewSize(large, binding.btnCapture);

        changeViewSize(small, binding.btnZoomIn);
        changeViewSize(small, binding.btnZoomOut);
        changeViewSize(small, binding.btnFullScreen);
        changeViewSize(small, binding.btnRotation);
        changeViewSize(small, binding.btnSettings);
    }
    /**
     * Negative sizes and views without layout params are skipped; width and height are set equal,
     * keeping the buttons square.
     */
    private void changeViewSize(int size, View view) {
        if (size < 0 || view == null) return;

        ViewGroup.LayoutParams params =  view.getLayoutParams();
        if (params != null) {
            params.width = size;
            params.height = size;

            view.setLayoutParams(params);
        }
    }

    /**
     * Play always gets its active description whatever its state; ids not listed here get an empty
     * description.
     */
    private void changeButtonDescription(View view, boolean isUse) {
        int id = view.getId();
        String desc = "";

        if (id == R.id.btn_flash) {
            desc = getString(isUse ? R.string.acc_setting_flash_active : R.string.acc_setting_flash_inactive);
        } else if (id == R.id.btn_focus) {
            desc = getString(isUse ? R.string.acc_setting_focus_active : R.string.acc_setting_focus_inactive);
        } else if (id == R.id.btn_play) {
            desc = getString(R.string.acc_setting_play_active);
        } else if (id == R.id.btn_gallery) {
            desc = getString(isUse ? R.string.acc_setting_gallery_active : R.string.acc_setting_gallery_inactive);
        } else if (id == R.id.btn_capture) {
            desc = getString(isUse ? R.string.acc_setting_save_active : R.string.acc_setting_save_inactive);
        } else if (id == R.id.btn_full_screen) {
            desc = getString(isUse ? R.string.acc_setting_hide_active : R.string.acc_setting_hide_inactive);
        } else if (id == R.id.btn_rotation) {
            desc = getString(isUse ? R.string.acc_setting_rotate_active : R.string.acc_setting_rotate_inactive);
        }
        view.setContentDescription(desc);
    }

    /**
     * Any pending hide is cancelled before re-showing, so each tap restarts the 10 second timer
     * instead of the earlier one hiding the new tooltip.
     */
    private void showTooltip(int id, int iconId, int msgId) {
        removeMessage(MSG_HIDE_DESC);
        try {
            binding.layoutDesc.setVisibility(View.VISIBLE);

            binding.ivDesc.setImageResource(iconId);
            binding.tvDesc.setText(msgId);

            sendMessage(MSG_HIDE_DESC, TIME_HIDE_DESC, false);
        } catch (Exception e) { }
    }

    private void showMessage(int msgId) {
        Toast.makeText(this, msgId, Toast.LENGTH_LONG).show();
    }

    /**
     * Pending messages are cleared so neither timer reaches the binding after destruction.
     */
    @Override
    protected void onDestroy() {
        removeMessage(MSG_HIDE_DESC);
        removeMessage(MSG_GUIDE);

        if (viewPageCallback != null) {
            binding.guideViewPager.unregisterOnPageChangeCallback(viewPageCallback);
        }
        super.onDestroy();
    }

    // App Bar 위젯
    private void setupActionBar() {
        // 홈 버튼을 표시
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            NavUtils.navigateUpFromSameTask(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Holds the activity only weakly. A message that arrives after the activity is collected is
     * dropped.
     */
    private static class MainHandler extends Handler {
        private final WeakReference<SettingControlActivity> mActivity;

        public MainHandler(SettingControlActivity activity) {
            super(Looper.getMainLooper());
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            SettingControlActivity activity = mActivity.get();
            if (activity ==  null) return;

            switch (msg.what) {
                case MSG_HIDE_DESC:
                    activity.binding.layoutDesc.setVisibility(View.INVISIBLE);
                    break;

                case MSG_GUIDE:
                    activity.moveNextGuide(false);
                    break;
            }
        }
    }

    /**
     * Every override only forwards to the base class, so registering it changes no pager
     * behaviour.
     */
    ViewPager2.OnPageChangeCallback viewPageCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            super.onPageScrollStateChanged(state);
        }
    };

    /**
     * Advances one page and wraps after the last; with 4 pages the order is 0, 1, 2, 3, 0. Each
     * call schedules the next one, so the cycle repeats every 5 seconds until onDestroy removes
     * the message. Without an adapter nothing is scheduled.
     */
    public void moveNextGuide(boolean start) {
        if (binding.guideViewPager.getAdapter() == null) return;

        if (!start) {
            int next = binding.guideViewPager.getCurrentItem();
            if (next < binding.guideViewPager.getAdapter().getItemCount() - 1) next++;
            else next = 0;
            binding.guideViewPager.setCurrentItem(next);
        }
        sendMessage(MSG_GUIDE, TIME_GUIDE, false);
    }

    /**
     * With remove set, any pending message of the same code is cleared first; a delay of zero or
     * less posts at once.
     */
    public void sendMessage(int what, int delayMillis, boolean remove) {
        if (remove && mMainHandler.hasMessages(what)) {
            mMainHandler.removeMessages(what);
        }

        if (delayMillis > 0) {
            mMainHandler.sendEmptyMessageDelayed(what, delayMillis);
        } else {
            mMainHandler.sendEmptyMessage(what);
        }
    }

    public void removeMessage(int what) {
        if (mMainHandler.hasMessages(what)) {
            mMainHandler.removeMessages(what);
        }
    }

}
