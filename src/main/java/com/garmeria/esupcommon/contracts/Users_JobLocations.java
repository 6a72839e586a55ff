package com.garmeria.esupcommon.contracts;

/**
 * محل خدمت کاربر
 */
public class Users_JobLocations {


    /**
     * محل خدمت
     */
    private JobLocation JobLocation;
    /**
     * وضعیت فعال بودن محل خدمت برای کاربر
     */
    private boolean IsActive;

    /**
     * محل خدمت
     */
    public JobLocation getJobLocation() {
        return JobLocation;
    }

    /**
     * وضعیت فعال بودن محل خدمت برای کاربر
     */
    public boolean getIsActive() {
        // In User, only getDomains checks this flag; getJobName ignores it.
        return IsActive;
    }
}
