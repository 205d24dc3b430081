/*
 * Routes a tap on an app entry to MoreAppsActivity: mode 1 opens the app, while mode 0 and every
 * other mode show the restore dialog for the item. The tapped view is not used.
 */
package app.browser;

import android.view.View;

import app.xapp.XAppItem;
import wxapp.w.app1.MoreAppsActivity;

public final class MoreAppsClickListener implements View.OnClickListener {
    public final int mode;
    public final MoreAppsActivity activity;
    public final XAppItem item;

    public MoreAppsClickListener(MoreAppsActivity activity, XAppItem item, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onClick(View it) {
        XAppItem item = this.item;
        MoreAppsActivity activity = this.activity;
        switch (mode) {
            case 0:
                activity.showRestoreDialog(item);
                return;
            case 1:
                activity.openApp(item);
                return;
            // An unknown mode falls back to the restore dialog, so it never opens an app.
            default:
                activity.showRestoreDialog(item);
                return;
        }
    }
}
