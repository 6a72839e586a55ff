/*
 * Holds one report entry linked to a task: an id, the report's title and address, plus a domain
 * and a parameter string. It has getters and setters only.
 */
package com.garmeria.esupcommon.contracts;

import java.util.UUID;

public class SrvGetTaskReportPerformerResult {
    private UUID NidReport;
    /**
     * The spelling ReportDomian is the field's own, and any mapping by field name has to match it
     * exactly.
     */
    private String ReportDomian;
    private String ReportParam;
    private String ReportTitel;
    private String ReportUrl;

    public UUID getNidReport() {
        return NidReport;
    }

    public void setNidReport(UUID nidReport) {
        NidReport = nidReport;
    }

    public String getReportDomian() {
        return ReportDomian;
    }

    public void setReportDomian(String reportDomian) {
        ReportDomian = reportDomian;
    }

    public String getReportParam() {
        return ReportParam;
    }

    public void setReportParam(String reportParam) {
        ReportParam = reportParam;
    }

    public String getReportTitel() {
        return ReportTitel;
    }

    public void setReportTitel(String reportTitel) {
        ReportTitel = reportTitel;
    }

    public String getReportUrl() {
        return ReportUrl;
    }

    public void setReportUrl(String reportUrl) {
        ReportUrl = reportUrl;
    }
}
