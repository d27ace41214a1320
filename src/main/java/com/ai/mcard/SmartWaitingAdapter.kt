/*
 * Shows a list of SmartWaitingStore items. Each item is bound by a SmartWaitingViewHolder, which
 * is created with this adapter so it can reach the click listener, the selection flags and the two
 * state setters. setItems replaces the list, makes a new selection array of the same size and
 * redraws every row.
 */
package com.ai.mcard

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.talnolix.mcard.databinding.ListItemSmartWaitingBinding
import com.talnolix.mcard.network.data.SmartWaitingStore

/** Grid of smart-waiting stores; the tapped store's button stays selected and its link is passed on. */
class SmartWaitingAdapter : RecyclerView.Adapter<SmartWaitingViewHolder>() {
    private var items: List<SmartWaitingStore> = emptyList()
    /**
     * One flag per item. All flags are false after each setItems call, and the array is null
     * before the first call.
     */
    var selectedStates: BooleanArray? = null
    /**
     * Defaults to a lambda that does nothing, so a click before setOnItemClickListener has no
     * effect here.
     */
    var itemClickListener: (View, String?) -> Unit = { _, _ -> }

    fun setOnItemClickListener(listener: (View, String?) -> Unit) {
        itemClickListener = listener
    }

    /**
     * A null list is stored as an empty one, so getItemCount then returns 0.
     */
    fun setItems(list: List<SmartWaitingStore>?) {
        items = list ?: emptyList()
        selectedStates = BooleanArray(items.size)
        notifyDataSetChanged()
    }

    fun applySelectedState(binding: ListItemSmartWaitingBinding) {
        binding.smartWaitingBtn.isSelected = true
    }

    fun applyDefaultState(binding: ListItemSmartWaitingBinding) {
        binding.smartWaitingBtn.isSelected = false
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        SmartWaitingViewHolder(this, ListItemSmartWaitingBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: SmartWaitingViewHolder, position: Int) = holder.bind(items[position])

    override fun getItemCount() = items.size
}
