package app.browser;

import android.view.View;
import android.widget.ImageView;

import app.xapp.XAppItem;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import wxapp.w.app1.MoreAppsActivity;

/**
 * When invoked, this callback queues the icon update on the icon view instead of running it in
 * place.
 */
public final class AppIconReadyCallback implements Function0<Unit> {
    public final ImageView icon;
    public final MoreAppsActivity activity;
    public final XAppItem item;

    public AppIconReadyCallback(ImageView icon, MoreAppsActivity activity, XAppItem item) {
        this.icon = icon;
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final Unit invoke() {
        View view = this.icon;
        XAppItem item = this.item;
        MoreAppsActivity activity = this.activity;
        // View.post runs the task on the view's UI thread, so invoke() itself does not have to run
        // there.
        view.post(new MultiTaskRunnable(activity, view, item, 5));

        return Unit.INSTANCE;
    }
}
