/*
 * Activity that builds a plain-text network report and shows it in a scrolling text view. Callers
 * start it through the static getIntent, which checks the theme color that initView later applies
 * to both buttons. Pressing the action button clears the shared stringBuffer and appends device,
 * network and uid sections in order. It then starts GscNetworkProbeHelper.probeNetwork, whose
 * listener appends one record per host and posts text, scroll and button updates through the
 * views. The copy button puts the same buffer on the clipboard, and onDestroy passes the last
 * returned action to the helper's cancel.
 */
package com.calvalio.networkprobe.view;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.calvalio.networkprobe.GscNetworkProbeHelper;
import com.calvalio.networkprobe.action.IAction;
import com.calvalio.networkprobe.bean.ProbeRecordBean;
import com.calvalio.networkprobe.listener.OnProbeListener;
import com.calvalio.networkprobe.utils.CloseableUtil;
import com.calvalio.networkprobe.utils.LogUtil;
import com.calvalio.networkprobe.utils.ResourceUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;

/**
 * Network Probe Activity
 * Afterward show the result.
 */
public class NetworkProbeActivity extends Activity {
    /**
     * Intent extra keys, written by getIntent and read back in initView, so both sides must use
     * these same constants.
     */
    private static final String PARAM_NAME_THEME_COLOR = "themeColor";
    private static final String PARAM_NAME_UID = "uid";

