package com.garmeria.esupcommon.contracts;

/**
 * The annotation silences the IDE inspection that suggests narrower visibility. The class and its
 * members stay public.
 */
@SuppressWarnings("WeakerAccess")
public class clsBizError {

    /**
     * شناسه عملیات مرتبط با خطا
     */
    private int ErrorAction;

    /**
     * کلید خطا
     */
    private String ErrorKey;

    /**
     * عنوان خطای رخ داده
     */
    private String ErrorTitel;

    /**
     * شناسه عملیات مرتبط با خطا
     */
    public int getErrorAction() {
        // ErrorAction is a primitive int, so an error built without it reads action 0.
        return ErrorAction;
    }

    /**
     * شناسه عملیات مرتبط با خطا
     */
    public void setErrorAction(int errorAction) {
        this.ErrorAction = errorAction;
    }

    /**
     * کلید خطا
     */
    public String getErrorKey() {
        return ErrorKey;
    }

    /**
     * کلید خطا
     */
    public void setErrorKey(String errorKey) {
        this.ErrorKey = errorKey;
    }

    /**
     * عنوان خطای رخ داده
     */
    public String getErrorTitel() {
        return ErrorTitel;
    }

    /**
     * عنوان خطای رخ داده
     */
    public void setErrorTitel(String errorTitel) {
        this.ErrorTitel = errorTitel;
    }

}
