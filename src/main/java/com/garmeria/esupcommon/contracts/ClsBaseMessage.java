/*
 * Carries an exception title and a one-byte exception type code; the byte limits codes to
 * -128..127, and it defaults to 0 when unset.
 */
package com.garmeria.esupcommon.contracts;

public class ClsBaseMessage {
    private String ExceptionTitle;
    private byte ExceptionType;

    public String getExceptionTitle() {
        return ExceptionTitle;
    }

    public void setExceptionTitle(String exceptionTitle) {
        ExceptionTitle = exceptionTitle;
    }

    public byte getExceptionType() {
        return ExceptionType;
    }

    public void setExceptionType(byte exceptionType) {
        ExceptionType = exceptionType;
    }
}
