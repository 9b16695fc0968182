/*
 * Injects fields into an object through a companion class named after the object's class plus
 * "$$Router$$Autowired". The companion is created through its no-argument constructor, and its
 * inject method is then called. Loaded injectors are kept in an LRU cache of up to 66 entries.
 * init must run before autowire, because it creates both collections.
 */
package com.base.router.core;

import android.content.Context;
import android.util.LruCache;

import com.base.router.facade.service.AutowiredService;
import com.base.router.facade.template.ISyringe;

import java.util.ArrayList;
import java.util.List;

/**
 * Autowired service.
 *
 */
public class AutowiredServiceImpl implements AutowiredService {
    private List<String> blackList;
    private LruCache<String, ISyringe> classCache;

    @Override
    public void init(Context context) {
        classCache = new LruCache<>(66);
        blackList = new ArrayList<>();
    }

    @Override
    public void autowire(Object instance) {
        // A null instance throws here, outside the try block.
        String className = instance.getClass().getName();
        ISyringe syringe = null;
        try {
            // Classes whose syringe failed to load once are never tried again; blackList grows
            // without limit and is not synchronized.
            if (!blackList.contains(className)) {
                syringe = classCache.get(className);
                if (null == syringe) {  // No cache.
                    // For example, com.app.MainActivity maps to
                    // com.app.MainActivity$$Router$$Autowired, loaded and initialized with the
                    // instance's own class loader.
                    syringe = (ISyringe) Class.forName(instance.getClass().getName() + "$$Router$$Autowired", true,
                            instance.getClass().getClassLoader()).getConstructor().newInstance();
                }
                classCache.put(className,syringe);
            }
        } catch (Exception ex) {
            syringe = null;
            blackList.add(className);    // This instance need not autowired.
        }
        if (null != syringe) {
            syringe.inject(instance);
        }
    }
}
