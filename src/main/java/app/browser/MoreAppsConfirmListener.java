package app.browser;

import android.content.DialogInterface;

import app.xapp.AppItem;
import wxapp.w.app1.MoreAppsActivity;

/**
 * Dialog button handler that restores the item. Mode 0 passes false to restoreApp; every other
 * mode passes true.
 */
public final class MoreAppsConfirmListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final MoreAppsActivity activity;
    public final AppItem item;

    public MoreAppsConfirmListener(MoreAppsActivity activity, AppItem item, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AppItem item = this.item;
        MoreAppsActivity activity = this.activity;
        switch (mode) {
            case 0:
                activity.restoreApp(item, false);
                return;
            default:
                activity.restoreApp(item, true);
                return;
        }
    }
}
