/*
 * Static helpers for an Android app: form checks that show a red top banner when input is
 * rejected, temporary overlays (banner, success box, loading spinner) added directly onto an
 * Activity's window, and assorted screen, path, formatting and intent helpers. The overlays keep
 * their state in static fields. isAlert gates both the banner and the success box, so only one of
 * them shows at a time and later requests are dropped. isLoading pairs addLoadView with
 * removeLoadView. The overlay, validator and screen-size calls cast the Context to Activity, and
 * the delayed removals create Handlers on the calling thread, so they expect an Activity on the UI
 * thread.
 */
package com.landadex.utils;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.ybq.android.spinkit.SpinKitView;
import com.github.ybq.android.spinkit.style.Circle;
import com.landadex.ecgapp.R;
import com.landadex.global.SharedPreferencesManager;
import com.landadex.ui.PermissonDesDialog;
import com.landadex.ui.YNOApplication;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

public class CommonUtils {

    /**
     * Accepts a whole number with at most one decimal digit: "170" and "170.5" match, while
     * "170.55", ".5" and "" do not.
     */
    private static final Pattern sDecimalPattern = Pattern.compile("^\\d+(\\.\\d)?$");
    /**
     * Eleven digits: a leading 1, then a second and third digit limited to the listed pairs, then
     * any eight digits. "13812345678" matches because 38 falls in the [3][0-9] group.
     */
    private static final Pattern sPhonePattern = Pattern.compile("^[1](([3][0-9])|([4][0-1,4-9])|([5][0-3,5-9])|([6][2,5,6,7])|([7][0-8])|([8][0-9])|([9][0-3,5-9]))[0-9]{8}$");
    /**
     * Accepts one or more digits and nothing else, so "" fails. Java's \d matches only ASCII 0-9
     * here.
     */
    private static final Pattern sAllNumbers = Pattern.compile("^\\d+$");
    /**
     * The overlay views sit in static fields so that the delayed removal callbacks and
     * removeLoadView can find the view added earlier. Each show call replaces the reference.
     */
    private static RelativeLayout loadingContainerLayout;
    private static RelativeLayout alertContainerLayout;
    private static LinearLayout successContainerLayout;
    /**
     * Set by addLoadView and cleared by removeLoadView. While it is true, further addLoadView
     * calls do nothing.
     */
    public static boolean isLoading = false;
    /**
     * Shared by AlertView, AlertViewWithName and AlertSuccess. While a banner or success box is on
     * screen, any new request is dropped, not queued. Only the delayed removal callbacks clear it.
     */
    private static boolean isAlert = false;

    /**
     * Time of the last tap that isFastDoubleClick accepted. It starts at 0, so the gap on the
     * first call is far above 800 ms and that tap is accepted.
     */
    private static long lastClickTime;

    /**
     * For example, 12.0f gives "12". Only a trailing ".0" is removed, so 10.05f stays "10.05".
     */
    public static String getResult(float result) {
        // Float.toString writes whole values below 10^7 with a ".0" suffix. Larger ones use E
        // notation, such as "1.0E7", and keep it.
        String str = String.valueOf(result);
        if (str.endsWith(".0"))
            str = str.substring(0, str.length() - 2);
        return str;
    }

    public static int getScreenWidth(Context context) {
        // Returns the width in pixels of the default display, as the WindowManager reports it.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        return wm.getDefaultDisplay().getWidth();
    }

    /**
     * True when the field holds text; an empty one shows title as the alert and gives false.
     */
    public static boolean isEmpty(String text, Context context, String title) {
        // The result is the inverse of isEmpty(String): true means the field is filled. With an
        // empty prefix, AlertViewWithName shows the title alone.
        if (isEmpty(text)) {
            AlertViewWithName(context, "", title);
            return false;
        }

        return true;
    }

    public static void showPermissonDesDlg(final Context context, final Runnable runnable) {

        // The runnable runs only after the dialog's own confirm handling. A null runnable leaves
        // just that handling.
        new PermissonDesDialog(context) {
            @Override
            protected void onConfirm() {
                super.onConfirm();
                if (runnable != null) {
                    runnable.run();
                }
            }

        }.show();
    }

    public static boolean isAllNumbers(CharSequence src) {
        return sAllNumbers.matcher(src).matches();
    }


