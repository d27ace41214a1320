/*
 * Handles clicks on one row's radio button in a CarInfoAdapter, keeping a single choice across
 * rows. On click it unchecks the button of a different, earlier selected row, then records this
 * row's position and button in the adapter. It copies four values from the row's
 * ParkingInfoDetailVO into the adapter's owner and sets hasCheckedCar by comparing getInYn with a
 * decoded constant.
 */
package com.ai.mcard;

import android.view.View;
import android.widget.RadioButton;

import com.talnolix.mcard.network.data.ParkingInfoDetailVO;

public class RadioSelectListener implements android.view.View.OnClickListener {

    public final CarInfoAdapter adapter;
    public final int position;
    public final ParkingInfoDetailVO vo;

    public RadioSelectListener(CarInfoAdapter carInfoAdapter, int i, ParkingInfoDetailVO parkinginfodetailvo) {
        adapter = carInfoAdapter;
        position = i;
        vo = parkinginfodetailvo;
    }

    @Override
    public void onClick(View view) {
        if (position != adapter.selectedPosition && adapter.selectedButton != null) {
            adapter.selectedButton.setChecked(false);
        }
        adapter.selectedPosition = position;
        adapter.selectedButton = (RadioButton) view;
        adapter.owner.setCouponCode(vo.getNumber());
        adapter.owner.setCarId(vo.getBranchCd());
        adapter.owner.setTimeText(vo.getInYn());
        adapter.owner.setCarNumber(vo.getUseYn());

        if(UrlBuilder.decode("").equals(vo.getInYn())){

            adapter.owner.hasCheckedCar = true;
        }else{

            adapter.owner.hasCheckedCar = false;
        }
    }
}
