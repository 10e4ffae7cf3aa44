/*
 * Routes clicks on a dialog's cancel and confirm views to one static listener, passing along the
 * AlertDialog that each click listener was built with.
 */
package com.evvinix.common.lib.utils;

import android.app.AlertDialog;
import android.view.View;

/**
 * The two buttons of the confirm dialog hand their click to the one listener set here.
 */
public class AlertDialogUtils {

    /**
     * Shared by every dialog: assigning it changes the target of all click listeners already
     * created, and while it is null clicks do nothing.
     */
    public static OnButtonClickListener onButtonClickListener;

    public interface OnButtonClickListener {
        void onCancelClick(AlertDialog dialog);

        void onConfirmClick(AlertDialog dialog);
    }

    public static class TvCancelListener implements View.OnClickListener {
        public final AlertDialog dialog;

        public TvCancelListener(AlertDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            if (onButtonClickListener != null) {
                onButtonClickListener.onCancelClick(dialog);
            }
        }
    }

    public static class TvConfirmListener implements View.OnClickListener {
        public final AlertDialog dialog;

        public TvConfirmListener(AlertDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            if (onButtonClickListener != null) {
                onButtonClickListener.onConfirmClick(dialog);
            }
        }
    }
}
