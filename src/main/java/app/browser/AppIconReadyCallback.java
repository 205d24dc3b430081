package app.browser;

import android.view.View;
import android.widget.ImageView;

import app.common.UnitValue;
import app.xapp.AppItem;
import callbacks.Callback;
import wxapp.w.app1.MoreAppsActivity;

/**
 * When invoked, this callback queues the icon update on the icon view instead of running it in
 * place.
 */
public final class AppIconReadyCallback implements Callback {
    public final ImageView icon;
    public final MoreAppsActivity activity;
    public final AppItem item;

    public AppIconReadyCallback(ImageView icon, MoreAppsActivity activity, AppItem item) {
        this.icon = icon;
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final Object call() {
        View view = this.icon;
        AppItem item = this.item;
        MoreAppsActivity activity = this.activity;
        // View.post runs the task on the view's UI thread, so call() itself does not have to run
        // there.
        view.post(new MultiTaskRunnable(activity, view, item, 5));

        return UnitValue.INSTANCE;
    }
}
