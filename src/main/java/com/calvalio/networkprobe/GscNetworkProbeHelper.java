/*
 * Starts network probes. A request is checked, turned into an action by ActionManager and run by
 * the shared ProbeActionDispatcher, which also cancels probes. Probing depends on addresses cached
 * by CacheManager. requestConfig fetches the config by POST, then saveResponseV2 decrypts the
 * reply, stores its configs, and may start a type 1 probe at once. The listener-based overload
 * first checks that addresses are cached, then runs a type 3 probe and turns each non-null record
 * into a ProbeHostResult.
 */
package com.calvalio.networkprobe;

import android.content.Context;
import android.text.TextUtils;

import com.calvalio.networkprobe.action.ActionManager;
import com.calvalio.networkprobe.action.IAction;
import com.calvalio.networkprobe.bean.AddressBean;
import com.calvalio.networkprobe.bean.ProbeHostResult;
import com.calvalio.networkprobe.bean.ProbeRecordBean;
import com.calvalio.networkprobe.dispatch.ProbeActionDispatcher;
import com.calvalio.networkprobe.listener.NetworkProbeListener;
import com.calvalio.networkprobe.listener.OnProbeListener;
import com.calvalio.networkprobe.persistence.CacheManager;
import com.calvalio.networkprobe.utils.AESUtils;
import com.calvalio.networkprobe.utils.LogUtil;
import com.http.lib.HttpClientUtils;
import com.http.lib.callback.StringCallback;
import com.http.lib.exception.HttpException;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.json.JSONObject;

/**
 * 提供多种方式的网络探测，探测完成后返回探测结果
 */
public class GscNetworkProbeHelper {
    /**
     * This sets a static flag that LogUtil and the stack-trace printing below both read, so it
     * applies to every caller in the process.
     */
    public static void setDebuggable(boolean debuggable){
        LogUtil.isDebuggable = debuggable;
    }

    /**
     * 网络探测入口
     * @param ctx 上下文对象
     * @param probeType 探测类型（取值0~3）
     * @param listener 探测结果回调
     * @return 探测指令
     */
    public static IAction probeNetwork(Context ctx, int probeType, OnProbeListener listener){
        // Accepted types are 0 through 3; for example, -1 or 4 throws before any action is
        // created.
        if(ctx == null || (probeType<0 || probeType > 3)){
            throw new IllegalArgumentException("context is null or unsupported type");
        }
        // A no-op listener is substituted so the action always has a non-null callback to invoke.
        if(listener == null){
            listener = new EmptyOnProbeListener();
        }
        IAction action = ActionManager.createAction(ctx, probeType, listener);
        // The action is already dispatched when it is returned, so the caller can use the returned
        // object to pass to cancel.
        ProbeActionDispatcher.getInstance().execute(action);
        return action;
    }


    /**
     * 执行网络探测
     * @param ctx 上下文对象
     * @param listener 探测结果回调
     */
    public static void probeNetwork(final Context ctx, final NetworkProbeListener listener){
        // With no cached addresses the probe never starts, and the error is reported at once on
        // the calling thread.
        if(!isAvailable(ctx)){
            if(listener != null){
                listener.onError("can not get config");
            }
            return;
        }
        probeNetwork(ctx, 3, new OnProbeListener() {
            @Override
            public void onProbeOneHostFinish(ProbeRecordBean recordBean) {
                //探测一个地址完成后不处理
            }

            @Override
            public void onComplete(List<ProbeRecordBean> list) {
                if(listener != null){
                    List<ProbeHostResult> results = new ArrayList<>(list.size());
                    ProbeHostResult hostResult;
                    for (ProbeRecordBean recordBean : list){
                        // Null records are skipped, so the result list can be shorter than the
                        // input: three records with one null give two results.
                        if(recordBean == null){
                            continue;
                        }
                        hostResult = new ProbeHostResult(recordBean.host, recordBean.result, recordBean.msg);
                        results.add(hostResult);
                    }
                    listener.onComplete(results);
                }
            }

            @Override
            public void onError(String errorMsg) {
                if(listener != null){
                    listener.onError(errorMsg);
                }
            }
        });
    }

    public static boolean isAvailable(Context ctx){
        List<AddressBean> addressBeans = CacheManager.getProbeAddresses(ctx);
        // Returns true only when the cache returns a non-empty list; null and empty both count as
        // no config.
        return addressBeans != null && addressBeans.size()>0;
    }


