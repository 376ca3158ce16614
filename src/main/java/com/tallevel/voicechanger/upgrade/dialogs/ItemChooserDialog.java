package com.tallevel.voicechanger.upgrade.dialogs;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v7.app.m;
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
    static final int INVITE_REQUEST_CODE = 100;
	static final int IAB_REQUEST_CODE = 200;

	protected AdManager billing;
    protected CancelableProgressDialog progressDialog;
    protected RadioGroup optionGroup;
    protected RadioButton confirmOption, removeAdsOption, inviteOption;
    protected LinearLayout itemsContainer;
    protected TextView messageText;
    protected ArrayList<EffectItem> previousItems;

    @Override
    public void Q()
    {
        super.Q();
        inviteOption.setText(String.format(a(R.string.inviteFriend), AppFlags.retryCount - AppSettings.getInviteCount(c())));
    }

    protected View.OnClickListener optionClickListener = new SelectionClickListener(this);

    Runnable loadItemsTask = new PendingItemsRunnable(this);

    @Override
    public void S()
    {
        if (progressDialog.isShowing())
        {
            progressDialog.cancelWithToast(false);
        }

        super.S();
    }

    @Override
	public Dialog n(Bundle savedInstanceState)
	{
    	LayoutInflater inflater = LayoutInflater.from(j());

    	View dialogContent = inflater.inflate(R.layout.dialog_itemchooser, null);

        optionGroup = (RadioGroup) dialogContent.findViewById(R.id.optionGroup);
    	confirmOption = (RadioButton) dialogContent.findViewById(R.id.confirmOption);
        inviteOption = (RadioButton) dialogContent.findViewById(R.id.inviteOption);
    	removeAdsOption = (RadioButton) dialogContent.findViewById(R.id.removeAdsOption);
    	itemsContainer = (LinearLayout) dialogContent.findViewById(R.id.listContainer);
    	messageText = (TextView) dialogContent.findViewById(R.id.textMessage);
        billing = (c() instanceof BaseActivity) ? ((BaseActivity) c()).getActivityHelper() : null;
    	progressDialog = CancelableProgressDialog.create(c(), null, a(R.string.pleaseWait) + "...", true);
        ArrayList<EffectItem> effects = EffectRepository.getEffects(j());
        for(EffectItem effect : effects)
    	{
    		inflater.inflate(R.layout.dialog_itemchooser_listitem, itemsContainer);
    		ImageView imageView = (ImageView)itemsContainer.getChildAt(itemsContainer.getChildCount() - 1).findViewById(R.id.icon);
			imageView.setImageResource(effect.getIconResId());

			if (effect.getColor() != -1)
			{
                ImageView baseIcon = (ImageView)itemsContainer.getChildAt(itemsContainer.getChildCount() - 1).findViewById(R.id.baseIcon);
    			baseIcon.setColorFilter(effect.getColor(), PorterDuff.Mode.MULTIPLY);
			}
    	}

        confirmOption.setVisibility((billing != null && billing.isRewardedConfigured()) ? View.VISIBLE : View.GONE);
        inviteOption.setVisibility(AppFlags.supportsApi14 ? View.VISIBLE
                : View.GONE);
        removeAdsOption.setVisibility(AppFlags.logDefault ? View.VISIBLE : View.GONE);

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
        optionGroup.setVisibility((optionGroup.getCheckedRadioButtonId() != removeAdsOption.getId()) ? View.VISIBLE : View.GONE);
        messageText.setText(b.b.a.a.b.a_2.a(String.format(a((optionGroup.getCheckedRadioButtonId() == removeAdsOption.getId()) ? R.string.msg_removeAdsToLoadEFfects : R.string.msg_unlockEffects), effects.size())));

    	final m.a_2 builder = new m.a_2(c());
    	builder.b(dialogContent);
    	builder.b(R.string.ok,  null);  // Replaced later to prevent default dismiss action
    	builder.a(android.R.string.cancel, new CancelClickListener(this));

        Dialog result = builder.a();
    	result.setOnShowListener(new PositiveButtonBinder(this));

    	return result;
	}

    @Override
    public void a(int requestCode, int resultCode, Intent intent)
    {
        super.a(requestCode, resultCode, intent);
        if (requestCode == INVITE_REQUEST_CODE || requestCode == IAB_REQUEST_CODE)
		{
			if ( (previousItems != null) && (previousItems.size() > 0) )
			{
				if (previousItems.size() != EffectRepository.getEffects(j()).size())
				{
					String effectTitles = "";
					for(int i = 0; i < previousItems.size(); i++)
					{
						effectTitles = effectTitles + (effectTitles.length() == 0 ? "" : "\n") + " - " + a(previousItems.get(i).getTitleResId());
					}
					DialogHelper.createCancellableDialog(c(), a(R.string.new_entries), effectTitles, new ReopenClickListener(this), false).show();
				}
			}
		}
    }
}
