/*
 * Decides whether a newer app version exists and records the outcome in the VersionNew setting.
 * With the user's consent, it downloads the apk and hands it to the system installer. Both entry
 * points reach the shared check: startCheck fetches the version and description from the server,
 * and checkUpdate takes them from the caller, using the activity given to the two-argument
 * constructor. The downloaded file is kept in apkFile, so installApk can be called again after the
 * user grants install permission on the settings page.
 */
package com.mireto.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Response;
import com.mireto.common.internet.Convert;
import com.mireto.common.model.UpdataInfo;
import com.mireto.common.model.VersionInfo;
import com.mireto.teacher.callback.EduCallback;

import java.io.File;

/**
 * Version update: compares the server's latest version with the installed one (pref
 * "VersionNew" = "hasNew" / "currentNew"), offers the new one, downloads the apk from
 * UpdataInfo.url and starts its installation.
 * Used as getInstance() (startCheck asks the server itself) or as new UpdateManager(activity,
 * apkName) with checkUpdate(version, description) when the screen already has the version.
 */
public class UpdateManager {
    /** Request code of the "install unknown apps" settings page; the screen then calls installApk. */
    private static final int REQUEST_INSTALL = 20000;
    private static final String VERSION_URL = "https://www.learning-app.example/api/tcMobileVersion/getLatestVersionNumber?platform=android";
    private static UpdateManager instance;

    /**
     * Set only by the public constructor; the shared instance leaves it null.
     */
    private Activity activity;
    private String apkName = "bxzy.apk";
    /**
     * Filled by a successful download and read by installApk; null until then.
     */
    private File apkFile;

    public static synchronized UpdateManager getInstance() {
        if (instance == null) {
            instance = new UpdateManager();
        }
        return instance;
    }

    private UpdateManager() {
    }

    public UpdateManager(Activity activity, String apkName) {
        this.activity = activity;
        this.apkName = apkName;
    }

    /** Asks the server for the latest version and offers it when it is newer. */
    public void startCheck(final Context context) {
        ConnectUtil.setCommonToken(context);
        OkGo.<String>get(VERSION_URL).cacheMode(CacheMode.NO_CACHE).execute(new EduCallback<String>() {
            @Override
            public void onSuccess(Response<String> response) {
                String json = response.body();
                if (!ConnectUtil.checkError(context, json, false)) {
                    VersionInfo info = Convert.fromJson(json, VersionInfo.class);
                    if (info != null) {
                        String description = info.getDescription();
                        // An empty server description falls back to the one in UpdataInfo.
                        if (TextUtils.isEmpty(description)) {
                            description = UpdataInfo.description;
                        }
                        check(context, info.getVersion(), description);
                    }
                }
            }
        });
    }

    public void checkUpdate(String version, String description) {
        check(activity, version, description);
    }

    private void check(final Context context, String version, String description) {
        // Compares with the installed versionName. An equal or older server version marks the app
        // current and shows nothing.
        if (!isNewer(version, PointUtils.getVersionNum(context))) {
            SharedPreferencesUtil.putString(context, "VersionNew", "currentNew");
            return;
        }
        SharedPreferencesUtil.putString(context, "VersionNew", "hasNew");
        // AlertDialog needs a context that can show windows, so this path expects an Activity.
        new AlertDialog.Builder(context)
                .setTitle("发现新版本 " + version)
                .setMessage(description)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        download(context);
                    }
                })
                .setNegativeButton("以后再说", null)
                .show();
    }

    private void download(final Context context) {
        ToastUtil.showShortToast("正在下载新版本");
        // The apk comes from the fixed UpdataInfo.url, not from the version answer, and is saved
        // under apkName.
        OkGo.<File>get(UpdataInfo.url).execute(new FileCallback(apkName) {
            @Override
            public void onSuccess(Response<File> response) {
                apkFile = response.body();
                // installApk returns -1 only when installs are not allowed. The settings page then
                // opens with REQUEST_INSTALL, and the later installApk call finds apkFile still
                // set.
                if (installApk(context) == -1 && context instanceof Activity) {
                    // Android 8+: the user first allows this app to install apps.
                    Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                            Uri.parse("package:" + context.getPackageName()));
                    ((Activity) context).startActivityForResult(intent, REQUEST_INSTALL);
                }
            }

            @Override
            public void onError(Response<File> response) {
                ToastUtil.showShortToast("下载失败");
            }
        });
    }

    /**
     * Starts installing the downloaded apk.
     *
     * @return -1 when the app may not install apps (Android 8+), else 0
     */
    public int installApk(Context context) {
        // The permission check comes before the file check, so -1 is returned even before any
        // download.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && !context.getPackageManager().canRequestPackageInstalls()) {
            return -1;
        }
        // With no file it returns 0 and does nothing, the same value as a started install.
        if (apkFile == null || !apkFile.exists()) {
            return 0;
        }
        // The file is shared through the app's FileProvider with authority
        // "<package>.fileprovider", and the installer gets read access. NEW_TASK allows starting
        // from a non-Activity context.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apkFile);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
        return 0;
    }

    /** Compares dotted versions number by number, e.g. "2.10.0" is newer than "2.9.3". */
    private static boolean isNewer(String server, String local) {
        // An empty server version is never newer.
        if (TextUtils.isEmpty(server)) {
            return false;
        }
        // Parts missing on one side, or not parseable, count as 0. For "2.10" against "2.9.3": 2
        // equals 2, then 10 > 9, so newer. For "2.1" against "2.1.0", all parts are equal, so not
        // newer.
        String[] s = server.split("\\.");
        String[] l = local.split("\\.");
        for (int i = 0; i < Math.max(s.length, l.length); i++) {
            int a = i < s.length ? toInt(s[i]) : 0;
            int b = i < l.length ? toInt(l[i]) : 0;
            if (a != b) {
                return a > b;
            }
        }
        return false;
    }

    private static int toInt(String part) {
        try {
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
