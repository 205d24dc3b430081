/*
 * Background task with three modes whose untyped arguments are cast according to the mode. Mode 0
 * fetches the Google config and posts a UiUpdateTask with it, the flag and the earlier config to
 * the LoginActivity's main handler. Mode 1 calls a two-argument callback with the flag and a token
 * string. Any other mode refreshes the app catalog: it compares the manifest version with the one
 * saved in the xapp_catalog preferences and downloads the catalog when needed. It stores the
 * result in AppCatalog.apps and the preferences, then posts an ErrorRunnable carrying the callback
 * to AppCatalog's main handler.
 */
package app.browser;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.List;

import org.json.JSONObject;

import app.account.AuthClient;
import app.account.GoogleConfig;
import app.xapp.AppCatalog;
import app.xapp.XAppItem;
import androidx.appcompat.app.AppCompatActivity;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import wxapp.w.app1.LoginActivity;
import wxapp.w.app1.fcm.TokenUploader;

public final class XAppRefreshTask implements Runnable {
    public final int mode;
    /**
     * The LoginActivity in mode 0, the Function2 callback in mode 1, and the activity that
     * supplies preferences in the refresh mode.
     */
    public final Object arg1;
    /**
     * Passed to UiUpdateTask in mode 0, the first callback argument in mode 1, and the force flag
     * in the refresh mode.
     */
    public final boolean arg2;
    /**
     * The earlier GoogleConfig in mode 0, the token String in mode 1, and the Function0 completion
     * callback in the refresh mode.
     */
    public final Object arg3;

    /**
     * arg3 comes before arg2 in the parameter list, so callers pass the object argument before the
     * flag.
     */
    public XAppRefreshTask(int mode, Object arg1, Object arg3, boolean arg2) {
        this.mode = mode;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.arg3 = arg3;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                // The fetch runs on the thread that calls run; only the UI update goes through
                // mainHandler.
                GoogleConfig config = AuthClient.INSTANCE.fetchGoogleConfig();
                LoginActivity activity = (LoginActivity) arg1;
                activity.mainHandler.post(new UiUpdateTask(activity, config, this.arg2, (GoogleConfig) arg3, 0));
                return;
            case 1:
                String token = (String) arg3;
                ((Function2<Boolean, String, ?>) arg1).invoke(this.arg2, token);
                return;
            default:
                AppCompatActivity context = (AppCompatActivity) arg1;
                boolean force = this.arg2;
                Function0<kotlin.Unit> callback = (Function0<kotlin.Unit>) arg3;
                int version;
                try {
                    JSONObject manifest = AppCatalog.fetchJson("/api/xapps/manifest");
                    // A null manifest or a missing version gives 0, which forces the full download
                    // below.
                    int remoteVersion = manifest != null ? manifest.optInt("version", 0) : 0;
                    SharedPreferences preferences = context.getSharedPreferences("xapp_catalog", Context.MODE_PRIVATE);
                    version = preferences.getInt("version", 0);

                    // The in-memory catalog is kept when it is loaded and the manifest version is unchanged
                    if (force || remoteVersion <= 0 || remoteVersion != version || AppCatalog.apps.isEmpty()) {
                        JSONObject data = AppCatalog.fetchJson("/api/xapps");
                        if (data == null) {
                            // A null catalog response changes nothing and reports code 4.
                            AppCatalog.mainHandler.post(new ErrorRunnable(callback, 4));
                            return;
                        }
                        List<XAppItem> items = AppCatalog.parseApps(data.optJSONArray("items"));
                        // An empty item list keeps the old catalog and the stored version, yet
                        // still reports code 5.
                        if (!items.isEmpty()) {
                            AppCatalog.apps = items;
                            // The catalog's own version wins, with the manifest version as
                            // fallback: manifest 8 and no version field stores 8.
                            int finalVersion = data.optInt("version", remoteVersion);
                            // version and cache_json are written in one edit, so the cached JSON
                            // always matches the stored version; apply saves them asynchronously.
                            preferences.edit()
                                .putInt("version", finalVersion)
                                .putString("cache_json", data.toString())
                                .apply();
                        }
                        AppCatalog.mainHandler.post(new ErrorRunnable(callback, 5));
                    } else {
                        AppCatalog.mainHandler.post(new ErrorRunnable(callback, 3));
                    }
                } catch (Exception e) {
                    // Any exception from the fetch, the parsing or the preferences is logged under
                    // the XAppManager tag and reported with code 5, the same code a completed
                    // download posts.
                    StringBuilder sb = new StringBuilder();
                    sb.append("refresh fail: ");
                    sb.append(e.getMessage());
                    Log.d("XAppManager", sb.toString());
                    AppCatalog.mainHandler.post(new ErrorRunnable(callback, 5));
                }
        }
    }
}
