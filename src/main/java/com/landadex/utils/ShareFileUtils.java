/*
 * Checks for the WeChat package through the package manager, and shares an image by turning its
 * path into a FileProvider content URI sent in an ACTION_SEND intent aimed at one WeChat activity.
 */
package com.landadex.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Sharing to WeChat, another app on the phone.
 */
public class ShareFileUtils {
    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    public static boolean WechatIsInstalled(Context context) {
        try {
            // Throws NameNotFoundException when no package of that name is installed, which
            // becomes false.
            context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Sends the picture to WeChat's "send to a friend" screen through the app's FileProvider.
     */
    public static void shareImageToWeChat(Context context, String imagePath) {
        // Throws IllegalArgumentException if the file lies outside the paths configured for this
        // authority.
        Uri uri = FileProvider.getUriForFile(context, "com.landadex.ecgapp.provider", new File(imagePath));
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The explicit component means startActivity throws ActivityNotFoundException when WeChat
        // is absent, so check WechatIsInstalled first.
        intent.setComponent(new ComponentName(WECHAT_PACKAGE, "com.tencent.mm.ui.tools.ShareImgUI"));
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Without this grant, WeChat could not read the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
