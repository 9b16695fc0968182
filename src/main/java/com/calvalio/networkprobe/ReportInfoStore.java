/*
 * Keeps one ReportInfoBean per id in a static map. The first request for an id creates and stores
 * an empty bean, so later calls with that id return the same instance.
 */
package com.calvalio.networkprobe;

import com.calvalio.networkprobe.bean.ReportInfoBean;

import java.util.HashMap;
import java.util.Map;

public class ReportInfoStore {
    private static Map<String, ReportInfoBean> dataMap = new HashMap<>(5);

    public static ReportInfoBean getReportInfo(String id){
        if(dataMap.containsKey(id)){
            return dataMap.get(id);
        }
        ReportInfoBean infoBean = new ReportInfoBean();
        dataMap.put(id, infoBean);
        return infoBean;
    }
}
