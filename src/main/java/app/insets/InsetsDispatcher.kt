/*
 * Fits one screen's views around the system bars each time window insets are dispatched. The
 * integer kind picks a branch, the target is cast to the activity class paired with that branch,
 * and the status-bar and navigation-bar sizes are written into that activity's binding views as
 * padding or margins. In most branches the top inset becomes the top padding of a top bar and the
 * bottom inset the bottom padding of a root or scroll view. The other padding sides are read back
 * from the same view, so repeated dispatches overwrite the values rather than add to them. The
 * target must be the activity that matches kind, with its binding already inflated.
 */
package app.insets

import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import com.google.android.material.search.SearchView
import wxapp.w.app1.AboutActivity
import wxapp.w.app1.AccountSettingsActivity
import wxapp.w.app1.AppPageActivity
import wxapp.w.app1.BookmarksActivity
import wxapp.w.app1.BrowseSettingsActivity
import wxapp.w.app1.ChangePasswordActivity
import wxapp.w.app1.FeedbackActivity
import wxapp.w.app1.HistoryActivity
import wxapp.w.app1.LoginActivity
import wxapp.w.app1.MainActivity
import wxapp.w.app1.MoreAppsActivity
import wxapp.w.app1.NicknameActivity
import wxapp.w.app1.PrivacyActivity
import wxapp.w.app1.SettingsActivity
import wxapp.w.app1.XAppShellActivity

/**
 * Applies the system-bar insets to the layout of one screen.
 *
 * [kind] selects the screen; [target] is the [SearchView] or the activity whose
 * views get the insets as padding or margins.
 */
