package com.solletor.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.solletor.bean.Verson;

/**
 * The app's self-update: when the server's version code is above the installed one, a dialog
 * offers the new version, which is then fetched from the server's address. Otherwise nothing shows.
 */
public class UpdateManager {
	private Context mContext;
	private Verson verson;

	public UpdateManager(Context context, Verson verson) {
		this.mContext = context;
		this.verson = verson;
	}

	public void checkUpdate() {
		if (isUpdate()) {
			showNoticeDialog();
		}
	}

	private boolean isUpdate() {
		return Integer.parseInt(verson.getVersion_code()) > getVersionCode();
	}

	private int getVersionCode() {
		try {
			return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return 0;
		}
	}

	private void showNoticeDialog() {
		new AlertDialog.Builder(mContext).setTitle("软件更新").setMessage("检测到新版本，是否立即更新？")
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(verson.getVersion_address())));
					}
				}).setNegativeButton("以后再说", null).show();
	}
}
