// Replacement for the Kunlun SDK's dialog: an AlertDialog; a button with a null listener only closes it.
package com.kunlun.platform.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class KunlunDialog {
	private final AlertDialog.Builder builder;

	public KunlunDialog(Context context) {
		builder = new AlertDialog.Builder(context);
	}

	public void setTitle(String title) {
		builder.setTitle(title);
	}

	public void setNegativeButton(String text, DialogInterface.OnClickListener listener) {
		builder.setNegativeButton(text, listener);
	}

	public void setPositiveButton(String text, DialogInterface.OnClickListener listener) {
		builder.setPositiveButton(text, listener);
	}

	public void show() {
		builder.show();
	}
}
