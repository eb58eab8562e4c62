package cn.soldedor.android.cet4.pro.activity;

import android.content.DialogInterface;

final class NoopDialogListener implements DialogInterface.OnClickListener {
    final QuickSearchActivity activity;

    NoopDialogListener(QuickSearchActivity quickSearchActivity) {
        this.activity = quickSearchActivity;
    }

    /**
     * Does nothing; the click itself leaves the dialog to its default handling.
     */
    public void onClick(DialogInterface dialog, int which) {
    }
}
