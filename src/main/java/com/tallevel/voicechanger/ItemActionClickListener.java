/*
 * Routes a click on a row's primary button. A stopped item goes to the adapter's primaryListener
 * and a running one to its secondaryListener. Both are looked up at click time, and if the needed
 * listener is missing the click does nothing.
 */
package com.tallevel.voicechanger;

import android.view.View;

class ItemActionClickListener implements View.OnClickListener {
    final EffectAdapter adapter;
    final EffectItem item;

    ItemActionClickListener(EffectAdapter adapter, EffectItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        if(!item.isRunning()){
            if(adapter.primaryListener != null){
                adapter.primaryListener.onItemClicked(item);
            }
        }
        else if(adapter.secondaryListener != null){
            adapter.secondaryListener.onItemClicked(item);
        }
    }
}
