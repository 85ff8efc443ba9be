/*
 * Utility helpers for screen-size and dp conversion, device and app info, input and network
 * checks, bitmap shrinking, and saving images to the gallery. Most methods stand alone. The dp and
 * screen-size methods share getDisplayMetrics and turn a missing Context or metrics object into 0
 * rather than throwing. The two bitmap helpers shrink an image toward a byte limit: one lowers
 * JPEG quality, the other reduces pixel dimensions. saveImageToGallery first tries MediaStore, and
 * if that fails it writes a JPEG file itself, then hands the file to scanMediaFile on the main
 * thread so the gallery picks it up.
 */
package com.zenvetia.calligraphy.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.zenvetia.calligraphy.base.AppComponentHolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.zenvetia.module.core.R;

public class CommonUtils {

    /**
     * 像素单位转换
     */
    public static float dpToPx(Context context, float dpValue) {
        // A null Context or null metrics yields 0 instead of an exception, so callers get a
        // harmless zero size.
        if (context == null) {
            return 0.0f;
        }
        DisplayMetrics dm = getDisplayMetrics(context);
        if (dm == null) {
            return 0.0f;
        }

        // The dp value is scaled by the display density, for example 16dp at density 3.0 gives
        // 48.0px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, dm);
    }

    public static int dpToPxInt(Context context, int dpValue) {
        if (context == null) {
            return 0;
        }
        DisplayMetrics dm = getDisplayMetrics(context);
        if (dm == null) {
            return 0;
        }

        // The cast truncates instead of rounding, for example 3dp at density 1.5 is 4.5 and
        // becomes 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, dm);
    }

    /**
     * 获取设备分辨率
     */
    private static DisplayMetrics getDisplayMetrics(Context context) {
        // This stays null when there is no WindowManager or no default display, and every caller
        // in this class maps that null to 0.
        DisplayMetrics dm = null;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null && wm.getDefaultDisplay() != null) {
            Display display = wm.getDefaultDisplay();
            dm = new DisplayMetrics();
            display.getMetrics(dm);
        }

