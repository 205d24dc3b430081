/*
 * Acts on a Boolean result for LoginActivity, with mode picking the action. Mode 0 ignores the
 * result, refreshes the screen's labels, shows a short translated toast and sets the activity
 * result to OK. Mode 1 and any other mode post a LoginSyncRunnable to the activity's main handler
 * carrying the result, with 1 or 0 as its mode.
 */
package app.browser;

import android.app.Activity;
import android.widget.Toast;

import app.language.LanguageManager;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import wxapp.w.app1.LoginActivity;

public final class LanguageChangeCallback implements Function1<Boolean, Unit> {
    public final int mode;
    public final LoginActivity activity;

    public LanguageChangeCallback(LoginActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final Unit invoke(Boolean success) {
        Unit unit = Unit.INSTANCE;
        LoginActivity activity = this.activity;
        int mode = this.mode;
        switch (mode) {
            case 0:
                activity.refreshLabels();

                // The translate call is given "Language updated" as the text to use alongside the
                // language_updated key.
                Toast.makeText(activity, LanguageManager.INSTANCE.translate("language_updated", "Language updated"), Toast.LENGTH_SHORT).show();
                // RESULT_OK becomes the result returned to the screen that started this activity
                // for a result.
                activity.setResult(Activity.RESULT_OK);
                return unit;
            case 1:
                // Unboxing throws NullPointerException on a null result, so modes other than 0
                // need a non-null value.
                boolean val = success;
                activity.mainHandler.post(new LoginSyncRunnable(val, activity, 1));
                return unit;
            default:
                boolean val2 = success;
                activity.mainHandler.post(new LoginSyncRunnable(val2, activity, 0));
                return unit;
        }
    }
}
