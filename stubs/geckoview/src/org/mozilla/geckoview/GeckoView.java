// Stand-in for GeckoView's API: holds only the members this app calls, and renders nothing.
package org.mozilla.geckoview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The view a session is shown in. It draws nothing; it only holds the attached session. */
public class GeckoView extends FrameLayout {
    private GeckoSession session;

    public GeckoView(Context context) {
        super(context);
    }

    public GeckoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Attaches a session, opening it on the default runtime if it is not open yet, as GeckoView does. */
    public void setSession(GeckoSession session) {
        if (!session.isOpen()) {
            session.open(GeckoRuntime.getDefault(getContext()));
        }
        this.session = session;
    }

    /** Detaches the session and returns it, or null if none was attached. */
    public GeckoSession releaseSession() {
        GeckoSession released = session;
        session = null;
        return released;
    }

    public GeckoSession getSession() {
        return session;
    }

    /** A blank (white) picture of the view's size, at least 1x1, since nothing is rendered. */
    public GeckoResult<Bitmap> capturePixels() {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()),
                Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        return GeckoResult.fromValue(bitmap);
    }
}
