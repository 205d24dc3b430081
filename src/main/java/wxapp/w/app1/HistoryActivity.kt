/*
 * Shows browsing history in a vertical RecyclerView with a Clear button and an empty-state label.
 * It keeps the list in step with local data and, for a signed-in session, a background sync.
 * onCreate builds the views and the adapter before the first refreshList, and onResume may start a
 * sync and then reloads. refreshList is the only place that swaps the adapter's contents and the
 * related visibility state.
 */
package wxapp.w.app1

import android.content.Context
import android.os.Bundle
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.activity.enableEdgeToEdge
import app.browser.HistoryAdapter
import app.browser.ClearHistoryClickListener
import app.browser.HistoryItemAction
import app.browser.SelectionChangeListener
import app.data.AppHelpers
import androidx.appcompat.app.AppCompatActivity
import app.insets.InsetsDispatcher
import app.insets.ViewTouchHandler
import app.language.LanguageManager
import app.sync.HistorySync
import wxapp.w.app1.databinding.ActivityHistoryBinding

class HistoryActivity : AppCompatActivity() {

    lateinit var binding: ActivityHistoryBinding
    lateinit var adapter: HistoryAdapter
    var pendingPosition = RecyclerView.NO_POSITION

    /**
     * Full reload. Items and the holder cache are cleared together so no cached holder outlives
     * the list it came from, and then every row is redrawn. Adapter and binding must already be
     * set.
     */
    fun refreshList() {
        val history = AppHelpers.getSortedHistory(this)

        adapter.items.clear()
        adapter.items.addAll(history)
        adapter.holders.clear()
        adapter.notifyDataSetChanged()

        // The label and the Clear button are opposites: with 0 entries the label shows and Clear
        // is hidden, and with 3 entries Clear shows and the label is hidden.
        binding.historyEmpty.isVisible = history.isEmpty()
        binding.historyClearBtn.isVisible = history.isNotEmpty()
        // Reset because a position from the old list may now name a different entry.
        pendingPosition = RecyclerView.NO_POSITION
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        binding = ActivityHistoryBinding.inflate(layoutInflater)
        setContentView(binding.root)

        ViewCompat.setOnApplyWindowInsetsListener(binding.historyRoot, InsetsDispatcher(this, 8))

        binding.historyBackBtn.setOnClickListener(ClearHistoryClickListener(this, 0))

        binding.historyTitle.text = LanguageManager.translate("history", "History")
        binding.historyEmpty.text = LanguageManager.translate("history_empty", "No browsing history")
        binding.historyClearBtn.text = LanguageManager.translate("clear_history", "Clear")

        binding.historyClearBtn.setOnClickListener(ClearHistoryClickListener(this, 1))

        adapter = HistoryAdapter(
            HistoryItemAction(this, 1),
            HistoryItemAction(this, 2),
            SelectionChangeListener(this, 1),
        )
        binding.historyRecycler.layoutManager = LinearLayoutManager(this)
        binding.historyRecycler.adapter = adapter

        binding.historyRecycler.setOnTouchListener(ViewTouchHandler(this, 4))

        refreshList()
    }

    override fun onResume() {
        super.onResume()
        val prefs = getSharedPreferences("user_session", Context.MODE_PRIVATE)
        val loggedIn = prefs.getBoolean("logged_in", false)
        val token = prefs.getString("api_token", null)
        // Sync needs logged_in to be true and a token that is neither null nor blank. refreshList
        // follows at once without waiting, so it shows the history stored locally.
        if (loggedIn && !token.isNullOrBlank()) {
            // 已登录时在后台同步历史记录
            HistorySync.requestSync(
                applicationContext,
                callback = HistoryItemAction(this, 0),
            )
        }
        refreshList()
    }
}
