/*
 * Builds the app's alert, confirmation, text-input and progress dialogs, and offers ListView and
 * screen-density helpers. The dialog builders chain from convenience forms down to two base
 * builders: the resource-ID and OK/Cancel variants resolve strings and end in
 * createTwoButtonDialog, while the message variants end in createCancellableDialog. Each builder
 * returns a dialog that is not yet shown, so the caller must call show(). The text-input dialog
 * wires package listeners to its EditText, so the entered text reaches an OnTextEnteredListener
 * and the soft keyboard is forced visible when the field gains focus.
 */
package com.tallevel.voicechanger.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.specialeffects.voicechanger.R;

public class DialogHelper {

	/*********************************************************/
	/*							Interfaces				     */	
	/*********************************************************/
	public interface OnTextEnteredListener{
		/**
		 * Receives the EditText content as a String when OK is pressed in the text-input dialog.
		 */
		public void onTextEntered(String text);
	}
	
	/*********************************************************/
	/*				          Utils 						     */	
	/*********************************************************/

    /**
     * Refresh the view that display the item in the listview.
     * Use it only if you're sure that the item is visible in the listview
     */
	public static void refreshItemView(ListView list, Object item) {
		// Child views cover only the visible rows, so list position i maps to child i - first; for
		// example, with first = 5 the item at position 7 is child 2.
		int first = list.getFirstVisiblePosition();
		int last = list.getLastVisiblePosition();

		for (int i = first; i <= last; i++) {
			// Items are matched by reference (==), not by equals, so an equal but distinct object
			// is not found.
			if (item == list.getItemAtPosition(i)) {
				View view = list.getChildAt(i - first);
				// The existing child is passed as convertView so the adapter can rebind it in
				// place; the returned view is discarded, so the update shows only if the adapter
				// writes into the view it is given.
				list.getAdapter().getView(i, view, list);
				break;
			}
		}
	}
    /**
     * Return the view that display the item in the listview.
     */
	public static View findItemView(ListView list, Object item) {
		int first = list.getFirstVisiblePosition();
		int last = list.getLastVisiblePosition();

		for (int i = first; i <= last; i++) {
			if (item == list.getItemAtPosition(i)) {
				return list.getChildAt(i - first);
			}
		}
		// Null when the item is not among the visible rows, which includes an item that is
		// scrolled off screen.
		return null;
	}
	
	/*********************************************************/
	/*				          Dialogs 						 */	
	/*********************************************************/
	
	public static AlertDialog createOkCancelDialog(Context context, String title, String message, DialogInterface.OnClickListener okListener){
		String okText = context.getString(R.string.dialog_button_ok);
		String cancelText = context.getString(R.string.dialog_button_cancel);
		return createConfirmDialog(context, title, message, okText, cancelText, okListener);
	}
	
	public static AlertDialog createDialogWithResId(Context context, Integer titleResId, int messageResId, DialogInterface.OnClickListener okListener){
		// A null title resource gives a null title string.
		return createOkCancelDialog(context, (titleResId!=null) ? context.getString(titleResId) : null, context.getString(messageResId), okListener);
	}
	
	public static AlertDialog createConfirmDialog(Context context, String title, String message, String okText, String cancelText, DialogInterface.OnClickListener okListener){
		return createTwoButtonDialog(context, title, message, okText, cancelText, okListener, null);
	}
	
	public static AlertDialog createTwoButtonDialog(Context context, String title, String message, String okText, String cancelText, DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(message);
		builder.setTitle(title);
		builder.setIcon(R.drawable.ic_launcher);
		// Not cancellable with the back key, so the user must press one of the two buttons.
		builder.setCancelable(false);
		builder.setPositiveButton(okText, okListener);
		// The negative button always cancels the dialog after running cancelListener, which may be
		// null.
		builder.setNegativeButton(cancelText, new CancelOnClickListener(cancelListener)); //add this cancellable onclick listener
		return builder.create();	
	}
	
	public static AlertDialog createMessageDialogWithResId(Context context, Integer titleResId, int messageResId){
		return createMessageDialog(context, (titleResId!=null) ? context.getString(titleResId) : null, context.getString(messageResId));
	}
	
	public static AlertDialog createMessageDialog(Context context, String title, String message){
		// With a null OK listener, pressing OK still closes the dialog, because AlertDialog
		// buttons dismiss by default.
		return createCancellableDialog(context, title, message, null, true);
	}
	
	public static AlertDialog createCancellableDialog(Context context, String title, String message, final DialogInterface.OnClickListener onOkClickListener, boolean cancellable){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(message);
		builder.setTitle(title);
		builder.setIcon(R.drawable.ic_launcher);
		builder.setPositiveButton(android.R.string.ok, onOkClickListener);
		builder.setCancelable(cancellable);
		return builder.create();	
	}
	
	public static AlertDialog createTextInputDialog(Context context, int titleResId, String initialText, Integer maxLength, final OnTextEnteredListener callback){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		// Inflated with a null parent because builder.setView attaches the view later.
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_edittext, null);
		EditText textField = view.findViewById(R.id.edittext);
		
		builder.setView(view);
		builder.setIcon(R.drawable.ic_launcher);
		builder.setTitle(titleResId);
		builder.setCancelable(false);
		// InputClickListener reads textField only at click time, so the callback gets the text as
		// it stands when OK is pressed.
		builder.setPositiveButton(android.R.string.ok, new InputClickListener(callback, textField));
		builder.setNegativeButton(android.R.string.cancel, new CancelClickListener());
		
		final AlertDialog dialog = builder.create();
		// Pre-filled text is fully selected, so typing replaces it.
		if (initialText!=null && initialText.length()>0){
			textField.setText(initialText);
			textField.setSelection(0, initialText.length());
		}
		
		// A null or non-positive maxLength leaves the field unlimited.
		if (maxLength!=null && maxLength>0){
			textField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
		}

		//always display the soft inputs 
		textField.setOnFocusChangeListener(new SoftInputFocusListener(dialog));
		return dialog;
	}
	
	public static ProgressDialog createProgressDialog(Context context, String title, String content, boolean indeterminate){
		final ProgressDialog dialog = new ProgressDialog(context);
		dialog.setTitle(title); 
		dialog.setIcon(R.drawable.ic_launcher);
		dialog.setMessage(content);
		dialog.setIndeterminate(indeterminate);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}
		



	/*********************************************************/
	/*				          Helpers 						 */	
	/*********************************************************/
    public static float pxToDp(float px, Context context){
        // densityDpi is divided by the 160 dpi baseline using float arithmetic; at 480 dpi the
        // factor is 3, so 30 px gives 10 dp.
        return px / (getDisplayMetrics(context).densityDpi / 160f);
    }

    public static float dpToPx(float dp, Context context){
        // The inverse of pxToDp: at 240 dpi the factor is 1.5, so 10 dp gives 15 px.
        return dp * (getDisplayMetrics(context).densityDpi / 160f);
    }

    public static DisplayMetrics getDisplayMetrics(Context context){
        return context.getResources().getDisplayMetrics();
    }
	
}