    public static boolean bindDevice() {
        // A device counts as bound when a non-empty address is stored under device_address. A
        // missing key falls back to "" and gives false.
        String address = SharedPreferencesManager.getInstance().getString("device_address", "");
        if (address.equals(""))
            return false;
        return true;
    }

    private static boolean isValid(CharSequence src) {
        return sDecimalPattern.matcher(src).matches();
    }

    private static boolean isPhoneValid(CharSequence src) {
        return sPhonePattern.matcher(src).matches();
    }

    public static String getSDPath() {
        // Returns the external storage root, or "" when the storage state is not mounted, so
        // callers must handle an empty result.
        File sdDir = null;
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);//判断sd卡是否存在
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();//获取跟目录
        }
        return sdDir == null ? "" : sdDir.toString();
    }

    public static String getAppExternalPath() {
        // When getSDPath returns "", the result is the bare path "/Android/data/" followed by the
        // package name.
        String path = getSDPath() + "/Android/data/" + YNOApplication.getInstance().getPackageName();
        return path;
    }

    // validates height (isHeight true) or weight input
    public static boolean DecimalEdit(String text, Context context, boolean isHeight) {
        // Whitespace is stripped first, so "170 .5" is checked as "170.5". Empty input also fails
        // the pattern and shows the same height_1 or weight_1 message.
        text = removeSpace(text);
        if (!isValid(text)) {
            AlertView(context, isHeight ? context.getString(R.string.height_1) : context.getString(R.string.weight_1));
            return false;
        }
        return true;
    }

    public static boolean realNameConstraint(String realName, Context context) {
        // Length is counted after every whitespace character is removed, inner ones included, so
        // "Ann Lee" counts as 6. The input must be non-null, because removeSpace calls a method on
        // it.
        realName = removeSpace(realName);

        if (realName.length() == 0) {
            AlertView(context, context.getString(R.string.alert_real_name_not_null));
            return false;
        }

        // Together with the check above, the accepted range is 1 to 30 characters.
        if (realName.length() > 30) {
            AlertView(context, context.getString(R.string.alert_real_name_not_filled));
            return false;
        }

        return true;
    }

    public static boolean emergencyPhoneNumber(String emergency, Context context) {
        // Only the upper bound of 20 characters is checked, so empty input passes.
        emergency = removeSpace(emergency);
        if (emergency.length() > 20) {
            AlertView(context, context.getString(R.string.add_2));
            return false;
        }


        return true;
    }

    public static boolean phoneNumberAndEmailConstraints(String phoneNumber, Context context) {
        phoneNumber = removeSpace(phoneNumber);
        // Text made only of digits is judged as a phone number, anything else as an email. "" is
        // not all digits, so it fails the email check and shows alert_email.
        boolean isNumber = isAllNumbers(phoneNumber);
        if (!isNumber) {
            if (!Patterns.EMAIL_ADDRESS.matcher(phoneNumber).matches()) {
                AlertView(context, context.getString(R.string.alert_email));
                return false;
            }
        } else {
            if (!isPhoneValid(phoneNumber)) {
                AlertView(context, context.getString(R.string.alert_phone_number));
                return false;
            }
        }
        return true;
    }

    /**
     * Applies the same rule as phoneNumberConstraints but shows alert_phone_number2.
     */
    public static boolean phoneNumberConstraints12(String phoneNumber, Context context) {
        phoneNumber = removeSpace(phoneNumber);
        if (!isPhoneValid(phoneNumber)) {
            AlertView(context, context.getString(R.string.alert_phone_number2));
            return false;
        }


        return true;
    }

    public static boolean phoneNumberConstraints(String phoneNumber, Context context) {

        phoneNumber = removeSpace(phoneNumber);
        if (!isPhoneValid(phoneNumber)) {
            AlertView(context, context.getString(R.string.alert_phone_number));
            return false;
        }

        return true;
    }

    /**
     * Accepts 6 to 15 characters after whitespace removal. Both failures show login_add_6.
     */
    public static boolean passWordConstraints2(String password, Context context) {
        password = removeSpace(password);
        if (password.length() < 6) {
            AlertView(context, context.getString(R.string.login_add_6));
            return false;
        }
        if (password.length() > 15) {
            AlertView(context, context.getString(R.string.login_add_6));
            return false;
        }

        return true;
    }

    /**
     * Same 6 to 15 rule as passWordConstraints2, with a different message resource.
     */
    public static boolean passWordConstraints(String password, Context context) {
        password = removeSpace(password);
        if (password.length() < 6) {
            AlertView(context, context.getString(R.string.alert_password_greater));
            return false;
        }
        if (password.length() > 15) {
            AlertView(context, context.getString(R.string.alert_password_greater));
            return false;
        }

        return true;
    }

    /**
     * 是否是快速点击
     */
    public static boolean isFastDoubleClick() {
        long currentTime = System.currentTimeMillis();
        long timeD = currentTime - lastClickTime;
        // A tap within 800 ms of the last accepted tap is reported as fast and does not move
        // lastClickTime, so a burst is measured from its first tap. Accepted at 1000: taps at 1500
        // and 1700 are fast, one at 1900 is accepted. A clock moved backwards gives a negative
        // gap, which counts as a normal tap.
        if (0 < timeD && timeD < 800) {
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }

    public static boolean isExistCamera(Context context) {
        // FEATURE_CAMERA is the back-facing camera feature, so a device with only a front camera
        // gives false.
        if (!context.getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA)) {
            return false;
        }
        return true;
    }

    public static void cutPhoto(Activity context, Uri uri, boolean isHead, String name) {
        // The crop result returns to the Activity under request code 2002, so its onActivityResult
        // must check that code.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        // Head photos are cropped square to 200 x 200 PNG and written to a temp file chosen by
        // name. With return-data false, the image arrives only through that file, not in the
        // result Intent.
        if (isHead) {
            // aspectX aspectY 是宽高的比例
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            // outputX,outputY 是剪切的图片的宽高
            intent.putExtra("outputX", 200);
            intent.putExtra("outputY", 200);
            intent.putExtra("scale", true);
            intent.putExtra("return-data", false);
            intent.putExtra("output", Uri.fromFile(FileUtil.getHeadPhotoFileTemp(name)));
            intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
            intent.putExtra("noFaceDetection", true); // no face detection
        } else {
            // Other crops have no fixed aspect or size and write to the wallpaper file.
            intent.putExtra("scale", "true");
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(FileUtil.getWallPaperFile()));
        }
        ActivityUtil.startActivityForResultIntent(context, intent, null,
                2002, false);

    }

    public static boolean isCN(Context context) {
        // Only the country of the current configuration locale counts: zh-TW gives false, en-CN
        // gives true.
        Configuration config = context.getResources().getConfiguration();
        String country = config.locale.getCountry();
        return country.equals("CN");
    }

    public static String removeSpace(String str) {
        // Removes every run of whitespace anywhere in the string, not only at the ends, so " a b "
        // becomes "ab".
        str = str.replaceAll("\\s+", "");
        return str;
    }

    /**
     * 判断文本是否为空，包含空白字符串、换行符等。
     */
    public static boolean isEmpty(String str) {
        // Null counts as empty before any string work is done.
        if (str == null) return true;

        str = str.replaceAll("\\s+", "");
        return str.length() == 0;
    }

    public static boolean isNumber(String text) {

        // Accepts digits with an optional fraction of one or more digits: "12" and "12.50" pass,
        // while "-1", "1." and ".5" fail.
        String eL = "\\d+(?:\\.\\d+)?";
        if (text.matches(eL)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 替换 StringBuilder 中所有出现的字符串。
     *
     * @param strBuf 原始的源字符串；
     * @param before 需要被替换的字符串；
     * @param after  替换后的字符串；
     */
    public static void replaceAll(StringBuilder strBuf, String before, String after) {
        // Each search resumes just past the inserted text, so a replacement that contains before
        // is not scanned again. Replacing "a" with "aa" in "aa" gives "aaaa" and stops.
        int start = strBuf.indexOf(before);
        while (start != -1) {
            strBuf.replace(start, start + before.length(), after);
            start = strBuf.indexOf(before, start + after.length());
        }
    }

    /**
     * 文本字节长度/1024得几kb。
     *
     * @param size 【总】字节数；
     */
    public static String readableFileSize(long size) {
        // Zero and negative sizes return "0 Bytes" before log10 is used, since log10 is undefined
        // for them.
        if (size <= 0) return "0 Bytes";
        final String[] units = new String[]{"Bytes", "kB", "MB", "GB", "TB"};
        // digitGroups is the number of whole 1024 steps that fit. For 1536,
        // log10(1536)/log10(1024) ≈ 1.06 gives 1, so the text is "1.5 kB". For 1023 it is 0,
        // giving "1,023 Bytes".
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    /**
     * Returns the full display height in pixels. The Context must be an Activity for the cast.
     */
    private static int getHeight(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        Resources r = context.getResources();
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dm.heightPixels, r.getDisplayMetrics());
        return dm.heightPixels;
    }

    public static float convertPixelsToDp(float px, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // densityDpi / 160 is the number of pixels per dp, so 300 px at 480 dpi gives 300 / 3 =
        // 100 dp.
        float dp = px / (metrics.densityDpi / 160f);
        return dp;
    }

    /**
     * Returns the display width in pixels and is used with getHeight to centre AlertSuccess. It
     * needs an Activity Context.
     */
    private static int getWidth(Context context) {
        Log.d("wowowo", "xx");
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        Resources r = context.getResources();
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dm.widthPixels, r.getDisplayMetrics());
        return dm.widthPixels;
    }

    public static void AlertSuccess(Context context, String prefix) {
        // The isAlert gate is shared with the red banners, so a success box requested while a
        // banner is up is dropped.
        if (isAlert == false) {
            if (context == null)
                return;
            else {
                Log.d("Common", "not null");
                Resources r = context.getResources();
                isAlert = true;
                // Builds a 100 dp square box, which at density 3 is 300 px on each side.
                int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, r.getDisplayMetrics());
                int height = width;
                successContainerLayout = new LinearLayout(context);
                successContainerLayout.setOrientation(LinearLayout.VERTICAL);
                successContainerLayout.setGravity(Gravity.CENTER);
                LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(new LinearLayout.LayoutParams(width, height));
                mLayoutParams.gravity = Gravity.CENTER;
                successContainerLayout.setLayoutParams(mLayoutParams);
                successContainerLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                successContainerLayout.requestLayout();
                TextView tv = new TextView(context);
                tv.setText(prefix);
                tv.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                tv.setTextColor(Color.parseColor("#000000"));

                // The checkmark takes 60% of the box width and the text row below it 40%, which is
                // 180 px and 120 px for a 300 px box.
                int imageWidth = Double.valueOf(0.6 * width).intValue();
                int imageHeight = imageWidth;
                LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(imageWidth, imageHeight);
                imageParams.setMargins(0, 10, 0, 0);
                imageParams.gravity = Gravity.CENTER;
                imageParams.height = imageHeight;

                ImageView mImageView = new ImageView(context);
                mImageView.setBackgroundResource(R.drawable.checkmark);
                mImageView.setLayoutParams(imageParams);

                int textHeight = Double.valueOf(0.4 * width).intValue();
                LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, textHeight);
                textParams.height = textHeight;
                tv.setLayoutParams(textParams);
                successContainerLayout.addView(mImageView);
                successContainerLayout.addView(tv);
                LinearLayout.LayoutParams rl = new LinearLayout.LayoutParams(new LinearLayout.LayoutParams(width, height));
                // The box is centred by margins. On a 1080 x 1920 px screen with a 300 px box,
                // left is (1080 - 300) / 2 = 390 and top is 810. addContentView places the box
                // over the Activity's existing content.
                rl.setMargins((getWidth(context) - width) / 2, (getHeight(context) - height) / 2, 0, 0);
                ((Activity) context).getWindow().addContentView(successContainerLayout, rl);
                // Pops the box in from its centre now. delayScaleGone shrinks it at 2 s and
                // removes it at 4 s.
                scaleView(successContainerLayout);
                delayScaleGone(successContainerLayout);
            }
        }
    }

    private static void delayScaleGone(final View view) {
        // new Handler() binds to the calling thread's Looper, so this must run on the UI thread.
        // setFillAfter keeps the view at zero size from about 2.3 s until the removal at 4 s.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Animation animation = new ScaleAnimation(1f, 0f, 1f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                animation.setFillAfter(true);
                animation.setDuration(300);
                view.startAnimation(animation);
            }
        }, 2000);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Removes the shared successContainerLayout field rather than the view argument.
                // isAlert is cleared first so the next alert can show.
                isAlert = false;
                ((ViewGroup) successContainerLayout.getParent()).removeView(successContainerLayout);
            }
        }, 4000);
    }

    public static void addTouchArea(View view) {
        // The runnable is posted to the parent so it runs after layout, when getHitRect returns
        // real bounds.
        View parent = (View) view.getParent();
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect bounds = new Rect();
                view.getHitRect(bounds);
                // Grows the hit area by 100 px on every side, so a 50 x 50 view becomes 250 x 250.
                // A parent holds one TouchDelegate, so a call for another child of the same parent
                // replaces the first.
                bounds.top -= 100;
                bounds.left -= 100;
                bounds.bottom += 100;
                bounds.right += 100;

                TouchDelegate touchDelegate = new TouchDelegate(bounds, view);
                parent.setTouchDelegate(touchDelegate);
            }
        });
    }

    public static void scaleView(View view) {
        // Grows the view from zero to full size around its own centre in 300 ms. setFillAfter
        // keeps the final scale.
        Animation animation = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setFillAfter(true);
        animation.setDuration(300);
        view.startAnimation(animation);
    }


    /**
     * Shows text followed by prefix, with no message translation, unlike AlertView.
     */
    public static void AlertViewWithName(Context context, String prefix, String text) {
        if (isAlert == false) {
            if (context == null)
                return;
            else {
                Log.d("Common", "not null");
                Resources r = context.getResources();
                isAlert = true;
                // The banner is 100 dp tall and spans the full width.
                int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, r.getDisplayMetrics());
                alertContainerLayout = new RelativeLayout(context);
                LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
                mLayoutParams.setMargins(100, height, 0, 0);
                alertContainerLayout.setLayoutParams(mLayoutParams);
                alertContainerLayout.setBackgroundColor(Color.parseColor("#D81B60"));
                alertContainerLayout.requestLayout();
                TextView tv = new TextView(context);
                tv.setText(text + prefix);
                tv.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                tv.setTextColor(Color.parseColor("#ffffff"));
                RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                rl.addRule(RelativeLayout.CENTER_IN_PARENT);
                tv.setLayoutParams(rl);
                alertContainerLayout.addView(tv);

                LinearLayout.LayoutParams content = new LinearLayout.LayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
                // A negative top margin equal to the height places the banner just above the
                // window's top edge, off screen.
                content.setMargins(0, -height, 0, 0);
                ((Activity) context).getWindow().addContentView(alertContainerLayout, content);

                // Sliding down by its own height brings the banner fully into view. The slide back
                // out is scheduled as soon as this animation starts, so it begins 2 s later.
                alertContainerLayout.animate().translationY(height).alpha(1.0f)
                        .setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animator) {
                                delayGone(alertContainerLayout);
                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {

                            }

                            @Override
                            public void onAnimationCancel(Animator animator) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animator) {

                            }
                        });
            }
        }
    }

    /**
     * Returns text unchanged unless one of the cases below applies. Each call logs the message.
     */
    private static String replaceString(Context context, String text) {
        // the RN ECG build translates known server messages to English
        boolean isRn = context.getString(R.string.app_name).equals("RN ECG");
        Log.d("xxxxx", text);
        // A host lookup failure anywhere in the message is replaced by the localized net_error
        // string, whatever the build.
        if (text.contains("No address associated with hostname")) {
            Log.d("xxxxx", "in");
            text = context.getString(R.string.net_error);
        } else {
            //这里需要进行中文hard coding， 对于rn ecg来说
            if (isRn) {
                // These are exact, whole-string matches only, so a message with extra text passes
                // through untranslated.
                if (text.equals("登录信息不存在！")) {
                    Log.d("xxxxx", text);
                    text = "User does not exist!";
                }
                if (text.equals("不存在此用户")) {
                    text = "User does not exist!";
                }
                if (text.equals("账号已注册！")) {
                    text = "User already exists!";
                }
                if (text.equals("登录密码错误！")) {
                    text = "Password error!";
                }
                if (text.equals("已上传！")) {
                    text = "Uploaded！";
                }
            }

        }
        return text;
    }

    /**
     * Shows the same red banner as AlertViewWithName, but the message first goes through
     * replaceString.
     */
    public static void AlertView(Context context, String text) {
        if (isAlert == false) {
            if (context == null)
                return;
            else {
                Log.d("Common", "not null");
                text = replaceString(context, text);
                Log.d("xxxxx-end", text);
                Resources r = context.getResources();
                isAlert = true;
                int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, r.getDisplayMetrics());
                alertContainerLayout = new RelativeLayout(context);
                LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
                mLayoutParams.setMargins(100, height, 0, 0);
                alertContainerLayout.setLayoutParams(mLayoutParams);
                alertContainerLayout.setBackgroundColor(Color.parseColor("#D81B60"));
                alertContainerLayout.requestLayout();
                TextView tv = new TextView(context);
                tv.setText(text);
                tv.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                tv.setTextColor(Color.parseColor("#ffffff"));
                RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                rl.addRule(RelativeLayout.CENTER_IN_PARENT);
                tv.setLayoutParams(rl);
                alertContainerLayout.addView(tv);

                LinearLayout.LayoutParams content = new LinearLayout.LayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
                content.setMargins(0, -height, 0, 0);
                ((Activity) context).getWindow().addContentView(alertContainerLayout, content);

                alertContainerLayout.animate().translationY(height).alpha(1.0f)
                        .setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animator) {
                                // Scheduling from the start listener gives every banner that
                                // appears its own delayed removal.
                                delayGone(alertContainerLayout);
                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {

                            }

                            @Override
                            public void onAnimationCancel(Animator animator) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animator) {

                            }
                        });
            }
        }
    }

    private static void delayGone(final View view) {
        // Fires 2 s after the slide-in starts, on the thread that ran the start listener.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The activity was left meanwhile: no slide-out runs on a view that is gone, and
                // later alerts show again.
                if (!view.isAttachedToWindow()) {
                    isAlert = false;
                    return;
                }
                // Returning translationY to 0 slides the banner back above the top edge. The view
                // is removed and isAlert cleared only when that slide ends.
                view.animate().translationY(0f).alpha(1.0f)
                        .setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animator) {
                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {
                                // Removes the banner held in alertContainerLayout. isAlert blocks
                                // new banners until this point, so the field still refers to the
                                // banner that is sliding out.
                                isAlert = false;
                                ((ViewGroup) alertContainerLayout.getParent()).removeView(alertContainerLayout);
                            }

                            @Override
                            public void onAnimationCancel(Animator animator) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animator) {

                            }
                        });
            }
        }, 2000);


    }

    /**
     * Adds a full-screen white overlay with a 100 dp spinner to the Activity's window. isLoading
     * stops a second overlay from being added.
     */
    public static void addLoadView(Context context) {
        // The cast below needs an Activity Context. The white background hides the screen content
        // while loading.
        if (isLoading == false) {
            Resources r = context.getResources();
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, r.getDisplayMetrics());
            loadingContainerLayout = new RelativeLayout(context);
            RelativeLayout.LayoutParams fullLayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            loadingContainerLayout.setLayoutParams(fullLayout);
            loadingContainerLayout.setBackgroundColor(Color.parseColor("#ffffff"));
            loadingContainerLayout.setGravity(Gravity.CENTER);
            SpinKitView kitView = new SpinKitView(context);
            kitView.setColor(Color.parseColor("#5dac81"));
            Circle myDrawable = new Circle();
            kitView.setIndeterminateDrawable(myDrawable);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The spinner's MATCH_PARENT params are overridden to a 100 dp square, which the
            // container's centre gravity places in the middle.
            params.width = height;
            params.height = height;
            kitView.setLayoutParams(params);
            loadingContainerLayout.addView(kitView);
            ((Activity) context).getWindow().addContentView(loadingContainerLayout, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            isLoading = true;
        }
    }

    /**
     * Does nothing unless addLoadView has set isLoading.
     */
    public static void removeLoadView() {
        if (isLoading == true) {
            ((ViewGroup) loadingContainerLayout.getParent()).removeView(loadingContainerLayout);
            // Clearing the flag lets the next addLoadView build a fresh overlay.
            isLoading = false;
        }
    }

    public static void hideKeyboard(Context context) {
        // Only a focused view supplies the window token that hideSoftInputFromWindow needs. With
        // no focus, the keyboard is left as it is.
        View view = ((Activity) context).getCurrentFocus();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager)
                    context.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static String getDate(String date) {
        try {
            // date is epoch milliseconds as text, shown in the device's default time zone, so "0"
            // gives "1970/01/01 00:00" under UTC. A null or non-numeric value lands in the catch
            // and returns the fixed fallback text.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");

            return sdf.format(new Date(Long.valueOf(date)));
        } catch (Exception e) {
            return "xx";
        }
    }
}
