// Stand-in for FancyAlertDialog (com.shashank.sony.fancydialoglib, 0.x/1.x Builder API): build() creates and
// shows an AlertDialog with the title, message and two buttons (texts, colour-resource backgrounds, listeners).
package com.shashank.sony.fancydialoglib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import androidx.core.content.ContextCompat;

public class FancyAlertDialog {
    public static class Builder {
        private final Activity activity;
        private String title;
        private String message;
        private String positiveBtnText = "OK";
        private String negativeBtnText = "Cancel";
        private int positiveBtnBackground;
        private int negativeBtnBackground;
        private boolean cancellable = true;
        private FancyAlertDialogListener positiveListener;
        private FancyAlertDialogListener negativeListener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveBtnText(String text) {
            this.positiveBtnText = text;
            return this;
        }

        public Builder setNegativeBtnText(String text) {
            this.negativeBtnText = text;
            return this;
        }

        /** The colour is a colour resource id. */
        public Builder setPositiveBtnBackground(int colorRes) {
            this.positiveBtnBackground = colorRes;
            return this;
        }

        /** The colour is a colour resource id. */
        public Builder setNegativeBtnBackground(int colorRes) {
            this.negativeBtnBackground = colorRes;
            return this;
        }

        public Builder isCancellable(boolean cancellable) {
            this.cancellable = cancellable;
            return this;
        }

        public Builder OnPositiveClicked(FancyAlertDialogListener listener) {
            this.positiveListener = listener;
            return this;
        }

        public Builder OnNegativeClicked(FancyAlertDialogListener listener) {
            this.negativeListener = listener;
            return this;
        }

        public AlertDialog build() {
            // A plain platform AlertDialog with default styling, unlike the library's own dialog
            // layout with an icon and animation.
            AlertDialog dialog = new AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setMessage(message)
                    .setCancelable(cancellable)
                    .setPositiveButton(positiveBtnText, click(positiveListener))
                    .setNegativeButton(negativeBtnText, click(negativeListener))
                    .create();
            dialog.show();
            if (positiveBtnBackground != 0) {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setBackgroundColor(ContextCompat.getColor(activity, positiveBtnBackground));
            }
            if (negativeBtnBackground != 0) {
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setBackgroundColor(ContextCompat.getColor(activity, negativeBtnBackground));
            }
            return dialog;
        }

        private static DialogInterface.OnClickListener click(final FancyAlertDialogListener listener) {
            return new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (listener != null) {
                        listener.OnClick();
                    }
                }
            };
        }
    }
}
