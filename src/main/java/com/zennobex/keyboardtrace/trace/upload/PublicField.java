/*
 * Collects, on each build call, the device and app attributes that go with uploads. Identifiers
 * and channel come from SystemUtils, OS and model from Build, and app version from the package
 * manager. It also records the locale, the UploadManager upload keys joined into one string, and
 * the SIM country when the phone-state permission is held. Every value is read in the constructor
 * and kept in private fields that have no setters.
 */
package com.zennobex.keyboardtrace.trace.upload;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.zennobex.common.utils.SystemUtils;
import com.zennobex.keyboardtrace.UploadManager;

/**
 * 公共字段
 */
public class PublicField {
    private String guid;
    private String channel;
    private String package_name;
    private String os_version;
    private String app_version;
    private int app_vcode;
    private int cube_version;
    private int engine_version;
    private String zengine_version;
    private String os_lang;
    private String language;
    private String nation;
    private String model;
    private String install_ts;

    /**
     * Private, so instances come only from build; each call reads every value again, so the fields
     * reflect the state at that moment.
     */
    private PublicField(Context context) {
        guid = SystemUtils.getGuid(context);
        channel = SystemUtils.getChannel(context);
        package_name = context.getPackageName();
        os_version = Build.VERSION.RELEASE;

        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(package_name, 0);
            app_version = pi.versionName;
            app_vcode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            app_version = "1.0";
            app_vcode = 1;
        }
        // Fixed values, not read from the device.
        cube_version = 2;
        engine_version = 1;
        zengine_version = "1.3.0";
        os_lang = context.getResources().getConfiguration().locale.toString();
        // language becomes the upload keys joined by commas, e.g. keys "a" and "b" give "a,b";
        // when the key list is null or empty it stays the empty string.
        language = "";
        if (UploadManager.getInstance().getUploadKeys() != null) {
            for (String val : UploadManager.getInstance().getUploadKeys()) {
                if (!TextUtils.isEmpty(language))
                    language += ",";
                language += val;
            }
        }

        try {
            //判断是否有权限获取国际码
            int permission_get = context.getPackageManager().checkPermission(Manifest.permission.READ_PHONE_STATE, context.getPackageName());
            // The SIM country is read only when READ_PHONE_STATE is granted. Without the
            // permission nation is not assigned, and it is set to the empty string only when the
            // lookup throws.
            if (permission_get == PackageManager.PERMISSION_GRANTED) {
                // 获取SIM的国家码
                TelephonyManager tM = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                nation = tM.getSimCountryIso();
            }
        } catch (Exception e) {
            nation = "";
        }

        model = Build.MODEL;
        // Stored as the decimal text of the first-launch time from SystemUtils.
        install_ts = String.valueOf(SystemUtils.getFirstLaunchAppTime(context));
    }

    public static PublicField build(Context context) {
        return new PublicField(context);
    }
}
