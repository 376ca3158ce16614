/*
 * Click listener for the placeholder header that runs the adapter's headerAction, looked up at
 * click time, when one is set.
 */
package com.tallevel.voicechanger;

import android.view.View;

class RunnableClickListener implements View.OnClickListener{
    final EffectAdapter adapter;

    RunnableClickListener(EffectAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        if(adapter.headerAction != null){
            adapter.headerAction.run();
        }
    }
}
