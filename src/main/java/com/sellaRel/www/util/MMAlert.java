/*
 * Builds and shows a list dialog whose item taps report the chosen index to a callback.
 */
package com.sellaRel.www.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public class MMAlert {

	public interface OnAlertSelectId {
		void onClick(int whichButton);
	}

	public static Dialog showAlert(Context context, String title, String[] items, String exit, final OnAlertSelectId cb) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Dismisses first, then passes the tapped item's zero-based index; with a null
				// callback the tap only closes the dialog.
				dialog.dismiss();
				if (cb != null) {
					cb.onClick(which);
				}
			}
		});
		// With exit null there is no cancel button, but the dialog stays cancelable by the back
		// key.
		if (exit != null) {
			builder.setNegativeButton(exit, null);
		}
		Dialog dialog = builder.create();
		// Shown before returning, so callers receive a visible dialog they can keep to dismiss
		// later.
		dialog.show();
		return dialog;
	}
}
