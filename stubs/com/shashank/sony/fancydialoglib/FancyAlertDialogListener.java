// Stand-in for FancyAlertDialog's button listener (com.shashank.sony.fancydialoglib.FancyAlertDialogListener).
package com.shashank.sony.fancydialoglib;

public interface FancyAlertDialogListener {
    void OnClick();
}
