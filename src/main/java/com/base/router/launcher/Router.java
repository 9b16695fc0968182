package com.base.router.launcher;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.base.router.core.AutowiredServiceImpl;
import com.base.router.facade.Postcard;
import com.base.router.facade.callback.NavCallback;
import com.base.router.facade.service.AutowiredService;
import com.base.router.facade.template.IProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * Finds the target of a path in {@link RouteTable}: a provider is made once per class and
 * returned, an activity is started with the postcard's extras.
 */
public final class Router {
    private static final Router INSTANCE = new Router();
    private static volatile Context appContext;

    private final Map<Class<?>, IProvider> providers = new HashMap<>();
    private AutowiredService autowiredService;

    private Router() {
    }

    public static void init(Application application) {
        appContext = application.getApplicationContext();
    }

    public static Router getInstance() {
        return INSTANCE;
    }

    public Postcard build(String path) {
        return new Postcard(path);
    }

    /**
     * Fills the instance's fields from its extras through its generated syringe.
     */
    public void inject(Object instance) {
        AutowiredService service;
        synchronized (this) {
            if (autowiredService == null) {
                autowiredService = new AutowiredServiceImpl();
                autowiredService.init(appContext);
            }
            service = autowiredService;
        }
        service.autowire(instance);
    }

    /**
     * A request code below 0 starts the activity without asking for a result. An unknown path, a
     * class not in this build or a target of no known kind calls onLost and gives null.
     */
    public Object navigation(Context context, Postcard postcard, int requestCode, NavCallback callback) {
        Class<?> target = findClass(postcard.getPath());
        Context current = context != null ? context : appContext;
        Object result = null;
        boolean found = false;
        if (target != null && IProvider.class.isAssignableFrom(target)) {
            result = provider(target, current);
            found = result != null;
        } else if (target != null && Activity.class.isAssignableFrom(target) && current != null) {
            startActivity(current, target, postcard, requestCode);
            found = true;
        }
        if (callback != null) {
            if (found) {
                callback.onArrival(postcard);
            } else {
                callback.onLost(postcard);
            }
        }
        return result;
    }

    private static Class<?> findClass(String path) {
        String className = path == null ? null : RouteTable.className(path);
        if (className == null) {
            return null;
        }
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException | LinkageError e) {
            return null;
        }
    }

    private synchronized IProvider provider(Class<?> type, Context context) {
        IProvider provider = providers.get(type);
        if (provider == null) {
            try {
                provider = (IProvider) type.getConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                return null;
            }
            provider.init(context == null ? null : context.getApplicationContext());
            providers.put(type, provider);
        }
        return provider;
    }

    private static void startActivity(Context context, Class<?> type, Postcard postcard, int requestCode) {
        Intent intent = new Intent(context, type);
        intent.putExtras(postcard.getExtras());
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (requestCode >= 0) {
                activity.startActivityForResult(intent, requestCode);
            } else {
                activity.startActivity(intent);
            }
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
