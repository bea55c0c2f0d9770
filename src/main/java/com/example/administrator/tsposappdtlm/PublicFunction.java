/*
 * Static helpers shared by the screens. They cover map lookups that turn missing values into
 * display defaults, number and date string formatting, masking, and JSON-to-map conversion. They
 * also handle pixel conversion, toasts, activity launches, package checks, and image download and
 * save. The class holds no fields, so calls share no state. Number, date and JSON parse failures
 * give a fallback value instead of an exception, so callers get displayable text.
 */
package com.example.administrator.tsposappdtlm;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PublicFunction {

    //取值，没有时为""
    public static String GetMapValue(Map<String, String> map, String key) {
        // Any non-null value is turned into text; only a missing key or a null value gives "".
        Object value = map.get(key);
        if (value == null) {
            return "";
        }
        return value.toString();
    }

    //数量，没有时为"0"
    public static String GetMapValue0(Map map, String key) {
        Object value = map.get(key);
        // A value that is present but empty also gives "0".
        if (value == null || value.toString().isEmpty()) {
            return "0";
        }
        return value.toString();
    }

    //金额，保留两位小数，没有时为"0.00"
    public static String GetMapValue000(Map map, String key) {
        Object value = map.get(key);
        double money = 0;
        if (value != null) {
            try {
                // trim lets values padded with spaces parse; "12.5" shows as "12.50", and text
                // that is not a number, like "abc", shows as "0.00".
                money = Double.parseDouble(value.toString().trim());
            } catch (NumberFormatException e) {
                money = 0;
            }
        }
        return new DecimalFormat("0.00").format(money);
    }

    public static String ChangeFloatString(String sValue) {
        double value = 0;
        try {
            // Same fallback as GetMapValue000 but for a bare string: "3" gives "3.00", and
            // unparseable text gives "0.00".
            value = Double.parseDouble(sValue);
        } catch (NumberFormatException e) {
            value = 0;
        }
        return new DecimalFormat("0.00").format(value);
    }

    //20200101 -> 2020-01-01
    public static String ChangeDate810(String sDate) {
        // Any other length, such as a 7-character string, is returned unchanged.
        if (sDate.length() != 8) {
            return sDate;
        }
        return sDate.substring(0, 4) + "-" + sDate.substring(4, 6) + "-" + sDate.substring(6, 8);
    }

    //2020-01-01 12:00:00 -> 2020-01-01
    public static String ChangeDate1910(String sDate) {
        // Shorter strings come back as they are; longer ones keep their first ten characters
        // whatever those are.
        if (sDate.length() < 10) {
            return sDate;
        }
        return sDate.substring(0, 10);
    }

    public static String parserOneTimeStrToAnother(String sTime, String sFromPattern, String sToPattern) {
        try {
            // Parses sTime with sFromPattern and formats the result with sToPattern; text that
            // does not parse is returned unchanged.
            Date date = new SimpleDateFormat(sFromPattern).parse(sTime);
            return new SimpleDateFormat(sToPattern).format(date);
        } catch (ParseException e) {
            return sTime;
        }
    }

    //保留前nFront位和后nEnd位，其余用*代替
    public static String GetStarString(String sValue, int nFront, int nEnd) {
        // If the kept parts cover the whole string, nothing is masked. Example: "ABCDEFGHIJK" with
        // 3 and 4 has length 11, so indices 3 to 6 become stars and the result is "ABC****HIJK".
        if (nFront + nEnd >= sValue.length()) {
            return sValue;
        }
        StringBuilder sb = new StringBuilder(sValue.substring(0, nFront));
        for (int i = nFront; i < sValue.length() - nEnd; i++) {
            sb.append("*");
        }
        sb.append(sValue.substring(sValue.length() - nEnd));
        return sb.toString();
    }

    //取字符串中的数字 V3 -> 3
    public static String FindNumFromString(String sValue) {
        // Every non-digit is removed and the digits are joined, so "V3.2.1" gives "321" and text
        // without digits gives "".
        return sValue.replaceAll("[^0-9]", "");
    }

    public static long stringToLong(String sValue) {
        try {
            // Non-numeric text and values beyond the long range both give 0.
            return Long.parseLong(sValue);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static Map<String, String> JsonToMap(String sJson) {
        Map<String, String> map = new HashMap<String, String>();
        try {
            // Every value becomes text: JSON null becomes "", numbers and booleans their string
            // form, and nested objects or arrays their JSON text. Malformed input is logged and
            // yields an empty map.
            JSONObject jsonObject = new JSONObject(sJson);
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = jsonObject.get(key);
                map.put(key, value == JSONObject.NULL ? "" : value.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }

    public static List<Map<String, String>> JsonDataToListMap(String sJson) {
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        try {
            JSONArray jsonArray = new JSONArray(sJson);
            for (int i = 0; i < jsonArray.length(); i++) {
                // Elements that are not objects are skipped; a malformed array gives an empty
                // list.
                JSONObject item = jsonArray.optJSONObject(i);
                if (item != null) {
                    list.add(JsonToMap(item.toString()));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // Looks up the system dimension by name; if the platform has none, 0 is returned.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public static int dp2px(Context context, int dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel: 10 dp at density 1.5 is 15.0 + 0.5, giving 15,
        // and at density 2.75 it is 27.5 + 0.5, giving 28.
        return (int) (dp * scale + 0.5f);
    }

    public static int sp2px(Context context, int sp) {
        float scale = context.getResources().getDisplayMetrics().scaledDensity;
        // Uses scaledDensity, which follows the user's font size setting, with the same rounding
        // as dp2px.
        return (int) (sp * scale + 0.5f);
    }

    public static void showToast(Context context, String sText, boolean bShort) {
        Toast.makeText(context, sText, bShort ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
    }

    public static void StartActivity(Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        context.startActivity(intent);
    }

    //是否安装了该应用
    public static boolean isAvilible(Context context, String sPackageName) {
        PackageManager packageManager = context.getPackageManager();
        // Scans every installed package for an exact name match; flag 0 asks for no extra package
        // details.
        List<PackageInfo> listInfo = packageManager.getInstalledPackages(0);
        for (int i = 0; i < listInfo.size(); i++) {
            if (listInfo.get(i).packageName.equals(sPackageName)) {
                return true;
            }
        }
        return false;
    }

    //打开应用市场的应用详情页
    public static void launchAppDetail(Context context, String sAppPkg, String sMarketPkg) {
        Uri uri = Uri.parse("market://details?id=" + sAppPkg);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // setPackage limits the link to that one market app, and startActivity throws
        // ActivityNotFoundException when it is not installed. NEW_TASK lets a non-activity context
        // start it.
        intent.setPackage(sMarketPkg);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    //下载网络图片，失败时为null
    public static Bitmap GetUrlBitmap(String sUrl) {
        // Performs blocking network I/O, so it must run off the main thread; connecting and
        // reading each wait up to 10 seconds. A response that is not an image also decodes to
        // null.
        Bitmap bitmap = null;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(sUrl).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
            conn.disconnect();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    //按宽度等比缩放，与 MineFragment.ResizeBitmap 相同
    public static Bitmap ResizeBitmap(Bitmap bitmap, int width) {
        return MineFragment.ResizeBitmap(bitmap, width);
    }

    //保存图片，失败时为null
    public static File SaveBitmap(Bitmap bitmap) {
        // Files go in a folder named tsposappdtlm at the external storage root, created if absent.
        File dir = new File(Environment.getExternalStorageDirectory(), "tsposappdtlm");
        dir.mkdirs();
        // The name has one-second resolution, so two saves in the same second use the same file
        // and the later one replaces the earlier.
        String fileName = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".png";
        File file = new File(dir, fileName);
        try {
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
            // PNG is lossless, so the quality argument 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
            bos.flush();
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file;
    }
}
