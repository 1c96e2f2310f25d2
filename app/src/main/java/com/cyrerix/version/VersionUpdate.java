/*
 * Runs an update check. init asks apiManager for the Android version record and passes itself as
 * the listener, so the answer comes back through onSuccess or onFail. onSuccess compares the
 * server's versionCode with the installed one from VersionUtil, and only when the server's is
 * larger shows a dialog. That dialog's positive button opens the download address in another app
 * through an ACTION_VIEW intent.
 */
package com.cyrerix.version;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.cyrerix.cqx.api.ApiException;
import com.cyrerix.cqx.api.IApiListener;
import com.cyrerix.cqx.api.impl.ApiServiceImpl;
import com.cyrerix.cqx.ui.activity.BaseActivity;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

/**
 * Checks for an update: asks the server for the newest version and, when its versionCode is above the
 * installed one, offers to download it.
 */
public class VersionUpdate implements IApiListener {

    /** 客户端类型：Android */
    private static final String TYPE_ANDROID = "1";

    private final Context context;

    public VersionUpdate(Context context) {
        this.context = context;
    }

    public void init() {
        BaseActivity.apiManager.getAppVersion(TYPE_ANDROID, null, this);
    }

    @Override
    public void onSuccess(Map caller, Object response) {
        // The cast expects the API to deliver an UpdataInfo for this request.
        final UpdataInfo info = (UpdataInfo) response;
        int serverCode;
        try {
            // trim allows stray spaces; a null or non-numeric code throws a RuntimeException that
            // is caught below, so no dialog shows.
            serverCode = Integer.parseInt(info.getVersionCode().trim());
        } catch (RuntimeException e) {
            Log.w("VersionUpdate", "版本号无效：" + info.getVersionCode());
            return;
        }
        // For example, server 12 against installed 12 returns without a dialog, while 13 shows it.
        if (serverCode <= VersionUtil.getAppVersion(context).getVersionCode()) {
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle("发现新版本 V" + info.getVersionName())
                .setMessage(info.getVersionIntroduction())
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // info is final so this listener can still read it when the button is
                        // tapped later.
                        download(info.getVersionUrl());
                    }
                })
                .setNegativeButton("以后再说", null)
                .show();
    }

    /** The url may be relative to the server's address. */
    private void download(String url) {
        try {
            // Resolving against HOST leaves an absolute url as it is and makes a relative one
            // absolute; a path starting with / replaces the host's path.
            Uri uri = Uri.parse(new URL(new URL(ApiServiceImpl.HOST), url).toString());
            // FLAG_ACTIVITY_NEW_TASK lets the start work when context is not an Activity.
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (MalformedURLException e) {
            Log.w("VersionUpdate", "下载地址无效：" + url);
        }
    }

    @Override
    public void onFail(Map caller, ApiException exception) {
        Log.w("VersionUpdate", "检查更新失败：" + exception.getMessage());
    }
}
