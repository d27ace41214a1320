/*
 * Holds a store row's name and phone views and passes taps on the row to the adapter's
 * clickListener with the tapped position.
 */
package com.ai.mcard

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talnolix.mcard.R

class StoreViewHolder2(@JvmField val adapter: CsCenterGuideAdapter, view: View) : RecyclerView.ViewHolder(view) {
    /**
     * The !! throws during construction if the inflated layout lacks tvStoreName or tvPhoneNumber.
     */
    var storeNameView: TextView = view.findViewById<TextView>(R.id.tvStoreName)!!
    var phoneNumberView: TextView = view.findViewById<TextView>(R.id.tvPhoneNumber)!!
    init {
        // 0. 아이템 클릭 리스너 설정
        view.setOnClickListener {
            val position = adapterPosition // 현재 아이템 위치 가져오기
            if (position != RecyclerView.NO_POSITION) {
                // The position goes out as its decimal string, so the third row sends "2".
                adapter.clickListener(it, position.toString()) // 어댑터의 클릭 리스너 호출
            }
        }
    }
}
