/*
 * Builds a Dialog with no title whose content is the loading_dialog layout, with msg put into its
 * tipTextView. Each call returns a new dialog that is not yet shown, so the caller must show and
 * dismiss it.
 */
package com.cyrerix.cqx.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.cyrerix.cqx.R;

/**
 * The loading dialog: a spinner with the given text, on layout loading_dialog.
 */
public class LoadingDialog {

	public Dialog createLoadingDialog(Context context, String msg) {
		View view = LayoutInflater.from(context).inflate(R.layout.loading_dialog, null);
		TextView tipTextView = view.findViewById(R.id.tipTextView);
		tipTextView.setText(msg);
		Dialog dialog = new Dialog(context);
		// requestWindowFeature has to come before setContentView, or Android throws.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		return dialog;
	}
}
