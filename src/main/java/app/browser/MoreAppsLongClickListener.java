/*
 * Shows the restore dialog for the item on a long press and returns true, so the press counts as
 * handled and no ordinary click follows.
 */
package app.browser;

import android.view.View;

import app.xapp.XAppItem;
import wxapp.w.app1.MoreAppsActivity;

public final class MoreAppsLongClickListener implements View.OnLongClickListener {
    public final MoreAppsActivity activity;
    public final XAppItem item;

    public MoreAppsLongClickListener(MoreAppsActivity activity, XAppItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final boolean onLongClick(View it) {
        activity.showRestoreDialog(item);
        return true;
    }
}
