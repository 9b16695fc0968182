/*
 * Collects device and environment facts through static helpers that hold no instance state.
 * Permission checks go through the support or AndroidX ContextCompat by reflection. Camera size
 * lists are sorted or joined into text. An MCC/MNC code becomes a carrier value through a static
 * map that grows as lookups in bundled JSON succeed. Other helpers turn an int IPv4 value into
 * dotted text, read `ls -l` output for execute bits, count installed packages that share this
 * app's name, scan the process memory map and fetch the public IP from a web service. Failures are
 * swallowed, and each method returns a fixed fallback.
 */
package com.base.commonlib.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.hardware.Camera;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class DeviceHelper {
    /**
     * Maps an MCC/MNC string to a carrier value. It starts with fixed entries, and
     * operatorToCarrier adds each code it resolves, so this shared map only grows for the life of
     * the process.
     */
    private static final Map<String, String> sCarrierMap = new HashMap<String, String>() {
        {
            put("46000", "1");
            put("46002", "1");
            put("46007", "1");
            put("46008", "1");
            put("46001", "2");
            put("46006", "2");
            put("46009", "2");
            put("46003", "3");
            put("46005", "3");
            put("46011", "3");
            put("46004", "4");
            put("46020", "5");
        }
    };

    /**
     * Check whether or not a permission is turned on by user
     *
     * @param context The context parameter passed in
     * @param permission The permission to check
     * @return Whether or not the permission is on
     */
    public static boolean checkHasPermission(Context context, String permission) {
        // Looking up ContextCompat by name keeps this class free of a compile-time dependency on
        // either library. The older support package is tried first, and AndroidX only if that
        // lookup fails.
        Class<?> objClazz = null;
        try {
            objClazz = Class.forName("android.support.v4.content.ContextCompat");
        } catch (Exception e) {
            // Do nothing
        }
        if (null == objClazz) {
            try {
                objClazz = Class.forName("androidx.core.content.ContextCompat");
            } catch (Exception e) {
                // Do nothing
            }
        }
        // When neither library is present, the permission is reported as granted, so callers never
        // see false in that case.
        if (null == objClazz) {
            return true;
        }
        int result = 0;
        try {
            Method method = objClazz.getMethod("checkSelfPermission", Context.class, String.class);
            // The receiver is null because checkSelfPermission is static. Any reflection or call
            // failure also yields true.
            result = (int) method.invoke(null, context, permission);
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
        return result == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Get the position in a list of CameraSize object of the first size with smaller width than the given parameter
     *
     * @param sizes The list of CameraSize to get the size
     * @param width The specified value for the camera size
     * @return The index of the first size with smaller width, or 0 if there is none
     */
    static int restSize(List<Camera.Size> sizes, final int width) {
        // 对分辨率从大到小排序
        Collections.sort(sizes, new Comparator<Camera.Size>() {
            @Override
            public int compare(Camera.Size o1, Camera.Size o2) {
                // Returns -1 when o1 is wider, so wider sizes come first. The sort is stable, so
                // equal widths keep their existing order, and it reorders the caller's list in
                // place.
                return o1.width > o2.width ? -1 : o1.width == o2.width ? 0 : 1;
            }

        });
        // Picks the first index whose width is below the target. Example: widths 640, 1920, 1280
        // with width 1280 sort to 1920, 1280, 640 and give index 2. If no size is narrower, or the
        // list is empty, the result stays 0, the same value as when the first entry itself is
        // narrower.
        int targetPos = 0;
        for (int i = 0; i < sizes.size(); i++) {
            if (sizes.get(i).width < width) {
                targetPos = i;
                break;
            }
        }
        return targetPos;
    }

    /**
     * Convert the size int List<Camera.Size> into string
     *
     * @param sizes The size need to convert
     * @return The converted string
     */
    public static String cameraSizeToSting(Iterable<Camera.Size> sizes) {
        StringBuilder builder = new StringBuilder();
        for (Camera.Size size : sizes) {
            // A comma goes before every entry except the first. Two sizes give text such as
            // "1920x1080,1280x720", and an empty input gives an empty string.
            if (builder.length() != 0) {
                builder.append(",");
            }
            builder.append(size.width).append('x').append(size.height);
        }
        return builder.toString();
    }

    /**
     * Convert the size int Size[] into string
     *
     * @param sizes The size need to convert
     * @return The converted string
     */
    static String camera2SizeToString(android.util.Size[] sizes) {
        StringBuilder builder = new StringBuilder();
        // android.util.Size exists only from API 21. On older releases the array is never read and
        // the result is empty.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            for (android.util.Size size : sizes) {
                if (builder.length() != 0) {
                    builder.append(",");
                }
                builder.append(size.getWidth()).append('x').append(size.getHeight());
            }
        }
        return builder.toString();
    }

    /**
     * Convert the mcc mnc to carrier
     *
     * @param context The context parameter
     * @param mccMnc   The mccMnc for corresponding carrier
     * @param defaultValue The default return value if cannot find the corresponding carrier
     * @return  The carrier value
     */
    static String operatorToCarrier(Context context, String mccMnc, String defaultValue) {
        try {
            // Null or empty codes return the default without touching the cache.
            if (TextUtils.isEmpty(mccMnc)) {
                return defaultValue;
            }
            Map<String, String> carrierMap = DeviceHelper.sCarrierMap;
            // Seeded or cached codes are answered directly, with no asset read.
            if (carrierMap.containsKey(mccMnc)) {
                return carrierMap.get(mccMnc);
            }
            // On every cache miss the bundled JSON asset is read and parsed. Its keys are codes
            // and its values are carriers.
            String jsonStr = getJsonFromAssets("sa_mcc_mnc_mini.json", context);
            if (TextUtils.isEmpty(jsonStr)) {
                // When the asset is missing or empty, the default is cached under this code, so
                // later calls return it without reading again.
                carrierMap.put(mccMnc, defaultValue);
                return defaultValue;
            }
            JSONObject object = new JSONObject(jsonStr);
            // A code absent from the JSON yields an empty string from optString, which is not
            // cached. The call then falls through to the default, and the next call for that code
            // reads the asset again.
            String carrier = getCarrierFromJsonObject(object, mccMnc);
            if (!TextUtils.isEmpty(carrier)) {
                carrierMap.put(mccMnc, carrier);
                return carrier;
            }
        } catch (Exception e) {
            // Malformed JSON and any other error also end in the default.
            e.printStackTrace();
        }
        return defaultValue;
    }

    /**
     * Load the corresponding Json file
     *
     * @param fileName The corresponding Json file name with asset place
     * @param context The context parameter
     * @return The Json string for the corresponding value
     */
    private static String getJsonFromAssets(String fileName, Context context) {
        // Lines are joined with no separator, which JSON parsing tolerates between tokens. A
        // missing asset gives an empty string, and an IOException partway through returns the text
        // read so far.
        StringBuilder builder = new StringBuilder();
        BufferedReader bufferedReader = null;
        try {
            AssetManager assetManager = context.getAssets();
            bufferedReader = new BufferedReader(new InputStreamReader(assetManager.open(fileName)));
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                builder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the asset stream even after a read error.
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return builder.toString();
    }

    /**
     * Load the corresponding carrier from a Json object
     *
     * @param jsonObject The corresponding Json object
     * @param operator The corresponding operator
     * @return The required carrier
     */
    private static String getCarrierFromJsonObject(JSONObject jsonObject, String operator) {
        String carrier = null;
        if (jsonObject != null && !TextUtils.isEmpty(operator)) {
            // optString returns an empty string, not null, when the key is absent. Null comes back
            // only for a null object or an empty operator.
            carrier = jsonObject.optString(operator);
        }
        return carrier;
    }

    /**
     * Convert int ip to String ip
     *
     * @param ip The int ip to be converted
     * @return The String representation of the ip
     */
    public static String intIP2StringIP(int ip) {
        return (ip & 0xFF) + "." +
                ((ip >> 8) & 0xFF) + "." +
                ((ip >> 16) & 0xFF) + "." +
                (ip >> 24 & 0xFF);
    }

    /**
     * Check whether a file is executable
     *
     * @param cmd The absolute address of the file
     * @return Whether the file is executable
     */
    public static boolean isCanExecute(String cmd) {
        Process process = null;
        try {
            // Only the first line of the listing is read. For a file it looks like "-rwxr-xr-x
            // ...", where index 0 is the file type and index 3 is the owner execute bit.
            process = Runtime.getRuntime().exec("ls -l " + cmd);
            String str = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
            if (str != null && str.length() >= 4) {
                // Index 3 holds 'x' when the owner may execute and 's' when setuid is set together
                // with execute. So "-rwsr-xr-x" and "-rwxr--r--" give true, and "-rw-r--r--" gives
                // false. A missing or shorter line gives false.
                char flag = str.charAt(3);
                if (flag == 's' || flag == 'x')
                    return true;
            }
            return false;
        } catch (IOException e) {
            return false;
        } finally {
            if (process != null) {
                // The child process is destroyed on every path, including the early true return.
                process.destroy();
            }
        }
    }

    /**
     * Check whether more than one installed package has this app's package name
     *
     * @param context The context parameter
     * @return Whether the package name occurs more than once
     */
    public static boolean checkPkg(Context context) {
        // A null context is reported as no duplicate.
        if(context == null) {
            return false;
        }
        try {
            //当前的包名
            String currentPkgName = context.getPackageName();
            //获取所有应用的信息
            List<PackageInfo> pkgInfoList = context.getPackageManager().getInstalledPackages(0);
            // Counts installed packages whose name equals this app's name. A normal install
            // matches once, so only two or more matches give true. Any exception from the package
            // manager gives false.
            int sameNameCount = 0;
            for (PackageInfo pkgInfo : pkgInfoList) {
                String pkgName = pkgInfo.packageName;
                if(currentPkgName.equals(pkgName)) {
                    sameNameCount++;
                }
            }
            return sameNameCount > 1;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Check whether /proc/self/maps contains any of the searched names
     *
     * @return Whether a searched name was found
     */
    public static boolean check() {
        // Reads this process's own memory map line by line. A missing or unreadable file, or any
        // other exception, gives false, and the reader is closed in finally on every path.
        String filename = "/proc/self/maps";
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(filename));
            String line = null;
            while ((line = reader.readLine()) != null) {
                for (String inj : new HashSet<String>()) {
                    if (line.contains(inj)) {
                        return true;
                    }
                }
            }
            return false;
        } catch (Exception e) {
            return false;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    // Ignore
                }
            }
        }
    }

    /**
     * Check whether a file is executable
     *
     * @param cmd The absolute address of the file
     * @return Whether the file is executable
     */
    public static boolean isExecutable(String cmd) {
        Process process = null;
        try {
            process = Runtime.getRuntime().exec("ls -l " + cmd);
            // Same test as isCanExecute; here the output is decoded with the default charset named
            // explicitly.
            String str = new BufferedReader(new InputStreamReader(process.getInputStream(), Charset.defaultCharset())).readLine();
            if (str != null && str.length() >= 4) {
                char flag = str.charAt(3);
                if (flag == 's' || flag == 'x')
                    return true;
            }
            return false;
        } catch (IOException e) {
            return false;
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
    }

    /**
     * Get the network IP
     *
     * @return The network IP
     */
    public static String getNetIp() {
        String ip = "";
        try {
            // Asks a public web service for this device's address as seen from the internet. The
            // response is expected to be a JSON body with an "ip" field.
            URL infoUrl = new URL("https://ifconfig.co/json");
            URLConnection connection = infoUrl.openConnection();
            HttpURLConnection httpConnection = (HttpURLConnection) connection;
            // The connect and read steps may each wait up to 2000 ms. The network I/O runs on the
            // calling thread.
            connection.setConnectTimeout(2000);
            connection.setReadTimeout(2000);
            // Any status other than 200 leaves the result as an empty string.
            int responseCode = httpConnection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = httpConnection.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "utf-8"));
                StringBuilder response = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    response.append(line + "\n");
                }
                inputStream.close();
                JSONObject jsonObject = new JSONObject(response.toString());
                // getString throws if "ip" is missing. The catch turns that, like every other
                // failure, into an empty string.
                ip =  jsonObject.getString("ip");
            }
        } catch (Exception e) {
            ip = "";
        }
        return ip;
    }
}
