package com.base.router.facade.service;

import com.base.router.facade.template.IProvider;

/**
 * Finds the syringe of an instance's class and lets it fill the instance.
 */
public interface AutowiredService extends IProvider {
    void autowire(Object instance);
}
