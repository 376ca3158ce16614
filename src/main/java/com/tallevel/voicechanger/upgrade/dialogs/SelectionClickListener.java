/*
 * Handles OK in the item chooser according to the checked radio option. The invite and purchase
 * options snapshot the effect list and start an activity for result. The video option first asks
 * the user to confirm, through ConfirmClickListener.
 */
package com.tallevel.voicechanger.upgrade.dialogs;

import android.content.Intent;
import android.view.View;

import com.tallevel.voicechanger.EffectItem;
import com.tallevel.voicechanger.EffectRepository;
import com.tallevel.voicechanger.activities.GoogleAppInvitesActivity;
import com.tallevel.voicechanger.activities.IabPurchaseActivity;
import com.tallevel.voicechanger.util.AppHelper;
import com.tallevel.voicechanger.util.DialogHelper;
import com.specialeffects.voicechanger.R;

import java.util.ArrayList;

class SelectionClickListener implements View.OnClickListener
{
    final ItemChooserDialog fragment;

    SelectionClickListener(ItemChooserDialog fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v)
    {
        // If no option is checked, no case matches and the click does nothing.
        switch(fragment.optionGroup.getCheckedRadioButtonId())
        {
            case R.id.inviteOption:
                fragment.previousItems = new ArrayList<EffectItem>(EffectRepository.getEffects(fragment.getContext()));
                // The snapshot is taken before the Play Services check, so it is replaced even
                // when the check fails and no invite activity starts.
                if (AppHelper.checkPlayServices(fragment.getActivity(), 300))
                {
                    fragment.startActivityForResult(new Intent(fragment.getActivity(), GoogleAppInvitesActivity.class), ItemChooserDialog.INVITE_REQUEST_CODE);
                }
                break;
            case R.id.confirmOption:
                // The confirmation dialog's button continues to ConfirmClickListener, which loads
                // the video.
                DialogHelper.createCancellableDialog(fragment.getContext(), null, fragment.getString(R.string.msg_adMightBeSkipped), new ConfirmClickListener(this), false).show();
                break;
            case R.id.removeAdsOption:
                // Remember the current entries to compare them after the purchase.
                fragment.previousItems = new ArrayList<EffectItem>(EffectRepository.getEffects(fragment.getContext()));

                Intent i = new Intent(fragment.getActivity(), IabPurchaseActivity.class);
                i.putExtra("IabPurchaseActivity.extra.item", "IabPurchaseActivity.item.removeAds");
                fragment.startActivityForResult(i, ItemChooserDialog.IAB_REQUEST_CODE);
                break;
        }
    }
}
