/*
 * Dispatches a named call from the web bridge to a public method declared on the concrete
 * subclass, found by name through reflection. invokeMethod picks the method and reads its
 * parameter list to decide which of the context, the string parameter and the callback to pass. It
 * then hands off to one of two invokers. Before each reflective call, dealParamType turns the
 * string parameter into the declared type with the Gson shared from NativeBridgeManager. Results
 * return as serialized InvocationResultBean strings: code 0 for success or the method's return
 * value, code 1 for lookup or invocation failure.
 */
package com.base.bridge;

import android.content.Context;
import android.text.TextUtils;

import com.calvalio.webcontainer.jsbridge.JSBridgeHandler;
import com.calvalio.webcontainer.jsbridge.JSCallBackFunction;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * 每个业务类应该继承此类，按方法名通过反射调用其公有方法
 */

public abstract class BaseBridgeHandler extends JSBridgeHandler implements IBridgeHandler {
    /**
     * Filled once from getDeclaredMethods of the runtime subclass, so only methods declared
     * directly in that class are found; inherited ones are not.
     */
    protected Method[] methods;

    public BaseBridgeHandler() {
        methods = getClass().getDeclaredMethods();
    }

    @Override
    public final void handler(Context context, String original, JSCallBackFunction callBackFunction) {


    }

    /**
     * Matches by name alone, without the public-visibility test that invokeMethod applies.
     */
    public boolean hasMethod(String methodName) {
        if (methods == null || TextUtils.isEmpty(methodName)) {
            return false;
        }
        for (Method methodTmp : methods) {
            if (methodName.equals(methodTmp.getName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invokeMethod(Context context, String methodName, String param, BridgeCallback callback) {
        if (methods == null) {
            return;
        }
        Method method = null;
        // The first method with a matching name wins; with overloads, which one that is depends on
        // the order of getDeclaredMethods, which Java does not fix.
        for (Method methodTmp : methods) {
            if (methodTmp.getName().equals(methodName)) {
                method = methodTmp;
                break;
            }
        }

        if (method == null || (method.getModifiers() & Modifier.PUBLIC) == 0) {
            callback.onResult(new InvocationResultBean(1, "not found target method").toString());
            return;
        }
        //获取参数
        Class<?>[] paramsType = method.getParameterTypes();
        if (paramsType == null || paramsType.length == 0) {//没有参数
            invokeMethodWithoutCallback(method, callback);
            return;
        }

        if (paramsType.length > 3) {//参数过多
            callback.onResult(new InvocationResultBean(1, "not found suitable method: please check native method params").toString());
            return;
        }
        //参数个数为3，第一个必须是context，最后一个必须是回调
        if (paramsType.length == 3 && (!paramsType[0].isAssignableFrom(Context.class) || !paramsType[paramsType.length - 1].isAssignableFrom(BridgeCallback.class))) {
            callback.onResult(new InvocationResultBean(1, "not found suitable method: please check native method params").toString());
            return;
        }
        //需要context上下文
        if (paramsType[0].isAssignableFrom(Context.class)) {
            switch (paramsType.length) {
                case 1:
                    invokeMethodWithoutCallback(method, callback, context);
                    break;
                case 2:
                    if (paramsType[1].isAssignableFrom(BridgeCallback.class)) {
                        invokeMethodWithCallback(method, context, callback);
                    } else {
                        invokeMethodWithoutCallback(method, callback, context, param);
                    }
                    break;
                case 3:
                    invokeMethodWithCallback(method, context, param, callback);
                default:
                    break;
            }
            return;
        }
        //最后一个参数是回调的
        if (paramsType[paramsType.length - 1].isAssignableFrom(BridgeCallback.class)) {
            if (paramsType.length == 1) {
                invokeMethodWithCallback(method, callback);
            } else {
                invokeMethodWithCallback(method, param, callback);
            }
        } else {//此情形下已经排除需要context上下文的存在
            invokeMethodWithoutCallback(method, callback, param);
        }


    }

    /**
     * 无回调方法，由此处把执行结果回传
     */
    private void invokeMethodWithoutCallback(Method method, BridgeCallback originalBack, Object... param) {
        // A void method reports code 0 with "success"; otherwise the method's return value is
        // wrapped as the result.
        Class<?> returnType = method.getReturnType();
        if (returnType.isAssignableFrom(void.class)) {
            try {
                dealParamType(method,param);
                method.invoke(this, param);
                originalBack.onResult(new InvocationResultBean(0, "success").toString());
            } catch (Exception e) {
                originalBack.onResult(new InvocationResultBean(1, "fail").toString());
                e.printStackTrace();
            }
        } else {
            try {
                dealParamType(method,param);
                Object result = method.invoke(this, param);
                originalBack.onResult(new InvocationResultBean(result).toString());
            } catch (Exception e) {
                originalBack.onResult(new InvocationResultBean(1, "fail").toString());
                e.printStackTrace();
            }
        }
    }


    /**
     * The callback must be the last argument; the target method reports its own result through it,
     * and it is used here only to report failure.
     */
    private void invokeMethodWithCallback(Method method, Object... param) {
        try {
            dealParamType(method,param);
            method.invoke(this, param);
        } catch (Exception e) {
            ((BridgeCallback)param[param.length -1]).onResult(new InvocationResultBean(1, "fail").toString());
            e.printStackTrace();
        }
    }


    private void dealParamType(Method method, Object ...params) {
        if (params == null || params.length <= 0) {
            return;
        }
        // Only the first String argument is converted; Context and callback arguments fail the
        // instanceof test, and a null param is passed through unconverted.
        int actionIndex = -1;
        for (int i = 0; i < params.length; i++) {
            if (params[i] instanceof String) {
                actionIndex = i;
                break;
            }
        }
        if (actionIndex >= 0) {
            Class<?>[] paramsType = method.getParameterTypes();
            // A parameter declared as String or a supertype gets the raw text; any other type is
            // parsed from JSON, and a parse exception is caught by the invoker and reported as
            // code 1 "fail".
            if(!paramsType[actionIndex].isAssignableFrom(String.class)) {
                params[actionIndex] = NativeBridgeManager.getJson().fromJson(params[actionIndex].toString(), paramsType[actionIndex]);
            }
        }
    }

}
