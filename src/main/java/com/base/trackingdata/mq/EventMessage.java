/*
 * Message passed through EventMessageQueue: a type code that selects the work EventMessageHandler
 * does, and an optional BaseBean to write or report.
 */
package com.base.trackingdata.mq;

import com.base.trackingdata.storage.database.BaseBean;

import java.io.Serializable;

/**
 * 消息
 *
 */
public class EventMessage implements Serializable {
    /**
     *  只需要执行写文件的消息
     */
    public final static int TYPE_ONLY_WRITE = 1;
    /**
     * 需要执行读文件并上传的消息
     */
    public final static int TYPE_REPORT_LOCAL = 2;
    /**
     *  即需要执行写文件也需要执行上传的轨迹消息
     */
    public final static int TYPE_WRITE_AND_REPORT = 3;


    /**
     * Both constructors assign type, so this default is always overwritten when an instance is
     * constructed.
     */
    private int type = TYPE_WRITE_AND_REPORT;

    private BaseBean baseBean;


    /**
     * Leaves baseBean null, which suits TYPE_REPORT_LOCAL because that path never reads the bean.
     */
    public EventMessage(int type) {
        this.type = type;
    }

    public EventMessage(int type, BaseBean baseBean) {
        this.type = type;
        this.baseBean = baseBean;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public BaseBean getBaseBean() {
        return baseBean;
    }

    public void setBaseBean(BaseBean baseBean) {
        this.baseBean = baseBean;
    }
}
