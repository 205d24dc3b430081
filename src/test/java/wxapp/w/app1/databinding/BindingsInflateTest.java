/*
 * Runs every generated view binding through one themed inflater in a single test, so one broken
 * layout is enough to fail it. Each binding is inflated with no parent, and the test only needs a
 * root view back; any lookup or cast failure shows up as an exception thrown from inflate.
 */
package wxapp.w.app1.databinding;

import static org.junit.Assert.assertNotNull;

import android.view.LayoutInflater;
import android.view.ContextThemeWrapper;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import wxapp.w.app1.R;

/**
 * Each binding's own inflate() looks every bound view up by id and casts it, so this fails when a
 * layout lacks a view or holds one of another type.
 */
@RunWith(RobolectricTestRunner.class)
public class BindingsInflateTest {
    @Test
    public void everyBindingInflatesItsLayout() {
        // The app's theme is wrapped around the application context so that theme attributes the
        // layouts refer to resolve here as they would in the app's own screens.
        LayoutInflater inflater = LayoutInflater.from(new ContextThemeWrapper(
                RuntimeEnvironment.getApplication(), R.style.Theme_WABrowser));
        // The calls run in order, and the first binding that throws ends the test, so the bindings
        // after it go unchecked until that layout is fixed.
        assertNotNull(ActivityBrowseSettingsBinding.inflate(inflater).getRoot());
        assertNotNull(ActivityChangePasswordBinding.inflate(inflater).getRoot());
        assertNotNull(ActivityFeedbackBinding.inflate(inflater).getRoot());
        assertNotNull(ActivityHistoryBinding.inflate(inflater).getRoot());
        assertNotNull(ActivityLoginBinding.inflate(inflater).getRoot());
        assertNotNull(ActivityMainBinding.inflate(inflater).getRoot());
        assertNotNull(ActivityMoreAppsBinding.inflate(inflater).getRoot());
        assertNotNull(ActivityNicknameBinding.inflate(inflater).getRoot());
        assertNotNull(ActivityPrivacyBinding.inflate(inflater).getRoot());
        assertNotNull(ActivitySettingsBinding.inflate(inflater).getRoot());
        assertNotNull(ActivityWelcomeBinding.inflate(inflater).getRoot());
        assertNotNull(ActivityXappShellBinding.inflate(inflater).getRoot());
        // Dialog and list item layouts are checked here too, inflated on their own outside any
        // dialog or list.
        assertNotNull(DialogBrowserBookmarksBinding.inflate(inflater).getRoot());
        assertNotNull(DialogBrowserTabsBinding.inflate(inflater).getRoot());
        assertNotNull(DialogTabsChromeBinding.inflate(inflater).getRoot());
        assertNotNull(DialogXappAboutBinding.inflate(inflater).getRoot());
        assertNotNull(ItemBookmarkSwipeBinding.inflate(inflater).getRoot());
        assertNotNull(ItemTabCardBinding.inflate(inflater).getRoot());
    }
}