    private TextView mTv;
    private ScrollView mScrollView;
    private Button btnAction;
    private Button btnCopy;
    /**
     * Single report buffer for the whole screen: emptied on each action click, filled by the info
     * methods and the probe listener, and read by the text view and copyContent.
     */
    private StringBuffer stringBuffer = new StringBuffer();
    private ConnectivityManager connectivityManager;
    /**
     * Action returned by the latest probeNetwork call; it is null until the first probe starts and
     * is replaced on every restart.
     */
    private IAction curAction;
    private String uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout and view ids are resolved by name through ResourceUtil, so the resource names
        // used in this class must exist in the host app's resources.
        setContentView(ResourceUtil.getLayoutId(this, "gsc_activity_network_probe_result"));
        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        initView();
    }

    /**
     * Get Intent
     *
     * @param context    context used to build the intent
     * @param themeColor theme color string, must be parseable by {@link Color#parseColor(String)}
     * @param uid        user id shown in the result
     * @return intent that starts this activity
     * @throws IllegalArgumentException if context or themeColor is missing, or the color is invalid
     */
    public static Intent getIntent(Context context, String themeColor, String uid) throws IllegalArgumentException {
        if (context == null || TextUtils.isEmpty(themeColor)) {
            throw new IllegalArgumentException("param is null, please check");
        }

        // The parsed value is discarded; the call only makes an unparseable color fail here with
        // IllegalArgumentException, before the activity is launched.
        Color.parseColor(themeColor);

        Intent intent = new Intent(context, NetworkProbeActivity.class);
        intent.putExtra(PARAM_NAME_THEME_COLOR, themeColor);
        // uid is not checked, so a null uid later prints as "UID:null".
        intent.putExtra(PARAM_NAME_UID, uid);
        return intent;
    }

    private void initView() {
        // Buttons are looked up before the intent is read because the theme color is applied to
        // their backgrounds.
        btnAction = (Button) findViewById(ResourceUtil.getId(this, "gsc_network_probe_btn_action"));
        btnCopy = (Button) findViewById(ResourceUtil.getId(this, "gsc_network_probe_btn_copy"));

        Intent intent = getIntent();
        if (intent != null) {
            try {
                uid = intent.getStringExtra(PARAM_NAME_UID);

                String themeColor = intent.getStringExtra(PARAM_NAME_THEME_COLOR);
                // Any failure in this block is caught below and ends with the toast and finish(),
                // for example a missing or unparseable color or a button background that is not a
                // GradientDrawable.
                int color = Color.parseColor(themeColor);

                GradientDrawable bt_action_drawable = (GradientDrawable) btnAction.getBackground();
                bt_action_drawable.setColor(color);
                GradientDrawable bt_copy_drawable = (GradientDrawable) btnCopy.getBackground();
                bt_copy_drawable.setColor(color);
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Param Illegal", Toast.LENGTH_SHORT).show();
                finish();
            }
        } else {
            Toast.makeText(getApplicationContext(), "Param Illegal", Toast.LENGTH_SHORT).show();
            finish();
        }

        mScrollView = (ScrollView) findViewById(ResourceUtil.getId(this, "gsc_network_probe_scroll_view"));
        mTv = (TextView) findViewById(ResourceUtil.getId(this, "gc_network_probe_tv_content"));

        // Set event Listener
        // Back
        findViewById(ResourceUtil.getId(this, "gsc_network_probe_btn_back"))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        // Close
        findViewById(ResourceUtil.getId(this, "gsc_network_probe_btn_close"))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        // Copy
        btnCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyContent();
            }
        });
        // Action
        btnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Resetting the tips, buffer and copy button here means every run starts a fresh
                // report with the copy button hidden and enabled again.
                findViewById(ResourceUtil.getId(NetworkProbeActivity.this, "gsc_network_probe_tips")).setVisibility(View.GONE);
                stringBuffer.delete(0, stringBuffer.length());
                btnCopy.setEnabled(true);
                btnCopy.setVisibility(View.GONE);

                // No active network: show the unavailable message.
                if (connectivityManager == null || connectivityManager.getActiveNetworkInfo() == null) {
                    mTv.setText(ResourceUtil.getStringId(view.getContext(), "gsc_network_probe_network_unavailable"));
                    return;
                }

                // The button stays disabled until onComplete or onError re-enables it, which
                // blocks overlapping probes.
                btnAction.setEnabled(false);
                btnAction.setText(ResourceUtil.getStringId(mTv.getContext(), "gsc_on_network_probe"));

                // The call order fixes the section order of the report; each method appends to
                // stringBuffer and then refreshes the text view itself.
                getDeviceInfo();
                getNetworkInfo();
                getUserInfo();

                // Posting delays the scroll until the view has handled the new text, so the scroll
                // reaches the real bottom.
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mScrollView != null) {
                            mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    }
                });

                // The returned action is stored so onDestroy can hand it to the helper's cancel.
                curAction = GscNetworkProbeHelper.probeNetwork(view.getContext(), 2, new OnProbeListener() {
                    @Override
                    public void onProbeOneHostFinish(ProbeRecordBean bean) {
                        if (bean == null) {
                            return;
                        }

                        // Each record is appended through its string form, followed by a blank
                        // line that separates hosts.
                        stringBuffer.append(bean);
                        stringBuffer.append("\n\n");

                        if (mTv != null) {
                            // View.post runs the update on the UI thread; the inner post scrolls
                            // only after the new text has been set.
                            mTv.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mTv != null) {
                                        mTv.setText(stringBuffer.toString());

                                        mTv.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (mScrollView != null) {
                                                    mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
                                                }
                                            }
                                        });
                                    }
                                }
                            });
                        }
                    }

                    /**
                     * 结束
                     */
                    @Override
                    public void onComplete(List<ProbeRecordBean> records) {
                        LogUtil.d("NetstatCheck", "[Activity][onSuccess] ");
                        if (mTv != null) {
                            mTv.post(new Runnable() {
                                @Override
                                public void run() {
                                    // On completion the button switches to its "again" label and
                                    // the copy button appears; the records list is not read
                                    // because the records were already appended one by one.
                                    if (btnAction != null) {
                                        btnAction.setEnabled(true);
                                        btnAction.setText(ResourceUtil.getStringId(mTv.getContext(), "gsc_start_network_probe_again"));
                                        btnCopy.setVisibility(View.VISIBLE);
                                    }
                                }
                            });
                        }
                    }

                    /**
                     * Probe Error
                     */
                    @Override
                    public void onError(final String errorDesc) {
                        LogUtil.e("NetstatCheck", "[Activity][onFail] " + errorDesc);
                        if (mTv != null) {
                            mTv.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The error text replaces what is shown, but stringBuffer
                                    // keeps the report so far; the copy button stays hidden on
                                    // this path.
                                    btnAction.setEnabled(true);
                                    btnAction.setText(ResourceUtil.getStringId(mTv.getContext(), "gsc_start_network_probe_again"));
                                    mTv.setText(errorDesc);
                                }
                            });
                        }
                    }
                });
            }
        });
    }

    /**
     * 获取设备信息
     */
    protected void getDeviceInfo() {
        // 当前时间
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Uses the device's default locale and time zone, for example "2020-01-02 03:04:05".
        String dateTime = sdf.format(new Date());
        stringBuffer.append(dateTime).append("\n");

        // 厂商
        stringBuffer.append("Manufacturer:").append(android.os.Build.MANUFACTURER).append("\n");
        // 品牌
        stringBuffer.append("Brand:").append(Build.BRAND).append("\n");
        // 机型
        stringBuffer.append("Model:").append(Build.MODEL).append("\n");
        // Android 版本
        stringBuffer.append("Android Build Version:").append(Build.VERSION.SDK_INT).append("\n");
        // 应用版本
        try {
            // If the package lookup fails, both version lines are skipped and the rest of the
            // report is still built.
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            stringBuffer.append("VersionCode:").append(pInfo.versionCode).append("\n");
            stringBuffer.append("VersionName:").append(pInfo.versionName);
        } catch (Exception e) {
            if (LogUtil.isDebuggable) {
                e.printStackTrace();
            }
        }

        // VersionName has no line end of its own, so this closes that line and leaves a blank line
        // before the network section.
        stringBuffer.append("\n\n");
        mTv.setText(stringBuffer.toString());
    }

    /**
     * 获取网络信息
     */
    protected void getNetworkInfo() {
        // 运营商，需要 READ_PHONE_STATE 权限
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // A checkPermission result of 0 is PackageManager.PERMISSION_GRANTED; without the
        // permission the Operator line is left out.
        if (telephonyManager != null && checkPermission("android.permission.READ_PHONE_STATE", android.os.Process.myPid(), android.os.Process.myUid()) == 0) {
            stringBuffer.append("Operator:").append(telephonyManager.getSimOperatorName()).append("\n");
        }

        if (connectivityManager == null) {
            connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        }

        // With no active network info, the Connected and Type lines are omitted, but the gateway
        // and address lines are still attempted.
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info != null) {
            stringBuffer.append("Network Connected:").append(info.isAvailable()).append("\n");
            stringBuffer.append("Network Type:").append(info.getTypeName()).append("\n");
        }
        // 网关地址
        stringBuffer.append("Local Gateway:").append(getGateWay()).append("\n");
        // getIpAddress appends its IP and DNS lines straight into stringBuffer, so it must run
        // after the gateway line to keep the report order.
        getIpAddress();
        stringBuffer.append("\n");
        mTv.setText(stringBuffer.toString());

    }

    /**
     * 用户信息
     */
    protected void getUserInfo() {
        // 用户信息
        stringBuffer.append("UID:").append(uid).append("\n\n");
        mTv.setText(stringBuffer.toString());
    }

    /**
     * 获取网关地址
     *
     * @return gateway address, or "0.0.0.0" on failure
     */
    private String getGateWay() {
        BufferedReader reader = null;
        try {
            java.lang.Process p = Runtime.getRuntime().exec("ip route list table 0");
            reader = new BufferedReader(new InputStreamReader(p.getInputStream()));

            String line = reader.readLine();
            String sp[] = line.split("\\s+");
            return sp[2];
        } catch (Exception e) {
            if (LogUtil.isDebuggable) {
                e.printStackTrace();
            }
        } finally {
            CloseableUtil.close(reader);
        }
        return "0.0.0.0";
    }

    /**
     * 获取IP地址
     */
    public void getIpAddress() {
        // ConnectivityManager.getActiveNetwork exists only from API 23, so older devices use the
        // Wi-Fi and interface path in the else branch.
        if (Build.VERSION.SDK_INT >= 23) {
            // 获取网络
            Network activeNetwork = connectivityManager.getActiveNetwork();
            if (activeNetwork == null) {
                return;
            }
            // 获取LinkProperties
            LinkProperties linkProperties = connectivityManager.getLinkProperties(activeNetwork);
            List<LinkAddress> linkAddresses = linkProperties.getLinkAddresses();
            if (linkAddresses != null && linkAddresses.size() > 0) {
                // Only the first address that is not link-local is printed, whether it is IPv4 or
                // IPv6, in the order LinkProperties lists them.
                for (LinkAddress linkAddress : linkAddresses) {
                    InetAddress inetAddress = linkAddress.getAddress();
                    // 仅打印第一个非链路本地地址
                    if (inetAddress != null && !inetAddress.isLinkLocalAddress()) {
                        stringBuffer.append("IP Address:").append(inetAddress.getHostAddress()).append("\n");
                        break;
                    }
                }
            }

            // 获取DNS服务器信息
            List<InetAddress> dnses = linkProperties.getDnsServers();
            if (dnses != null && dnses.size() > 0) {
                // All DNS servers go on one line separated by spaces, with a trailing space before
                // the line end.
                stringBuffer.append("Local DNS:");
                for (InetAddress inetAddress : dnses) {
                    if (inetAddress != null) {
                        stringBuffer.append(inetAddress.getHostAddress());
                        stringBuffer.append(" ");
                    }
                }
                stringBuffer.append("\n");
            }
        } else {
            stringBuffer.append("IP Address:");
            // Before API 23 the address comes from WifiInfo while Wi-Fi is enabled, and otherwise
            // from an interface scan that can return null, which prints as "null".
            WifiManager wifimanage = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifimanage.isWifiEnabled()) {
                WifiInfo wifiInfo = wifimanage.getConnectionInfo();
                // WifiInfo packs the IPv4 address into an int with the first octet in the low
                // byte; intToIp unpacks it in that order.
                int ipAddress = wifiInfo.getIpAddress();
                stringBuffer.append(intToIp(ipAddress));
            } else {
                stringBuffer.append(getIpAddressFromNetworkInterface());
            }
            stringBuffer.append("\n");

            // 获取DNS服务器信息
            getDnsFromCommand();
        }
    }

    /**
     * 获取 DNS 信息
     */
    private void getDnsFromCommand() {
        InputStream inputStream = null;
        LineNumberReader lnrNumberReader = null;
        try {
            Runtime runtime = Runtime.getRuntime();
            // Process here is java.lang.Process, because android.os.Process is only used fully
            // qualified elsewhere in this class.
            Process process = runtime.exec("getprop");
            inputStream = process.getInputStream();
            lnrNumberReader = new LineNumberReader(new InputStreamReader(inputStream));

            String line = "";
            stringBuffer.append("Local DNS:");
            // getprop lines look like "[key]: [value]"
            while ((line = lnrNumberReader.readLine()) != null) {
                int split = line.indexOf("]: [");
                if (split == -1) continue;
                String property = line.substring(1, split);
                String value = line.substring(split + 4, line.length() - 1);

                // Keys ending in .dns or .dns1 to .dns4 count as DNS entries, and every other
                // property line is skipped.
                if (property.endsWith(".dns") || property.endsWith(".dns1") || property.endsWith(".dns2") || property.endsWith(".dns3")
                        || property.endsWith(".dns4")) {

                    // An exception here or while reading ends the whole scan, but the addresses
                    // appended before it stay in the report.
                    InetAddress byName = InetAddress.getByName(value);
                    if (byName != null) {
                        stringBuffer.append(byName.getHostAddress());
                        stringBuffer.append(" ");
                    }
                }
            }
        } catch (Exception e) {
            if (LogUtil.isDebuggable) {
                e.printStackTrace();
            }
        } finally {
            // The finally block always ends the "Local DNS:" line, even when the command fails, so
            // later text starts on a new line.
            stringBuffer.append("\n");
            CloseableUtil.close(inputStream);
            CloseableUtil.close(lnrNumberReader);
        }

    }

    private String intToIp(int i) {
        // Takes the low byte first and masks every shift with 0xFF, so a negative int still gives
        // octets from 0 to 255; 0x0100A8C0 becomes 192.168.0.1.
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "." + (i >> 24 & 0xFF);
    }

    /**
     * Get IP address from first non-localhost interface
     *
     * @return address or null
     */
    private String getIpAddressFromNetworkInterface() {
        Enumeration<NetworkInterface> en = null;
        try {
            // If the interface list cannot be read, en stays null and the method returns null.
            en = NetworkInterface.getNetworkInterfaces();
        } catch (Exception e) {
            if (LogUtil.isDebuggable) {
                e.printStackTrace();
            }
        }
        if (en == null) {
            return null;
        }
        String hostAddress = null;
        while (en.hasMoreElements()) {
            NetworkInterface intf = en.nextElement();
            try {
                // An interface whose isUp check throws is still scanned, because only a clean
                // false skips it.
                if (!intf.isUp()) {
                    continue;
                }
            } catch (Exception e) {
                if (LogUtil.isDebuggable) {
                    e.printStackTrace();
                }
            }
            Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
            if (enumIpAddr == null) {
                continue;
            }
            while (enumIpAddr.hasMoreElements()) {
                InetAddress inetAddress = enumIpAddr.nextElement();
                // Returns the first address that is neither loopback nor link-local, taking
                // interfaces in enumeration order, and returns null when there is none.
                if (!inetAddress.isLoopbackAddress() && !inetAddress.isLinkLocalAddress()) {
                    hostAddress = inetAddress.getHostAddress();
                    return hostAddress;
                }
            }
        }
        return hostAddress;
    }

    /**
     * Copy to Clipboard
     */
    protected void copyContent() {
        ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // The clip holds the buffer as it is at click time, so copying during a probe captures
        // only the records received so far.
        ClipData clip = ClipData.newPlainText("network_probe_result", stringBuffer.toString());
        cm.setPrimaryClip(clip);
        Toast.makeText(NetworkProbeActivity.this, "copy success", Toast.LENGTH_SHORT).show();
        // The copy button stays disabled until the next action click enables it again.
        btnCopy.setEnabled(false);
    }

    @Override
    protected void onDestroy() {
        // The last stored action goes to the helper's cancel; if no probe was ever started,
        // curAction is still null.
        super.onDestroy();
        // Cancel Network probe while finished.
        GscNetworkProbeHelper.cancel(curAction);
    }

}