class InsetsDispatcher(
    val target: KeyEvent.Callback,
    val kind: Int,
) : OnApplyWindowInsetsListener {

    /**
     * Called with the view the listener is attached to and the current insets. The result is the
     * insets passed on to that view's children: CONSUMED in every branch except kind 10, which
     * returns the insets unchanged.
     */
    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        // Each kind value 1 to 14 is tied to one activity class. Any other value, including 0 and
        // negatives, falls to the else branch. A target that does not match its kind fails with a
        // ClassCastException at the first cast.
        when (kind) {
            // Kind 1 pairs with AboutActivity. The top bar's top padding takes the status-bar
            // height so its content starts below it, and the scroll view's bottom padding takes
            // the navigation-bar height so its last item can scroll clear of it.
            1 -> { val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                (target as AboutActivity).binding.infoTopBar.setPadding((target as AboutActivity).binding.infoTopBar.paddingLeft, systemBars.top, (target as AboutActivity).binding.infoTopBar.paddingRight, (target as AboutActivity).binding.infoTopBar.paddingBottom)
                (target as AboutActivity).binding.aboutScroll.setPadding((target as AboutActivity).binding.aboutScroll.paddingLeft, (target as AboutActivity).binding.aboutScroll.paddingTop, (target as AboutActivity).binding.aboutScroll.paddingRight, systemBars.bottom)
                // Returning CONSUMED stops child views from also applying these insets, so each
                // inset is applied once, on the views chosen above.
                return WindowInsetsCompat.CONSUMED }
            // Kind 2 pairs with AccountSettingsActivity. The bottom inset goes on the whole root
            // view rather than on a scroll container.
            2 -> { val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                (target as AccountSettingsActivity).binding.accountTopBar.setPadding((target as AccountSettingsActivity).binding.accountTopBar.paddingLeft, systemBars.top, (target as AccountSettingsActivity).binding.accountTopBar.paddingRight, (target as AccountSettingsActivity).binding.accountTopBar.paddingBottom)
                (target as AccountSettingsActivity).binding.accountRoot.setPadding((target as AccountSettingsActivity).binding.accountRoot.paddingLeft, (target as AccountSettingsActivity).binding.accountRoot.paddingTop, (target as AccountSettingsActivity).binding.accountRoot.paddingRight, systemBars.bottom)
                // Same result as the other single-screen branches, so the root's children see no
                // insets.
                return WindowInsetsCompat.CONSUMED }
            // Kind 3 pairs with AppPageActivity and follows the kind 2 pattern: top inset on the
            // top bar, bottom inset on the root.
            3 -> { val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                (target as AppPageActivity).binding.appPageTopBar.setPadding((target as AppPageActivity).binding.appPageTopBar.paddingLeft, systemBars.top, (target as AppPageActivity).binding.appPageTopBar.paddingRight, (target as AppPageActivity).binding.appPageTopBar.paddingBottom)
                (target as AppPageActivity).binding.appPageRoot.setPadding((target as AppPageActivity).binding.appPageRoot.paddingLeft, (target as AppPageActivity).binding.appPageRoot.paddingTop, (target as AppPageActivity).binding.appPageRoot.paddingRight, systemBars.bottom)
                return WindowInsetsCompat.CONSUMED }
            // Kind 4 pairs with BookmarksActivity. Left and right insets are ignored here, as in
            // every padding-only branch, so side cutouts are not avoided.
            4 -> { val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                (target as BookmarksActivity).binding.bookmarksTopBar.setPadding((target as BookmarksActivity).binding.bookmarksTopBar.paddingLeft, systemBars.top, (target as BookmarksActivity).binding.bookmarksTopBar.paddingRight, (target as BookmarksActivity).binding.bookmarksTopBar.paddingBottom)
                (target as BookmarksActivity).binding.bookmarksRoot.setPadding((target as BookmarksActivity).binding.bookmarksRoot.paddingLeft, (target as BookmarksActivity).binding.bookmarksRoot.paddingTop, (target as BookmarksActivity).binding.bookmarksRoot.paddingRight, systemBars.bottom)
                return WindowInsetsCompat.CONSUMED }
            // Kind 5 pairs with BrowseSettingsActivity, with the same top-bar and root split.
            5 -> { val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                (target as BrowseSettingsActivity).binding.browseSettingsTopBar.setPadding((target as BrowseSettingsActivity).binding.browseSettingsTopBar.paddingLeft, systemBars.top, (target as BrowseSettingsActivity).binding.browseSettingsTopBar.paddingRight, (target as BrowseSettingsActivity).binding.browseSettingsTopBar.paddingBottom)
                (target as BrowseSettingsActivity).binding.browseSettingsRoot.setPadding((target as BrowseSettingsActivity).binding.browseSettingsRoot.paddingLeft, (target as BrowseSettingsActivity).binding.browseSettingsRoot.paddingTop, (target as BrowseSettingsActivity).binding.browseSettingsRoot.paddingRight, systemBars.bottom)
                return WindowInsetsCompat.CONSUMED }
            // Kind 6 pairs with ChangePasswordActivity. With a 63px navigation bar, the root's
            // bottom padding becomes exactly 63, whatever it was in the layout.
            6 -> { val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                (target as ChangePasswordActivity).binding.passwordTopBar.setPadding((target as ChangePasswordActivity).binding.passwordTopBar.paddingLeft, systemBars.top, (target as ChangePasswordActivity).binding.passwordTopBar.paddingRight, (target as ChangePasswordActivity).binding.passwordTopBar.paddingBottom)
                (target as ChangePasswordActivity).binding.passwordRoot.setPadding((target as ChangePasswordActivity).binding.passwordRoot.paddingLeft, (target as ChangePasswordActivity).binding.passwordRoot.paddingTop, (target as ChangePasswordActivity).binding.passwordRoot.paddingRight, systemBars.bottom)
                return WindowInsetsCompat.CONSUMED }
            // Kind 7 pairs with FeedbackActivity. Like kind 1, it pads a scroll view instead of
            // the root.
            7 -> { val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                (target as FeedbackActivity).binding.feedbackTopBar.setPadding((target as FeedbackActivity).binding.feedbackTopBar.paddingLeft, systemBars.top, (target as FeedbackActivity).binding.feedbackTopBar.paddingRight, (target as FeedbackActivity).binding.feedbackTopBar.paddingBottom)
                (target as FeedbackActivity).binding.feedbackScroll.setPadding((target as FeedbackActivity).binding.feedbackScroll.paddingLeft, (target as FeedbackActivity).binding.feedbackScroll.paddingTop, (target as FeedbackActivity).binding.feedbackScroll.paddingRight, systemBars.bottom)
                return WindowInsetsCompat.CONSUMED }
            // Kind 8 pairs with HistoryActivity, padding the top bar and the root.
            8 -> { val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                (target as HistoryActivity).binding.historyTopBar.setPadding((target as HistoryActivity).binding.historyTopBar.paddingLeft, systemBars.top, (target as HistoryActivity).binding.historyTopBar.paddingRight, (target as HistoryActivity).binding.historyTopBar.paddingBottom)
                (target as HistoryActivity).binding.historyRoot.setPadding((target as HistoryActivity).binding.historyRoot.paddingLeft, (target as HistoryActivity).binding.historyRoot.paddingTop, (target as HistoryActivity).binding.historyRoot.paddingRight, systemBars.bottom)
                return WindowInsetsCompat.CONSUMED }
            // Kind 9 pairs with LoginActivity, padding the top bar and the root.
            9 -> { val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                (target as LoginActivity).binding.loginTopBar.setPadding((target as LoginActivity).binding.loginTopBar.paddingLeft, systemBars.top, (target as LoginActivity).binding.loginTopBar.paddingRight, (target as LoginActivity).binding.loginTopBar.paddingBottom)
                (target as LoginActivity).binding.loginRoot.setPadding((target as LoginActivity).binding.loginRoot.paddingLeft, (target as LoginActivity).binding.loginRoot.paddingTop, (target as LoginActivity).binding.loginRoot.paddingRight, systemBars.bottom)
                return WindowInsetsCompat.CONSUMED }
            // Kind 10 pairs with MainActivity and is the only branch that also changes v itself
            // and moves a view by margins instead of padding.
            10 -> { val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                // v receives the status-bar height as top padding. Its other sides are kept from
                // its current padding.
                v.setPadding(v.paddingLeft, systemBars.top, v.paddingRight, v.paddingBottom)
                // The floating bottom nav keeps at least 28dp from the sides and floats 10dp above the bottom inset
                val minSideMargin = (target as MainActivity).dpToPx(28)
                // With dpToPx(28) returning 84, a right inset of 0 gives 84, while a right inset
                // of 120 gives 120.
                val rightMargin = maxOf(systemBars.right, minSideMargin)
                // Both sides use the single largest of the left inset, the right inset and the
                // 28dp minimum, so the bar stays centred. For example, left 126 and rightMargin 84
                // give 126 on both sides.
                val sideMargin = maxOf(systemBars.left, rightMargin)
                // The bar floats this gap above the navigation bar rather than touching it.
                val bottomGap = (target as MainActivity).dpToPx(10)
                // Kept in a local because it is used twice: in the floating margin and in navBar's
                // padding below.
                val bottomInset = systemBars.bottom
                // For example, a 30px gap plus a 63px navigation bar gives a bottom margin of 93.
                val bottomMargin = bottomGap + bottomInset
                (target as MainActivity).binding.homeBottomNav.setPadding(0, (target as MainActivity).binding.homeBottomNav.paddingTop, 0, (target as MainActivity).binding.homeBottomNav.paddingBottom)
                (((target as MainActivity).binding.homeBottomNav.layoutParams) as FrameLayout.LayoutParams).setMarginStart(sideMargin)
                (((target as MainActivity).binding.homeBottomNav.layoutParams) as FrameLayout.LayoutParams).setMarginEnd(sideMargin)
                (((target as MainActivity).binding.homeBottomNav.layoutParams) as FrameLayout.LayoutParams).bottomMargin = bottomMargin
                (target as MainActivity).binding.homeBottomNav.layoutParams = (((target as MainActivity).binding.homeBottomNav.layoutParams) as FrameLayout.LayoutParams)
                (target as MainActivity).binding.navBar.setPadding((target as MainActivity).binding.navBar.paddingLeft, (target as MainActivity).binding.navBar.paddingTop, (target as MainActivity).binding.navBar.paddingRight, bottomInset)
                // The insets are returned unconsumed, so children of v still receive and can apply
                // them. This is unlike the other branches, which all return CONSUMED.
                return insets }
            // Kind 11 pairs with MoreAppsActivity, padding the top bar and the root.
            11 -> { val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                (target as MoreAppsActivity).binding.moreTopBar.setPadding((target as MoreAppsActivity).binding.moreTopBar.paddingLeft, systemBars.top, (target as MoreAppsActivity).binding.moreTopBar.paddingRight, (target as MoreAppsActivity).binding.moreTopBar.paddingBottom)
                (target as MoreAppsActivity).binding.moreAppsRoot.setPadding((target as MoreAppsActivity).binding.moreAppsRoot.paddingLeft, (target as MoreAppsActivity).binding.moreAppsRoot.paddingTop, (target as MoreAppsActivity).binding.moreAppsRoot.paddingRight, systemBars.bottom)
                return WindowInsetsCompat.CONSUMED }
            // Kind 12 pairs with NicknameActivity, padding the top bar and the root.
            12 -> { val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                (target as NicknameActivity).binding.nicknameTopBar.setPadding((target as NicknameActivity).binding.nicknameTopBar.paddingLeft, systemBars.top, (target as NicknameActivity).binding.nicknameTopBar.paddingRight, (target as NicknameActivity).binding.nicknameTopBar.paddingBottom)
                (target as NicknameActivity).binding.nicknameRoot.setPadding((target as NicknameActivity).binding.nicknameRoot.paddingLeft, (target as NicknameActivity).binding.nicknameRoot.paddingTop, (target as NicknameActivity).binding.nicknameRoot.paddingRight, systemBars.bottom)
                return WindowInsetsCompat.CONSUMED }
            // Kind 13 pairs with PrivacyActivity, padding the top bar and the root.
            13 -> { val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                (target as PrivacyActivity).binding.privacyTopBar.setPadding((target as PrivacyActivity).binding.privacyTopBar.paddingLeft, systemBars.top, (target as PrivacyActivity).binding.privacyTopBar.paddingRight, (target as PrivacyActivity).binding.privacyTopBar.paddingBottom)
                (target as PrivacyActivity).binding.privacyRoot.setPadding((target as PrivacyActivity).binding.privacyRoot.paddingLeft, (target as PrivacyActivity).binding.privacyRoot.paddingTop, (target as PrivacyActivity).binding.privacyRoot.paddingRight, systemBars.bottom)
                return WindowInsetsCompat.CONSUMED }
            // Kind 14 is the last numbered kind and pairs with SettingsActivity. Any larger value
            // drops into the else branch below.
            14 -> { val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                (target as SettingsActivity).binding.settingsTopBar.setPadding((target as SettingsActivity).binding.settingsTopBar.paddingLeft, systemBars.top, (target as SettingsActivity).binding.settingsTopBar.paddingRight, (target as SettingsActivity).binding.settingsTopBar.paddingBottom)
                (target as SettingsActivity).binding.settingsRoot.setPadding((target as SettingsActivity).binding.settingsRoot.paddingLeft, (target as SettingsActivity).binding.settingsRoot.paddingTop, (target as SettingsActivity).binding.settingsRoot.paddingRight, systemBars.bottom)
                return WindowInsetsCompat.CONSUMED }
            else -> { val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                (target as XAppShellActivity).binding.xappGeckoView.setPadding(0, 0, 0, 0)
                (((target as XAppShellActivity).binding.xappGeckoView.layoutParams) as FrameLayout.LayoutParams).topMargin = systemBars.top
                (((target as XAppShellActivity).binding.xappGeckoView.layoutParams) as FrameLayout.LayoutParams).bottomMargin = systemBars.bottom
                (((target as XAppShellActivity).binding.xappGeckoView.layoutParams) as FrameLayout.LayoutParams).setMarginStart(systemBars.left)
                (((target as XAppShellActivity).binding.xappGeckoView.layoutParams) as FrameLayout.LayoutParams).setMarginEnd(systemBars.right)
                (target as XAppShellActivity).binding.xappGeckoView.layoutParams = (((target as XAppShellActivity).binding.xappGeckoView.layoutParams) as FrameLayout.LayoutParams)
                (target as XAppShellActivity).binding.xappLoading.setPadding((target as XAppShellActivity).binding.xappLoading.paddingLeft, 0, (target as XAppShellActivity).binding.xappLoading.paddingRight, 0)
                (((target as XAppShellActivity).binding.xappLoading.layoutParams) as FrameLayout.LayoutParams).topMargin = systemBars.top
                (((target as XAppShellActivity).binding.xappLoading.layoutParams) as FrameLayout.LayoutParams).bottomMargin = systemBars.bottom
                (((target as XAppShellActivity).binding.xappLoading.layoutParams) as FrameLayout.LayoutParams).setMarginStart(systemBars.left)
                (((target as XAppShellActivity).binding.xappLoading.layoutParams) as FrameLayout.LayoutParams).setMarginEnd(systemBars.right)
                (target as XAppShellActivity).binding.xappLoading.layoutParams = (((target as XAppShellActivity).binding.xappLoading.layoutParams) as FrameLayout.LayoutParams)
                (((target as XAppShellActivity).binding.xappTopProgress.layoutParams) as FrameLayout.LayoutParams).topMargin = systemBars.top
                (target as XAppShellActivity).binding.xappTopProgress.layoutParams = (((target as XAppShellActivity).binding.xappTopProgress.layoutParams) as FrameLayout.LayoutParams)
                (((target as XAppShellActivity).binding.xappCapsule.layoutParams) as FrameLayout.LayoutParams).topMargin = systemBars.top + TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 8f,
                    (target as XAppShellActivity).resources.displayMetrics
                ).toInt()
                (((target as XAppShellActivity).binding.xappCapsule.layoutParams) as FrameLayout.LayoutParams).setMarginEnd(systemBars.right + TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 14f,
                    (target as XAppShellActivity).resources.displayMetrics
                ).toInt())
                (target as XAppShellActivity).binding.xappCapsule.layoutParams = (((target as XAppShellActivity).binding.xappCapsule.layoutParams) as FrameLayout.LayoutParams)
                // The else branch treats the target as XAppShellActivity. The gecko view and the
                // loading view lose their top and bottom padding and instead get all four insets
                // as margins, so each sits inside the bars. The top progress view only moves down
                // by the status bar. The capsule sits 8dp below the status bar and 14dp in from
                // the right inset. At density 2.625, 8dp is 21.0 and 14dp is 36.75, which
                // truncates to 36, so a 72px top inset gives a top margin of 93. Each view's
                // layoutParams is assigned back so the new margins trigger a layout pass. Every
                // view cast here needs a FrameLayout parent, otherwise the cast throws.
                return WindowInsetsCompat.CONSUMED }
        }
    }
}
