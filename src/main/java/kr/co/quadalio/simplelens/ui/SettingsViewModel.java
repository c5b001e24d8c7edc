/*
 * Holds two public boolean flags, autofocus and flash support, both starting false.
 */
package kr.co.quadalio.simplelens.ui;

import androidx.lifecycle.ViewModel;

public class SettingsViewModel extends ViewModel {
    public boolean isSupportAutoFocus = false;
    public boolean isSupportFlash = false;
}
