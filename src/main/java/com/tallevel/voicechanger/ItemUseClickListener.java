package com.tallevel.voicechanger;

import android.view.View;

/**
 * Forwards a use click for the bound item. The click is ignored when no use listener is set.
 */
class ItemUseClickListener implements View.OnClickListener{
    final EffectAdapter adapter;
    final EffectItem item;

    ItemUseClickListener(EffectAdapter adapter, EffectItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        if(adapter.useListener != null){
            adapter.useListener.onItemClicked(item);
        }
    }
}
