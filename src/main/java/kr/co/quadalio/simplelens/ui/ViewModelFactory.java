/*
 * Supplies ViewModelProvider with the screen view models, passing the one repository it was built
 * with to those that take it.
 */
package kr.co.quadalio.simplelens.ui;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import kr.co.quadalio.simplelens.repository.PreferenceRepository;

public class ViewModelFactory implements ViewModelProvider.Factory {
    private final PreferenceRepository preferenceRepository;

    public ViewModelFactory(PreferenceRepository preferenceRepository) {
        this.preferenceRepository = preferenceRepository;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // isAssignableFrom is true when the requested class equals the concrete class or is a
        // supertype of it. The checks run in order, and a class matching none throws
        // IllegalArgumentException.
        if (modelClass.isAssignableFrom(ScanViewModel.class)) {
            return (T) new ScanViewModel(preferenceRepository);
        } else if (modelClass.isAssignableFrom(SettingsViewModel.class)) {
            return (T) new SettingsViewModel();
        } else if (modelClass.isAssignableFrom(SettingControlViewModel.class)) {
            return (T) new SettingControlViewModel(preferenceRepository);
        }
        throw new IllegalArgumentException("Unknown ViewModel class");
    }
}
