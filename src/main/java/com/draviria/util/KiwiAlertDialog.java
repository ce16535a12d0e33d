/*
 * Shows an alert dialog with a title, message and a Close button, optionally with one extra
 * positive button whose label and listener come from the five-argument constructor. The dialog is
 * built on the UI thread of the activity passed to each show method, but uses the activity given
 * to the constructor as its context.
 */
package com.draviria.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class KiwiAlertDialog{
	
	Activity mActivity;
	String mTitle, mMessage, mPositiveAction=null;
	DialogInterface.OnClickListener mPositiveActionListener=null;

	public KiwiAlertDialog(Activity activity, String title, String message) {
		mActivity = activity;
		mTitle=title;
		mMessage=message;
	}

	public void showAlertDialog(Activity activity) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(mActivity)
				.setTitle(mTitle)
				.setNeutralButton("Close",	new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {						
						dialog.dismiss();
					}
				}).setMessage(mMessage).show();
			}
		});

	}
	public KiwiAlertDialog(Activity activity, String title, String message, String positiveAction, DialogInterface.OnClickListener positiveActionListener) {
		mActivity = activity;
		mTitle=title;
		mMessage=message;
		mPositiveAction=positiveAction;
		mPositiveActionListener = positiveActionListener;
	}
	public void showAlertDialogWithPositiveAction(Activity activity) {
		// Returns without showing anything when the label or listener is missing, which is always
		// the case for objects built with the three-argument constructor.
		if((mPositiveAction == null) || (mPositiveActionListener == null)){
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(mActivity)
				.setTitle(mTitle)
				.setMessage(mMessage)
				.setNegativeButton("Close",	new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.setPositiveButton(mPositiveAction, mPositiveActionListener)
				.show();
			}
		});
	}
}
