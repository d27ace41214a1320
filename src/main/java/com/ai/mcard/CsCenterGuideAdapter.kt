/*
 * Lists customer-center guide rows in a RecyclerView, where each row shows a store name and a
 * phone number taken from the same index of two parallel arrays.
 */
package com.ai.mcard

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.talnolix.mcard.R

class CsCenterGuideAdapter(storeNameList: Array<String>, storePhoneList: Array<String>) : RecyclerView.Adapter<StoreViewHolder2>() {
    var storeNames: Array<String> = arrayOf<String>()
    var storePhones: Array<String> = arrayOf<String>()

    /**
     * The arrays are matched by index and getItemCount uses only storeNames.size, so storePhones
     * needs at least as many entries as storeNames.
     */
    init {
        this.storeNames = storeNameList
        this.storePhones = storePhoneList
    }

    // 항목 클릭 리스너
    lateinit var clickListener: (View, String) -> Unit


    // ViewHolder생성
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StoreViewHolder2 {
        // attachToRoot is false because RecyclerView attaches the row itself. The holder also
        // receives this adapter.
        val v = LayoutInflater.from(parent.context).inflate(R.layout.list_item_cscenter_guide, parent, false)
        return StoreViewHolder2(this, v)
    }

    // ViewHolder에게 결정된 position의 data를 붙여줌
    override fun onBindViewHolder(holder: StoreViewHolder2, position: Int) {
        val name = holder.storeNameView
        name.text = storeNames.get(position)

        val phone = holder.phoneNumberView
        phone.text = storePhones.get(position)

    }

    override fun getItemCount(): Int {
        return storeNames.size
    }

}
