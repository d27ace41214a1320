/*
 * Runnable that, each time it runs, reports true to the callback held by the given NewPopupLoader.
 */
package com.ai.mcard;

public class CallbackRunnable implements Runnable {
    public final NewPopupLoader obj;

    public CallbackRunnable(NewPopupLoader obj){
        this.obj = obj;
    }

    @Override
    public void run(){
        obj.callback.onResult(true);
    }
}
