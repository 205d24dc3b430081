package app.browser

import androidx.recyclerview.widget.RecyclerView
import wxapp.w.app1.databinding.ItemTabCardBinding

/** Holds one tab card of the tab switcher; TabListAdapter fills its views on every bind. */
class TabCardViewHolder(val binding: ItemTabCardBinding) : RecyclerView.ViewHolder(binding.root)