    /**
     * 取消所有的探测请求
     */
    public static void cancelAll(){
        ProbeActionDispatcher.getInstance().cancelAll();
    }


    /**
     * 取消指定的探测请求
     * @param action 需要被取消的探测请求对象
     */
    public static void cancel(IAction action){
        ProbeActionDispatcher.getInstance().cancel(action);
    }


    /**
     * 加载在线配置
     * @param ctx 上下文对象
     * @param urlList 配置接口地址列表
     * @param gameId 被测试应用ID（若有）
     * @param userId 被测试应用用户id（若有）
     * @param deviceId 设备标识
     */
    public static void requestConfig(final Context ctx, List<String> urlList, String gameId, String userId, String deviceId){
        // The POST is asynchronous, so this method returns at once and the cache is updated later
        // in onSuccess.
        HttpClientUtils.doPost(urlList).setRequestPath("/netcheck/config/safe")
                .setParams("gameId",gameId)
                .setParams("userId",userId)
                .setParams("deviceId",deviceId)
                .execute(new StringCallback() {
            @Override
            public void onSuccess(Request request, String s) {
                LogUtil.d("NetstatCheck", "[requestConfig][onSuccess]-->" + s);
                // Parse and decryption exceptions stop here instead of leaving the callback. Their
                // stack traces are printed only when debugging is on.
                try {
                    saveResponseV2(ctx,s);
                }catch (Exception e){
                    if(LogUtil.isDebuggable){
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Request request, HttpException e) {
                LogUtil.e("NetstatCheck", "[requestConfig][onError]");
                if(e != null && LogUtil.isDebuggable){
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 解析请求的config结果并保存到缓存
     * @param ctx 上下文对象
     * @param response config请求接口结果
     * @throws Exception 解析异常
     */
    protected static void saveResponse(Context ctx, String response) throws Exception{
        JSONObject jsonObject = new JSONObject(response);
        int code = jsonObject.getInt("code");
        // Only code 0 is handled. The checkInfo test is nested inside the configs branch, so an
        // immediate probe is never considered without configs.
        if(code == 0){
            jsonObject = jsonObject.getJSONObject("data");
            if(jsonObject.opt("configs") != null){
                CacheManager.updateConfig(ctx, jsonObject.getJSONArray("configs").toString());
                //如果是立即探测
                if(jsonObject.opt("checkInfo") != null){
                    jsonObject = jsonObject.getJSONObject("checkInfo");
                    if(jsonObject.getInt("switchStatus") == 1){
                        probeNetwork(ctx, 1, null);
                    }
                }
            }
        }
    }


    /**
     * 解析请求的config结果（data字段为加密内容）并保存到缓存
     * @param ctx 上下文对象
     * @param content config请求接口结果
     * @throws Exception 解析异常
     */
    protected static void saveResponseV2(Context ctx, String content) throws Exception{
        JSONObject jsonObject = new JSONObject(content);
        String code = jsonObject.optString("code");
        // Here code is read as a string, and either "0" or "0000" counts as success.
        if("0".equals(code) || "0000".equals(code)){
            String data = jsonObject.getString("data");
            // The data field holds ciphertext; AESUtils turns it into the JSON text parsed below.
            String decrytData = AESUtils.getInstance().decrypt(data);
            LogUtil.d("NetstatCheck", decrytData);
            // An empty decryption result ends processing without touching the cache.
            if(TextUtils.isEmpty(decrytData))return;
            JSONObject jsonObject2 = new JSONObject(decrytData);
            if(jsonObject2.opt("configs") != null){
                CacheManager.updateConfig(ctx, jsonObject2.getJSONArray("configs").toString());
                //如果是立即探测
                if(jsonObject2.opt("checkInfo") != null){
                    jsonObject2 = jsonObject2.getJSONObject("checkInfo");
                    // A switchStatus of 1 starts a type 1 probe with a null listener, which
                    // becomes the no-op listener, so its results reach no caller.
                    if(jsonObject2.getInt("switchStatus") == 1){
                        probeNetwork(ctx, 1, null);
                    }
                }
            }
        }
    }

    /**
     * Ignores every callback; probeNetwork uses it when given a null listener.
     */
    private static class EmptyOnProbeListener implements OnProbeListener{

        @Override
        public void onProbeOneHostFinish(ProbeRecordBean recordBean) {

        }

        @Override
        public void onComplete(List<ProbeRecordBean> list) {

        }

        @Override
        public void onError(String s) {

        }
    }
}
