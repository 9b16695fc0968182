/*
 * Plain holder for the stored identifier record. SPUtils reads and writes only oldBuvid and
 * curBuvid, and clone returns a shallow field-by-field copy.
 */
package com.base.commonlib.buvid;

/**
 * desc :持久化到本地的
 */
public class PersistEnv implements Cloneable{
    public String oldBuvid;
    public String curBuvid;
    public String buvid;
    public String androidid;

    public String buvid2;

    public String guid;

    public interface Persist {
        void initBuvid() throws Throwable;
    }


    @Override
    public PersistEnv clone() {
        try {
            return (PersistEnv) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }
}
