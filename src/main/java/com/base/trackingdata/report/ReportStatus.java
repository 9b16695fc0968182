package com.base.trackingdata.report;

/**
 * Outcome of a report, which sets the report timer's pace.
 */
public interface ReportStatus {

    void reportSuccess();

    void reportFailure();
}
