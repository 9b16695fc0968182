package com.base.router.facade.template;

/**
 * Fills a target's fields from its routing extras; one per target class, named
 * {@code <TargetClass>$$Router$$Autowired}.
 */
public interface ISyringe {
    void inject(Object target);
}
