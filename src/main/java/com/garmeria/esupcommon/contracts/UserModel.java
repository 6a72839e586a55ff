package com.garmeria.esupcommon.contracts;

import java.util.UUID;

/**
 * Fields are boxed, so each can be left null when not supplied. Unboxing a null Boolean or Integer
 * into boolean or int throws NullPointerException. There is no equals override, so instances
 * compare by reference.
 */
public class UserModel {

  /**
   * شناسه یکتا دستگاه
   */
  private String DeviceID;
  /**
   * حساب کاربری فعال یا غیر فعال می باشد
   */
  private Boolean Enabled;
  /**
   * نام کاربر
   */
  private String FirstName;
  /**
   * شناسه یکتا کاربر
   */
  private UUID GUID;
  /**
   * شماره شناسنامه
   */
  private String IdNumber;
  /**
   * حساب کاربری از نوع مدیر سیستم می باشد
   */
  private Boolean IsAdmin;
  /**
   * نام محل خدمت کاربر
   */
  private String JobLocationName;
  /**
   * نام خانوادگی کاربر
   */
  private String LastName;
  /**
   * شماره تلفن همراه
   */
  private String Mobile;
  /**
   * کد ملی
   */
  private String NationalCode;
  /**
   * سمت کاربر
   */
  private String Post;
  /**
   * جنسیت
   */
  private Integer Sex;
  /**
   * شناسه منحصر به فرد برای کاربر
   */
  private Integer UserCodeSara7;
  /**
   * نام کاربر در سیستم
   */
  private String UserName;
  /**
   * تصویر پروفایل ذخیره شده باشد
   */
  private Boolean _HaveImage;
  /**
   * آیا تمام مشخصات اعضا از سرور بارگذاری شود
   */
  private Boolean _LoadFullData;


  /**
   * شناسه یکتا دستگاه
   */
  public String getDeviceID() {
    return DeviceID;
  }

  /**
   * شناسه یکتا دستگاه
   */
  public void setDeviceID(String deviceID) {
    DeviceID = deviceID;
  }

  /**
   * حساب کاربری فعال یا غیر فعال می باشد
   */
  public Boolean getIsEnabled() {
    // By JavaBeans naming, this getter exposes a property called isEnabled while setEnabled writes
    // one called enabled. Tools that pair accessors by name see them as two properties.
    return Enabled;
  }

  /**
   * حساب کاربری فعال یا غیر فعال می باشد
   */
  public void setEnabled(Boolean enabled) {
    // Returns null when never set, so a check like if (m.getIsEnabled()) throws.
    Enabled = enabled;
  }

  /**
   * نام کاربر
   */
  public String getFirstName() {
    return FirstName;
  }

  /**
   * نام کاربر
   */
  public void setFirstName(String firstName) {
    FirstName = firstName;
  }

  /**
   * شناسه یکتا کاربر
   */
  public UUID getGUID() {
    return GUID;
  }

  /**
   * شناسه یکتا کاربر
   */
  public void setGUID(UUID gUID) {
    GUID = gUID;
  }

  /**
   * شماره شناسنامه
   */
  public String getIdNumber() {
    return IdNumber;
  }

  /**
   * شماره شناسنامه
   */
  public void setIdNumber(String idNumber) {
    IdNumber = idNumber;
  }

  /**
   * حساب کاربری از نوع مدیر سیستم می باشد
   */
  public Boolean getIsAdmin() {
    // The getIsAdmin and setAdmin pair follows the same split naming as getIsEnabled and
    // setEnabled.
    return IsAdmin;
  }

  /**
   * حساب کاربری از نوع مدیر سیستم می باشد
   */
  public void setAdmin(Boolean isAdmin) {
    IsAdmin = isAdmin;
  }

  /**
   * نام محل خدمت کاربر
   */
  public String getJobLocationName() {
    return JobLocationName;
  }

  /**
   * نام محل خدمت کاربر
   */
  public void setJobLocationName(String jobLocationName) {
    JobLocationName = jobLocationName;
  }

  /**
   * نام خانوادگی کاربر
   */
  public String getLastName() {
    return LastName;
  }

  /**
   * نام خانوادگی کاربر
   */
  public void setLastName(String lastName) {
    LastName = lastName;
  }

  /**
   * شماره تلفن همراه
   */
  public String getMobile() {
    return Mobile;
  }

  /**
   * شماره تلفن همراه
   */
  public void setMobile(String mobile) {
    Mobile = mobile;
  }

  /**
   * کد ملی
   */
  public String getNationalCode() {
    return NationalCode;
  }

  /**
   * کد ملی
   */
  public void setNationalCode(String nationalCode) {
    NationalCode = nationalCode;
  }

  /**
   * سمت کاربر
   */
  public String getPost() {
    return Post;
  }

  /**
   * سمت کاربر
   */
  public void setPost(String post) {
    Post = post;
  }

  /**
   * جنسیت
   */
  public Integer getSex() {
    return Sex;
  }

  /**
   * جنسیت
   */
  public void setSex(Integer sex) {
    Sex = sex;
  }

  /**
   * شناسه منحصر به فرد برای کاربر
   */
  public Integer getUserCodeSara7() {
    // This is an Integer and may be null, unlike the int of the same name in User, which reads 0
    // when unset.
    return UserCodeSara7;
  }

  /**
   * شناسه منحصر به فرد برای کاربر
   */
  public void setUserCodeSara7(Integer userCodeSara7) {
    UserCodeSara7 = userCodeSara7;
  }

  /**
   * نام کاربر در سیستم
   */
  public String getUserName() {
    return UserName;
  }

  /**
   * نام کاربر در سیستم
   */
  public void setUserName(String userName) {
    UserName = userName;
  }

  /**
   * تصویر پروفایل ذخیره شده باشد
   */
  public Boolean get_HaveImage() {
    return _HaveImage;
  }

  /**
   * تصویر پروفایل ذخیره شده باشد
   */
  public void set_HaveImage(Boolean have_Image) {
    _HaveImage = have_Image;
  }

  /**
   * آیا تمام مشخصات اعضا از سرور بارگذاری شود
   */
  public Boolean get_LoadFullData() {
    return _LoadFullData;
  }

  /**
   * آیا تمام مشخصات اعضا از سرور بارگذاری شود
   */
  public void set_LoadFullData(Boolean _loadFullData) {
    this._LoadFullData = _loadFullData;
  }

}
