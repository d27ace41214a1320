/*
 * Binds one smart-waiting store row and keeps a single selection through the adapter's
 * selectedStates array. Tapping the row's button clears every flag, marks this position, redraws
 * the list and hands the store's linkUrl to itemClickListener.
 */
package com.ai.mcard

import androidx.recyclerview.widget.RecyclerView
import com.talnolix.mcard.databinding.ListItemSmartWaitingBinding
import com.talnolix.mcard.network.data.SmartWaitingStore
import java.util.Arrays

class SmartWaitingViewHolder(// RecyclerView.ViewHolder을 상속
        val adapter: SmartWaitingAdapter,
        private val binding: ListItemSmartWaitingBinding) : RecyclerView.ViewHolder(binding.getRoot()) {

    fun bind(store: SmartWaitingStore) {
        binding.item = store
        // The position is captured at bind time and reused by the click listener, so
        // selectedStates must be non-null and hold an entry for it.
        val position = adapterPosition
        val checked: Boolean = adapter.selectedStates?.get(position)!!
        if (checked) {
            adapter.applySelectedState(binding)
        } else {
            adapter.applyDefaultState(binding)
        }
        val smartWaitingBtn = binding.smartWaitingBtn
        smartWaitingBtn.setOnClickListener {
            Arrays.fill(adapter.selectedStates, false)
            adapter.selectedStates!![position] = true
            adapter.notifyDataSetChanged()
            adapter.itemClickListener(it, store.linkUrl)
        }
    }
}
