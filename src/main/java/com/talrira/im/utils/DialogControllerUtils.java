/*
 * Shows at most one fingerprint authentication dialog at a time, held in a static field.
 */
package com.talrira.im.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.talrira.im.R;
import com.talrira.im.utils.fingerprints.FingerprintUtils;

public class DialogControllerUtils {

    private static Dialog mDialog = null;

    public static void showFingerprintAuthModal(Context context, FingerprintUtils.OnCancelListener cancelListener) {
        // A new dialog is built only when none exists, the stored one is not showing, or its owner
        // activity is destroyed. Otherwise the call does nothing and the new cancelListener is
        // never attached.
        if (mDialog == null || !mDialog.isShowing()
                || (mDialog.getOwnerActivity() != null && mDialog.getOwnerActivity().isDestroyed())) {
            mDialog = new Dialog(context);
            mDialog.setContentView(R.layout.dialog_fingerprint_auth);
            mDialog.setCancelable(true);
            // On cancel the field is cleared before the caller's listener runs, so that listener
            // can open a fresh dialog.
            mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    mDialog.hide();
                    mDialog.dismiss();
                    mDialog = null;
                    cancelListener.onCancel(dialogInterface);
                }
            });
            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    // The identity check keeps a late dismiss of an older dialog from clearing a
                    // newer one stored in the field.
                    if (mDialog == dialogInterface) {
                        mDialog = null;
                    }
                }
            });
            mDialog.show();
        }
    }
}
