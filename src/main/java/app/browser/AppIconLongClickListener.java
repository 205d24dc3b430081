/*
 * Handles a long press on an app icon for one of two host screens. In modes 0 and 1 the host is
 * cast to MoreAppsActivity and shows the app menu for the item, anchored on the icon. Any other
 * mode (the MainActivity constructor always sets 2) resets the host's drag state, gives haptic
 * feedback and scales the icon up, then a TaskRunnable carrying the item id runs when that
 * animation ends. Every branch returns true.
 */
package app.browser;

import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.ImageView;

import app.compat.TaskRunnable;
import app.xapp.XAppItem;
import androidx.appcompat.app.AppCompatActivity;
import wxapp.w.app1.MainActivity;
import wxapp.w.app1.MoreAppsActivity;

public final class AppIconLongClickListener implements View.OnLongClickListener {
    /**
     * Selects the branch in onLongClick, and 0 and 1 act the same; the mode must match the host
     * type, or the cast in onLongClick throws ClassCastException.
     */
    public final int mode;
    public final AppCompatActivity host;
    public final ImageView icon;
    public final XAppItem item;

    public AppIconLongClickListener(MainActivity activity, ImageView icon, XAppItem item) {
        // Fixed at 2 so a MainActivity host always reaches the default branch, which casts it to
        // MainActivity.
        this.mode = 2;
        this.host = activity;
        this.icon = icon;
        this.item = item;
    }

    /**
     * Only modes 0 and 1 fit this host, because any other mode casts the MoreAppsActivity to
     * MainActivity.
     */
    public AppIconLongClickListener(MoreAppsActivity activity, XAppItem item, ImageView icon, int mode) {
        this.mode = mode;
        this.host = activity;
        this.item = item;
        this.icon = icon;
    }

    @Override
    public final boolean onLongClick(View it) {
        ImageView icon = this.icon;
        AppCompatActivity host = this.host;
        XAppItem item = this.item;
        switch (mode) {
            case 0:
                ((MoreAppsActivity) host).showAppMenu(item, icon);
                return true;
            case 1:
                ((MoreAppsActivity) host).showAppMenu(item, icon);
                return true;
            default:
                MainActivity activity = (MainActivity) host;
                // Clearing dragIndex to -1 and dropPosition to NONE before the lift means a new
                // drag starts with no target left over from an earlier one.
                activity.dragIndex = -1;
                activity.dropPosition = DragAction.NONE;
                icon.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                // Lift the icon slightly before the drag starts
                icon.animate().scaleX(1.08f).scaleY(1.08f).translationZ(activity.dpToPx(6)).setDuration(110L)
                    .withEndAction(new TaskRunnable(item.getId(), icon, activity, 1)).start();
                // Returning true consumes the long press, so the view does not also run its
                // ordinary click.
                return true;
        }
    }
}
