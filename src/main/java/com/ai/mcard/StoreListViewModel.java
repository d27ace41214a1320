/*
 * Holds a store list for the lifecycle owner; getStores returns null until setStores is called.
 */
package com.ai.mcard;

import androidx.lifecycle.ViewModel;

import java.util.ArrayList;

public class StoreListViewModel extends ViewModel {
    private ArrayList<PinSetupViewModel> stores;

    public ArrayList<PinSetupViewModel> getStores() {
        return stores;
    }

    public void setStores(ArrayList<PinSetupViewModel> stores) {
        this.stores = stores;
    }
}
