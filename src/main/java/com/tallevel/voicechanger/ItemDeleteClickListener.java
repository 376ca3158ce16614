package com.tallevel.voicechanger;

import android.view.View;

/**
 * Forwards a delete click for the bound item. The click is ignored when no delete listener is set.
 */
class ItemDeleteClickListener implements View.OnClickListener{
    final EffectAdapter adapter;
    final EffectItem item;

    ItemDeleteClickListener(EffectAdapter adapter, EffectItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        if(adapter.deleteListener != null){
            adapter.deleteListener.onItemClicked(item);
        }
    }
}
