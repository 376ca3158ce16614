/*
 * Base activity for an in-app purchase: it sets up a billing helper while a cancellable loading
 * dialog is shown, and maps item ids to display strings. The item id comes from the launching
 * intent. Setup results go to PurchaseResultListener along with the dialog, and purchase results
 * go to IabPurchaseFinishedListener. Results from activities it starts are offered to the billing
 * helper first.
 */
package com.tallevel.voicechanger.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import com.android.vending.billing.util.IabHelper;
import com.tallevel.voicechanger.R;
import com.tallevel.voicechanger.activities.base.BaseActivity;
import com.tallevel.voicechanger.dialogs.CancelableProgressDialog;
import com.tallevel.voicechanger.util.AesCipher;

public class IabPurchaseActivity extends BaseActivity {

	protected IabHelper billingHelper;
	protected String item;
	
	IabHelper.OnIabPurchaseFinishedListener purchaseFinishedListener = new IabPurchaseFinishedListener(this);
	
	/**
	 * Only the remove-ads id is known here and in getItemDescription; any other id yields an empty
	 * string.
	 */
	protected String getItemTitle(String item) {
		switch(item){
		case "IabPurchaseActivity.item.removeAds":
			return getString(R.string.purchase_remove_ads_title);
		}
		
		return "";
	}
	
	protected String getItemDescription(String item) {
		switch(item){
		case "IabPurchaseActivity.item.removeAds":
			return getString(R.string.purchase_remove_ads_description);
		}
		
		return "";
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // The helper gets first refusal of every activity result; super runs only when there is no
	    // helper or the helper did not consume the result.
	    if (billingHelper == null || !billingHelper.handleActivityResult(requestCode, resultCode, data)) {
	    	super.onActivityResult(requestCode, resultCode, data);
	    }
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	    // Canceled is reported unless setResult is called again later.
	    setResult(RESULT_CANCELED);
	    
        item = getIntent().getStringExtra("IabPurchaseActivity.extra.item");

        final CancelableProgressDialog dialog = CancelableProgressDialog.create(this, null, getString(R.string.loading) + "...", true);
        dialog.showCancellable(new IabCancelListener(this));

        String base64EncodedPublicKey = "";
		try {
			// A decryption failure is only logged, and the helper is still created below.
			base64EncodedPublicKey = AesCipher.decrypt(this, getString(R.string.google_play_licence_key), "CIPHER_PASSWORD_PLACEHOLDER", Base64.NO_WRAP | Base64.DEFAULT);
		} catch (Exception e) {
			e.printStackTrace();
		}

	    billingHelper = new IabHelper(this, base64EncodedPublicKey);
	    billingHelper.startSetup(new PurchaseResultListener(this, dialog));
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (billingHelper != null) billingHelper.dispose();
		
		// Cleared so that a late onActivityResult falls through to super.
		billingHelper = null;
	}

}
