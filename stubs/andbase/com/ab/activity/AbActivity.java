/*
 * Stand-in for AndBase's AbActivity (com.ab.*, a library no registry serves):
 * an Activity with a toast and a progress dialog.
 */
package com.ab.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.Toast;

public class AbActivity extends Activity {

	private ProgressDialog progressDialog;

	public void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	public void showToast(int resId) {
		showToast(getString(resId));
	}

	public void showProgressDialog() {
		showProgressDialog("正在加载...");
	}

	public void showProgressDialog(String message) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
		}
		progressDialog.setMessage(message);
		progressDialog.show();
	}

	public void removeProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}
}
