/*
 * Serializable holder for a list of ReportModel entries; the list starts empty, though setLogs can
 * replace it, even with null.
 */
package com.base.trackingdata.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ReportModelList implements Serializable{
    List<ReportModel> logs = new ArrayList<>();

    public List<ReportModel> getLogs() {
        return logs;
    }

    public void setLogs(List<ReportModel> logs) {
        this.logs = logs;
    }
}
