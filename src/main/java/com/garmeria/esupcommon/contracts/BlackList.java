/*
 * Holds one blacklist record as private fields with plain getters and setters, and no logic. The
 * fields fall into two sets: entry data (cause, domain, comments, date, time, and the entering
 * user's name and Nid) and exit data (comments, date, time, and the exiting user's name and Nid).
 * The exit fields are typed Object, so they hold whatever value is assigned, null included. Dates
 * and times are kept as strings and never parsed here. Field names are spelled exactly as written,
 * so any reflection-based mapping ties them to keys of the same spelling.
 */
package com.garmeria.esupcommon.contracts;

public class BlackList {
    /**
     * An int code that stays 0 when unset; this class maps it to no title.
     */
    private int CI_BlackListCause;
    private String Domain;
    private String EnterComments;
    /**
     * EnterDate and EnterTime are separate strings, so combining or comparing them is left to code
     * that reads them.
     */
    private String EnterDate;
    private String EnterTime;
    /**
     * EumBlackListControl and EumBlackListStatus are raw ints that default to 0, with no enum
     * mapping in this class.
     */
    private int EumBlackListControl;
    private int EumBlackListStatus;
    /**
     * The exit fields are Object, unlike their String entry counterparts, so readers must check
     * the runtime type before casting.
     */
    private Object ExitComments;
    private Object ExitDate;
    private Object ExitTime;
    /**
     * Identifiers here are Strings, not UUIDs as in other contract types, so no format check
     * happens on assignment.
     */
    private String NidBlack;
    private String NidNosaziCode;
    /**
     * NidUserEnter pairs with UserEnter, and NidUserExit with UserExit; nothing keeps the members
     * of each pair consistent.
     */
    private String NidUserEnter;
    private Object NidUserExit;
    private String UserEnter;
    private Object UserExit;

    public int getCI_BlackListCause() {
        return CI_BlackListCause;
    }

    public void setCI_BlackListCause(int CI_BlackListCause) {
        this.CI_BlackListCause = CI_BlackListCause;
    }

    public String getDomain() {
        return Domain;
    }

    public void setDomain(String Domain) {
        this.Domain = Domain;
    }

    public String getEnterComments() {
        return EnterComments;
    }

    public void setEnterComments(String EnterComments) {
        this.EnterComments = EnterComments;
    }

    public String getEnterDate() {
        return EnterDate;
    }

    public void setEnterDate(String EnterDate) {
        this.EnterDate = EnterDate;
    }

    public String getEnterTime() {
        return EnterTime;
    }

    public void setEnterTime(String EnterTime) {
        this.EnterTime = EnterTime;
    }

    public int getEumBlackListControl() {
        return EumBlackListControl;
    }

    public void setEumBlackListControl(int EumBlackListControl) {
        this.EumBlackListControl = EumBlackListControl;
    }

    public int getEumBlackListStatus() {
        return EumBlackListStatus;
    }

    public void setEumBlackListStatus(int EumBlackListStatus) {
        this.EumBlackListStatus = EumBlackListStatus;
    }

    public Object getExitComments() {
        return ExitComments;
    }

    public void setExitComments(Object ExitComments) {
        this.ExitComments = ExitComments;
    }

    public Object getExitDate() {
        return ExitDate;
    }

    public void setExitDate(Object ExitDate) {
        this.ExitDate = ExitDate;
    }

    public Object getExitTime() {
        return ExitTime;
    }

    public void setExitTime(Object ExitTime) {
        this.ExitTime = ExitTime;
    }

    public String getNidBlack() {
        return NidBlack;
    }

    public void setNidBlack(String NidBlack) {
        this.NidBlack = NidBlack;
    }

    public String getNidNosaziCode() {
        return NidNosaziCode;
    }

    public void setNidNosaziCode(String NidNosaziCode) {
        this.NidNosaziCode = NidNosaziCode;
    }

    public String getNidUserEnter() {
        return NidUserEnter;
    }

    public void setNidUserEnter(String NidUserEnter) {
        this.NidUserEnter = NidUserEnter;
    }

    public Object getNidUserExit() {
        return NidUserExit;
    }

    public void setNidUserExit(Object NidUserExit) {
        this.NidUserExit = NidUserExit;
    }

    public String getUserEnter() {
        return UserEnter;
    }

    public void setUserEnter(String UserEnter) {
        this.UserEnter = UserEnter;
    }

    public Object getUserExit() {
        return UserExit;
    }

    public void setUserExit(Object UserExit) {
        this.UserExit = UserExit;
    }
}
