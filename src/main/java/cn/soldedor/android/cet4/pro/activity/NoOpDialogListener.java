package cn.soldedor.android.cet4.pro.activity;

import android.content.DialogInterface;

final class NoOpDialogListener implements DialogInterface.OnClickListener {
    final DictionaryActivity activity;

    NoOpDialogListener(DictionaryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
    }
}