        return dm;
    }

    /**
     * 获取屏幕的宽度
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = getDisplayMetrics(context);
        if (dm == null) {
            return 0;
        }

        return dm.widthPixels;
    }

    /**
     * 获取屏幕高度
     */
    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = getDisplayMetrics(context);
        if (dm == null) {
            return 0;
        }
        return dm.heightPixels;
    }

    /**
     * 获取系统版本信息
     */
    public static String getSystemVersion() {
        // The result is the API level after a fixed prefix, for example SDK 30 gives "Android-30".
        return "Android" + "-" + Build.VERSION.SDK_INT;
    }

    /**
     * 获取当前客户端版本信息
     */
    public static String getCurrentVersion() {
        return AppComponentHolder.getInstance().getAppVersion();
    }

    /**
     * 隐藏软键盘
     */
    public static void hideSoftInput(Context context, View editText) {
        InputMethodManager inputMethodManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Nothing happens for a null view or a missing service; the view's window token picks the
        // window, and any exception is printed and swallowed.
        if (inputMethodManager != null && editText != null) {
            try {
                if (inputMethodManager.isActive()) {
                    inputMethodManager.hideSoftInputFromWindow(
                            editText.getWindowToken(), 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 是否为调试包
     */
    public static boolean isDebug(Context context) {
        boolean debuggable = false;
        try {
            ApplicationInfo appinfo = context.getApplicationInfo();
            // Only the FLAG_DEBUGGABLE bit is tested; any exception, such as one from a null
            // Context, falls back to false.
            debuggable = (0 != (appinfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));
        } catch (Exception e) {
            debuggable = false;
        }

        return debuggable;
    }

    /**
     * 判断手机号是否合法
     */
    public static boolean isPhoneNumber(String phoneNumber) {
        // The whole string must be exactly eleven digits starting with 1, so "12345678901" passes
        // while spaces, dashes or a country prefix fail.
        String regExp = "^(1)\\d{10}$";
        Pattern p = Pattern.compile(regExp);
        Matcher m = p.matcher(phoneNumber);
        return m.matches();
    }

    /**
     * 获取市场渠道名称
     */
    public static String getMarketChannel(Context context) {
        // "origin" is returned when the MARKET_CHANNEL meta-data is missing or empty, or when the
        // lookup throws.
        String marketChannel = "origin";
        try {
            String channel = AndroidUtils.getMetaData(context, "MARKET_CHANNEL");
            if (!TextUtils.isEmpty(channel)) {
                marketChannel = channel;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return marketChannel;
    }

    /**
     * 判断当前网络是否可用
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context != null) {
            ConnectivityManager connectivityManager =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // This gives false for a null Context or when there is no active network; otherwise
            // the active network's availability decides.
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            if (info != null) {
                return info.isAvailable();
            }
        }

        return false;
    }

    /**
     * 是否是wifi连接
     */
    public static boolean isWifiConnected(Context context) {
        try {
            ConnectivityManager connManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connManager == null)
                return false;
            NetworkInfo activeNetInfo = connManager.getActiveNetworkInfo();
            // This is true only when the active network is of WIFI type; other types, no network
            // or an exception all give false.
            if (activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI)
                return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 压缩至指定的字节大小
     */
    public static byte[] compressBitmapToSize(Bitmap bitmap, int maxLength) {
        // Quality starts at 100 and drops by 10 after each try, so there are at most ten tries
        // (100 down to 10). The last result is returned even if it is still above maxLength, and
        // any exception, including one from a null bitmap, gives null.
        int mCompressValue = 100;
        byte[] result = null;
        try {
            do {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, mCompressValue, stream);
                result = stream.toByteArray();
                mCompressValue -= 10;
                stream.close();
            } while (result.length > maxLength && mCompressValue > 0);
        } catch (Exception e) {
            return null;
        }

        return result;
    }

    /**
     * 按比例缩小图片，直到字节数不超过 maxLength
     */
    public static Bitmap scaleBitmapToSize(Bitmap bitmap, int maxLength) {
        if (bitmap != null && !bitmap.isRecycled()) {
            // This compares the in-memory pixel byte count, not an encoded file size.
            if (bitmap.getByteCount() <= maxLength) {
                return bitmap;
            }

            // Each pass scales the original by 1/p rather than the previous result. For example, a
            // 1000x800 bitmap at 4 bytes per pixel with a 32768-byte limit goes through p=2,3,...
            // until p=10 gives 100x80 = 32000 bytes.
            int p = 2;
            Bitmap result = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 2,
                    bitmap.getHeight() / 2, true);

            while (result.getByteCount() > maxLength && !bitmap.isRecycled()) {
                p++;
                result = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / p,
                        bitmap.getHeight() / p, true);
            }

            return result;
        }

        // Null or recycled input yields null.
        return null;
    }

    /**
     * 保存文件到本地系统
     */
    public static void saveImageToGallery(final Context context, Bitmap bitmap) {
        // On Android Q and above, the image is first inserted through MediaStore with a timestamp
        // title; a non-null URI means success, so the toast is shown and the file path below is
        // skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (context != null) {
                String url = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "" + System.currentTimeMillis(), "");
                if (url != null) {
                    ToastUtils.showToast(context, R.string.Utils_string_image_saved);
                    return;
                }
            }
        }
        File appDir = null;
        if (context != null) {
            // The folder is named after the app inside the shared Pictures dir, where the gallery
            // finds it; mkdir creates only this last level.
            appDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), context.getString(R.string.Utils_string_app_name));
        } else {
            // With no Context, the app name comes from the application held by AppComponentHolder,
            // and the folder goes directly under the external storage root.
            appDir = new File(Environment.getExternalStorageDirectory(),AppComponentHolder.getInstance().getApplication().getString(R.string.Utils_string_app_name));
        }

        if (!appDir.exists()) {
            appDir.mkdir();
        }

        // The current millisecond count names the file, so saves made in different milliseconds do
        // not overwrite each other.
        String fileName = System.currentTimeMillis() + ".jpg";
        final File imageFile = new File(appDir, fileName);
        try {
            final Context applicationContext = context != null ? context.getApplicationContext() : AppComponentHolder.getInstance().getApplication();
            FileOutputStream fos = new FileOutputStream(imageFile);
            // The JPEG is written at full quality; on FileNotFoundException or IOException the
            // trace is printed, no toast appears and no scan is posted.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            // Posting to the main looper runs the broadcast and toast on the main thread,
            // whichever thread called this.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(() -> scanMediaFile(imageFile, applicationContext));

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 通知系统更新 MediaStore
     */
    private static void scanMediaFile(File file,Context context) {
        // The file URI is broadcast with ACTION_MEDIA_SCANNER_SCAN_FILE so the media scanner
        // indexes the new file; then the same toast as the MediaStore path is shown.
        Uri localUri = Uri.fromFile(file);
        Intent localIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, localUri);
        context.sendBroadcast(localIntent);
        ToastUtils.showToast(context, R.string.Utils_string_image_saved);
    }

    /**
     * 判断是否为合法的名字：1~10位，中文、数字、英文
     * @param name 待验证的名字
     * */
    public static boolean isValidName(String name) {
        // The whole name must be 1 to 10 characters drawn from U+4E00–U+9FA5, the middle dot
        // U+00B7, ASCII digits and ASCII letters, so "abc·12" passes and an 11-character or
        // space-containing name fails.
        String regExp = "[\\u4e00-\\u9fa5\\u00b7\\dA-Za-z]{1,10}";
        Pattern pattern = Pattern.compile(regExp);
        return pattern.matcher(name).matches();
    }

}
