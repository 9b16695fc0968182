package com.calvalio.webcontainer.bridgehandler;

import android.content.Context;

import com.gs.android.base.utils.LogUtils;
import com.calvalio.webcontainer.jsbridge.JSBridgeReflectMethodHandler;
import com.calvalio.webcontainer.jsbridge.JSCallBackFunction;

import java.lang.reflect.InvocationTargetException;

/**
 * @Description: 类描述:通过反射调用任意类方法
 */
public class ReflectMethodBridgeHandler implements JSBridgeReflectMethodHandler {


    @Override
    public void handlerReflectMethod(Context context, String method, String classPath, String[] params,JSCallBackFunction callBackFunction) {
        LogUtils.d("ReflectMethodHandler", "class->" + classPath + method + ", params" + (params == null ? 0 : params.length)+",Thread is " + Thread.currentThread().getName());
        int size = 0;
        Class cls = null;
        try {
            cls = Class.forName(classPath);

            Object reuslt = null;
            if (params == null || params.length % 2 == 1) {
                reuslt = cls.getMethod(method).invoke(cls);
            } else {
                // 前半部分为参数值,后半部分为对应的参数类型
                size = params.length / 2;
                Object[] inputParam = new Object[size];
                Class<?>[] classType = new Class<?>[size];
                processJsParams(inputParam, classType, params);
                reuslt = cls.getMethod(method, classType).invoke(cls, inputParam);
            }
            callBackFunction.onCallBack("{\"status\":\"0\",\"msg\":\"" + String.valueOf(reuslt) + "\"}");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

    }

    private void processJsParams(Object[] inputParam, Class<?>[] classType, String[] params) {

        int length = params.length;
        int loopBegin = length / 2;
        int size = length / 2;
        for (int i = loopBegin; i < length; i++) {
            int j = i - size;

            if (params[i].contains("int")) {
                classType[j] = int.class;
                inputParam[j] = Integer.valueOf(params[j]);
            } else if (params[i].contains("boolean")) {
                classType[j] = boolean.class;
                inputParam[j] = Boolean.valueOf(params[j]);
            } else if (params[i].contains("char")) {
                classType[j] = char.class;
                inputParam[j] = params[j].toCharArray();
            } else if (params[i].contains("double")) {
                classType[j] = double.class;
                inputParam[j] = Double.valueOf(params[j]);
            } else if (params[i].contains("float")) {
                classType[j] = float.class;
                inputParam[j] = Float.valueOf(params[j]);
            } else if (params[i].contains("long")) {
                classType[j] = long.class;
                inputParam[j] = Long.valueOf(params[j]);
            } else if (params[i].contains("short")) {
                classType[j] = short.class;
                inputParam[j] = Short.valueOf(params[j]);
            } else if (params[i].contains("byte")) {
                classType[j] = byte.class;
                inputParam[j] = Byte.valueOf(params[j]);
            } else {//全用String
                classType[j] = String.class;
                inputParam[j] = String.valueOf(params[j]);
            }
        }
    }
}
