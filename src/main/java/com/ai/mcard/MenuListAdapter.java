package com.ai.mcard;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.talnolix.mcard.R;

/**
 * 메뉴 목록 어댑터
 * 메뉴 아이템 클릭 시 해당 아이템의 액션을 수행
 */
public class MenuListAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * 외부 클래스(AllMenuFragment)를 담당하는 변수
     */
    public final AllMenuFragment host;

    // 생성자
    MenuListAdapter(AllMenuFragment holder) { this.host = holder; }

    // 리스너 함수
    @Override
    public void onClick(View view) {
        BaseItem item = (BaseItem)view.getTag();
        // 메뉴 아이템 클릭시 액션 수행.
        if (item.doAction(this.host.getActivity())) {
            // 결과 설정 후 종료
            this.host.getActivity().setResult(Activity.RESULT_OK);
            this.host.getActivity().finish();
        }
    }

    // 재정의 함수
    @Override
    public int getCount() {
        return this.host.menuItems.size();
    }

    // 재정의 함수
    @Override
    public Object getItem(int i) {
        return this.host.menuItems.valueAt(i);
    }

    // 재정의 함수
    @Override
    public long getItemId(int i) {
        return (long)i;
    }

    // 재정의 함수
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ItemViewHolder holder;
        BaseItem item;

        // 뷰 생성 또는 재사용
        if (view == null) {
            view =  LayoutInflater.from(this.host.getActivity()).inflate(R.layout.list_item_menu, null);
            holder = new ItemViewHolder(this.host);
            holder.itemView = view.findViewById(R.id.vLine);
            holder.bannerView = (ImageView)view.findViewById(R.id.ivSection);
            holder.iconView = (ImageView)view.findViewById(R.id.ivMenu);
            holder.iconView.setOnClickListener(this);
            view.setTag(holder);
        } else {
            holder = (ItemViewHolder) view.getTag();
        }

        item = this.host.menuItems.valueAt(i);
        if (item instanceof SectionedItem) {
            // 섹션 아이템 이미지 지정
            holder.bannerView.setImageResource(((SectionedItem) item).getSectionResId());
            if (i == 0) {
                // 첫번째 아이템일경우 라인을 사라지게
                holder.itemView.setVisibility(View.GONE);
            } else {
                holder.itemView.setVisibility(View.VISIBLE);
            }
            holder.bannerView.setVisibility(View.VISIBLE);
        } else {
            // 일반 메뉴 타입
            holder.itemView.setVisibility(View.GONE);
            holder.bannerView.setVisibility(4);
        }

        holder.iconView.setImageResource(item.getResId());
        holder.iconView.setTag(item);
        return view;
    }
}
