/*
 * Dialog button handler that calls MoreAppsActivity.restoreApp for the item, passing false for
 * mode 0 and true for every other mode. The dialog and the pressed button are not read, so the
 * mode alone decides the flag.
 */
package app.browser;

import android.content.DialogInterface;

import app.xapp.XAppItem;
import wxapp.w.app1.MoreAppsActivity;

public final class MoreAppsConfirmListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final MoreAppsActivity activity;
    public final XAppItem item;

    public MoreAppsConfirmListener(MoreAppsActivity activity, XAppItem item, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        XAppItem item = this.item;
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
