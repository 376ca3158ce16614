/*
 * Builds a dialog that lists the effects from EffectRepository and offers up to three options: a
 * rewarded video, an app invite or an in-app purchase. onCreateDialog wires the views and picks
 * the first radio option. Clicks on OK go to SelectionClickListener. That listener either starts
 * an activity for result or goes through ConfirmClickListener and ResultCallback, which hands
 * loadItemsTask to showRewardedVideo. The helper classes read this fragment's package-level
 * fields, so onCreateDialog must set them before any click or resume. onActivityResult compares a
 * snapshot taken before an invite or purchase with the current effect list.
 */
package com.tallevel.voicechanger.upgrade.dialogs;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.tallevel.voicechanger.AppFlags;
import com.tallevel.voicechanger.AppSettings;
import com.tallevel.voicechanger.EffectItem;
import com.tallevel.voicechanger.EffectRepository;
import com.tallevel.voicechanger.activities.base.BaseActivity;
import com.tallevel.voicechanger.ads.AdManager;
import com.tallevel.voicechanger.dialogs.CancelableProgressDialog;
import com.tallevel.voicechanger.recordings.DismissCallbackDialog;
import com.tallevel.voicechanger.util.DialogHelper;
import com.specialeffects.voicechanger.R;

import java.util.ArrayList;

public class ItemChooserDialog extends DismissCallbackDialog
{
    /**
     * Request codes passed to startActivityForResult by SelectionClickListener and matched in
     * onActivityResult; they must stay distinct.
     */
    static final int INVITE_REQUEST_CODE = 100;
	static final int IAB_REQUEST_CODE = 200;

	/**
	 * Null when the host activity is not a BaseActivity, in which case onCreateDialog hides the
	 * rewarded option.
	 */
	protected AdManager billing;
    protected CancelableProgressDialog progressDialog;
    protected RadioGroup optionGroup;
    protected RadioButton confirmOption, removeAdsOption, inviteOption;
    protected LinearLayout itemsContainer;
    protected TextView messageText;
    /**
     * Snapshot of the effect list taken just before an invite or purchase starts; onActivityResult
     * compares its size with the current list.
     */
    protected ArrayList<EffectItem> previousItems;

    @Override
    public void onResume()
    {
        super.onResume();
        // The label shows retryCount minus the invites recorded so far, e.g. a retryCount of 3
        // with 1 recorded invite shows 2; it is refreshed on every resume, including the return
        // from the invite activity.
        inviteOption.setText(String.format(getString(R.string.inviteFriend), AppFlags.retryCount - AppSettings.getInviteCount(getActivity())));
    }

    protected View.OnClickListener optionClickListener = new SelectionClickListener(this);

    Runnable loadItemsTask = new PendingItemsRunnable(this);

    @Override
    public void onStop()
    {
        // A progress dialog still showing is cancelled when the fragment stops, so it does not
        // outlive its screen.
        if (progressDialog.isShowing())
        {
            progressDialog.cancelWithToast(false);
        }

        super.onStop();
    }

    @Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
    	LayoutInflater inflater = LayoutInflater.from(getContext());

    	View dialogContent = inflater.inflate(R.layout.dialog_itemchooser, null);

        optionGroup = dialogContent.findViewById(R.id.optionGroup);
    	confirmOption = dialogContent.findViewById(R.id.confirmOption);
        inviteOption = dialogContent.findViewById(R.id.inviteOption);
    	removeAdsOption = dialogContent.findViewById(R.id.removeAdsOption);
    	itemsContainer = dialogContent.findViewById(R.id.listContainer);
    	messageText = dialogContent.findViewById(R.id.textMessage);
        billing = (getActivity() instanceof BaseActivity) ? ((BaseActivity) getActivity()).getAdManager() : null;
    	progressDialog = CancelableProgressDialog.create(getActivity(), null, getString(R.string.pleaseWait) + "...", true);
        ArrayList<EffectItem> effects = EffectRepository.getEffects(getContext());
        for(EffectItem effect : effects)
    	{
    		inflater.inflate(R.layout.dialog_itemchooser_listitem, itemsContainer);
    		// The row just inflated is the container's last child, so its views are looked up
    		// there.
    		ImageView imageView = itemsContainer.getChildAt(itemsContainer.getChildCount() - 1).findViewById(R.id.icon);
			imageView.setImageResource(effect.getIconResId());

			// A colour of -1 leaves the base icon untinted; any other colour is multiplied into
			// it.
			if (effect.getColor() != -1)
			{
                ImageView baseIcon = itemsContainer.getChildAt(itemsContainer.getChildCount() - 1).findViewById(R.id.baseIcon);
    			baseIcon.setColorFilter(effect.getColor(), PorterDuff.Mode.MULTIPLY);
			}
    	}

        confirmOption.setVisibility((billing != null && billing.isRewardedConfigured()) ? View.VISIBLE : View.GONE);
        inviteOption.setVisibility(AppFlags.supportsApi14 ? View.VISIBLE
                : View.GONE);
        removeAdsOption.setVisibility(AppFlags.logDefault ? View.VISIBLE : View.GONE);

        // Checks the first visible option in the order video, invite, purchase; the purchase
        // option is the fallback and is checked even when it is hidden.
        if (confirmOption.getVisibility() == View.VISIBLE)
        {
            optionGroup.check(confirmOption.getId());
        }
        else if (inviteOption.getVisibility() == View.VISIBLE)
        {
            optionGroup.check(inviteOption.getId());
        }
        else
        {
            optionGroup.check(removeAdsOption.getId());
        }
        // The radio group is hidden when the fallback purchase option is checked, and the message
        // then uses the remove-ads text; both message strings receive the effect count.
        optionGroup.setVisibility((optionGroup.getCheckedRadioButtonId() != removeAdsOption.getId()) ? View.VISIBLE : View.GONE);
        messageText.setText(lib.common.util.text.html.HtmlUtils.fromHtml(String.format(getString((optionGroup.getCheckedRadioButtonId() == removeAdsOption.getId()) ? R.string.msg_removeAdsToLoadEFfects : R.string.msg_unlockEffects), effects.size())));

    	final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    	builder.setView(dialogContent);
    	builder.setPositiveButton(R.string.ok,  null);  // Replaced later to prevent default dismiss action
    	builder.setNegativeButton(android.R.string.cancel, new CancelClickListener(this));

        Dialog result = builder.create();
    	result.setOnShowListener(new PositiveButtonBinder(this));

    	return result;
	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);
        // The result code is not checked; only a change in the number of effects decides whether
        // the new-entries dialog appears.
        if (requestCode == INVITE_REQUEST_CODE || requestCode == IAB_REQUEST_CODE)
		{
			if ( (previousItems != null) && (previousItems.size() > 0) )
			{
				if (previousItems.size() != EffectRepository.getEffects(getContext()).size())
				{
					String effectTitles = "";
					for(int i = 0; i < previousItems.size(); i++)
					{
						// Builds one " - title" line per snapshot item, with newlines only between
						// lines.
						effectTitles = effectTitles + (effectTitles.length() == 0 ? "" : "\n") + " - " + getString(previousItems.get(i).getTitleResId());
					}
					DialogHelper.createCancellableDialog(getActivity(), getString(R.string.new_entries), effectTitles, new ReopenClickListener(this), false).show();
				}
			}
		}
    }
}
