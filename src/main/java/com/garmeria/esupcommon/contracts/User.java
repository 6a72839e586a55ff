package com.garmeria.esupcommon.contracts;

import android.text.TextUtils;

import com.garmeria.esupcommon.Constants;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * کاربر
 */
public class User {

  /**
   * آدرس
   */
  private String Address;

  /**
   * تاریخ تولد
   */
  private String BirthDate;

  /**
   * تاریخ آخرین تغییرات رمز عبور
   */
  private Date ChangePasswordDate;

  /**
   * ملاحظات
   */
  private String Comment;

  /**
   * لیستی از فیلد های کنترل شرط
   */
  private List<ConditionField> ConditionFields;

  /**
   * تاریخ ثبت رکورد
   */
  private Date CreateDate;

  /**
   * ایمیل
   */
  private String Email;

  /**
   * تاریخ انقضای فعال سازی
   */
  private Date EnableExpireDate;

  /**
   * فعال یا غیر فعال بودن حساب کاربری
   */
  private boolean Enabled;

  /**
   * فرمت Xml آبجکت
   */
  private String Export;


  /**
   * نام
   */
  private String FirstName;


  /**
   * شناسه جی یو آی دی
   */
  private UUID GUID;

  /**
   * لیست گروه های کاربر
   */
  private List<UserGroup> Groups;

  /**
   * شماره شناسنامه
   */
  private String IdNumber;

  /**
   * تعداد ورود اشتباه به سیستم متوالی
   */
  private int IncorrectPassCount;

  /**
   * مدیر سیستم است یا خیر
   */
  private boolean IsAdmin;

  /**
   * محل خدمت
   */
  private String JobLocation;

  /**
   * محل خدمت کاربر
   */
  private JobLocation JobLocations;

  /**
   * تاریخ آخرین ورود
   */
  private Date LastLoginDate;

  /**
   * نام خانوادگی
   */
  private String LastName;

  /**
   * تاریخ انقضای قفل حساب
   */
  private Date LockOutExpireDate;

  /**
   * قفل شده یا خیر
   */
  private boolean Lockout;

  /**
   * پیام های ارسال شده
   */
  private List<Message> Messages;

  /**
   * پیام های ارسال شده به کاربر
   */
  private List<Message> Messages1;

  /**
   * شماره تلفن همراه
   */
  private String Mobile;

  /**
   * پس رمز جدید تنظیم شده باشد
   */
  private boolean MustChangePassWord;

  /**
   * کد ملی
   */
  private String NationalCode;

  /**
   * رمز عبور حتما یک طرفه باشد
   */
  private String Password;

  /**
   * لیست نقش های کاربر
   */
  private List<Role> Roles;

  /**
   * جنسیت
   */
  private int Sex;

  /**
   * شماره تلفن
   */
  private String Tel;

  /**
   * مدت زمان از کار افتادگی رمز
   */
  private int TimeOut;

  /**
   * سریال کد امنیتی سخت افزاری
   */
  private String TokenSerial;

  /**
   * تعداد پیام های خوانده نشده
   */
  private int UnReadMessageCount;

  /**
   * کد سرا 7
   */
  private int UserCodeSara7;

  /**
   * تصویر انگشت کاربر
   */
  private byte[] UserHand;

  /**
   * تصویر کاربر
   */
  private byte[] UserImage;

  /**
   * عکس کاربر
   */
  private String UserImage64;

  /**
   * نام کاربری
   */
  private String UserName;

  /**
   * کاربر بصورت اجباری تصویر چهره خود را ثبت نماید.
   */
  private boolean UserMustFaceDetectionSample;

  /**
   * کاربر بصورت اجباری عکس خود را ثبت نماید.
   */
  private boolean UserMustPic;

  /**
   * لیست سطوح دسترسی کاربر
   */
  private List<UserPermission> UserPermissions;

  /**
   * تصویر دست خط کاربر
   */
  private byte[] UserSignature;

  /**
   * نوع کاربر
   */
  private byte UserType;

  /**
   * لیست محل خدمت کاربر
   */
  private List<Users_JobLocations> Users_JobLocations;

  /**
   * لیست گروه های کاربر
   */
  private List<Users_UserGroups> Users_UserGroups;

  /**
   * The hash depends only on GUID, which keeps it in line with equals. A null GUID hashes as
   * Constants.EMPTY_UUID, so every user without a GUID shares one bucket. If GUID changes while
   * the object is a HashSet element or HashMap key, that collection can no longer find it.
   */
  @Override
  public int hashCode() {
    return (this.GUID == null ? Constants.EMPTY_UUID : this.GUID).hashCode();
  }

  /**
   * Identity is the GUID alone; names, roles and every other field are ignored. Two users that
   * both have a null GUID are equal.
   */
  @Override
  public boolean equals(Object Obj) {
    // Complete Null Check
    if (Obj == null) {
      return false;
    }
    // Type Check
    if (!User.class.isAssignableFrom(Obj.getClass())) {
      return false;
    }
    final User UserObj = (User) Obj;
    return this.GUID == null ? UserObj.GUID == null : this.GUID.equals(UserObj.GUID);
  }

  /**
   * Formats as "First Last (login)". String concatenation turns a null part into the text "null",
   * e.g. a missing last name gives "First null (login)".
   */
  public String getFullName() {
    return getFirstName() + " " + getLastName() + " (" + getUserName() + ")";
  }

  /**
   * Last name comes first and the user name is left out. A null part prints as "null" here too.
   */
  public String getFullNameLastFirst() {
    return getLastName() + " " + getFirstName();
  }

  /**
   * محل خدمت های کاربر
   */
  public String getJobName() {
    // Starts from the plain JobLocation text, which the steps below may replace.
    String JobName = this.JobLocation;

    // A set JobLocations object overrides the text even when its own name is empty. In that case
    // the text is lost and only the list below can supply a name.
    if (this.JobLocations != null) {
      JobName = this.JobLocations.getName();
    }

    if (this.Users_JobLocations != null) {
      // Runs only while no name has been found and stops at the first entry whose JobLocation has
      // a non-empty name. IsActive is not checked here, unlike in getDomains. If nothing yields a
      // name, the result stays null or empty.
      for (int i = 0; (TextUtils.isEmpty(JobName)) && (i < this.Users_JobLocations.size()); i++) {
        JobLocation jb = this.Users_JobLocations.get(i).getJobLocation();
        if (jb != null)
          JobName = jb.getName();
      }
    }
    return JobName;
  }

  /**
   * Builds a new list on every call, which is never null and is empty when no domains are set.
   * Domains keep their order of first appearance, with the primary JobLocations first, and
   * duplicates are dropped.
   */
  public List<String> getDomains() {
    List<String> AllDomains = new ArrayList<String>();
    if (this.JobLocations != null && (!TextUtils.isEmpty(this.JobLocations.getAllowDomains()))) {
      // Pieces are kept exactly as written, without trimming, e.g. "a.com, b.com" yields "a.com"
      // and " b.com".
      String[] Dms = this.JobLocations.getAllowDomains().split(",");
      for (String D : Dms) {
        if (!AllDomains.contains(D)) {
          AllDomains.add(D);
        }
      }
    }
    if (this.Users_JobLocations != null) {
      for (Users_JobLocations UJ : this.Users_JobLocations) {
        if (UJ.getJobLocation() != null) {
          // Only active entries add domains. Empty pieces, such as the middle one in "a,,b", are
          // skipped.
          if ((UJ.getIsActive() == true) && (!TextUtils.isEmpty(UJ.getJobLocation().getAllowDomains()))) {
            String[] Dms = UJ.getJobLocation().getAllowDomains().split(",");
            for (String D : Dms) {
              if (!TextUtils.isEmpty(D) && !AllDomains.contains(D)) {
                AllDomains.add(D);
              }
            }
          }
        }
      }
    }
    return AllDomains;
  }

  /**
   * Matches getDomains exactly and case-sensitively. A null or empty name is always refused. The
   * domain list is rebuilt on every call.
   */
  public boolean hasDomainAccess(String DomainName) {
    if (TextUtils.isEmpty(DomainName)) {
      return false;
    }
    return getDomains().contains(DomainName);
  }


  /**
   * آدرس
   */
  public String getAddress() {
    return Address;
  }

  /**
   * آدرس
   */
  public void setAddress(String address) {
    Address = address;
  }

  /**
   * تاریخ تولد
   */
  public String getBirthDate() {
    return BirthDate;
  }

  /**
   * تاریخ تولد
   */
  public void setBirthDate(String birthDate) {
    BirthDate = birthDate;
  }

  /**
   * تاریخ آخرین تغییرات رمز عبور
   */
  public Date getChangePasswordDate() {
    return ChangePasswordDate;
  }

  /**
   * تاریخ آخرین تغییرات رمز عبور
   */
  public void setChangePasswordDate(Date changePasswordDate) {
    ChangePasswordDate = changePasswordDate;
  }

  /**
   * ملاحظات
   */
  public String getComment() {
    return Comment;
  }

  /**
   * ملاحظات
   */
  public void setComment(String comment) {
    Comment = comment;
  }

  /**
   * لیستی از فیلد های کنترل شرط
   */
  public List<ConditionField> getConditionFields() {
    // Returns the stored list itself, not a copy, so changes made through it change this user.
    return ConditionFields;
  }

  /**
   * لیستی از فیلد های کنترل شرط
   */
  public void setConditionFields(List<ConditionField> conditionFields) {
    ConditionFields = conditionFields;
  }

  /**
   * تاریخ ثبت رکورد
   */
  public Date getCreateDate() {
    return CreateDate;
  }

  /**
   * تاریخ ثبت رکورد
   */
  public void setCreateDate(Date createDate) {
    CreateDate = createDate;
  }

  /**
   * ایمیل
   */
  public String getEmail() {
    return Email;
  }

  /**
   * ایمیل
   */
  public void setEmail(String email) {
    Email = email;
  }

  /**
   * تاریخ انقضای فعال سازی
   */
  public Date getEnableExpireDate() {
    return EnableExpireDate;
  }

  /**
   * تاریخ انقضای فعال سازی
   */
  public void setEnableExpireDate(Date enableExpireDate) {
    EnableExpireDate = enableExpireDate;
  }

  /**
   * فعال یا غیر فعال بودن حساب کاربری
   */
  public boolean isEnabled() {
    return Enabled;
  }

  /**
   * فعال یا غیر فعال بودن حساب کاربری
   */
  public void setEnabled(boolean enabled) {
    Enabled = enabled;
  }

  /**
   * فرمت Xml آبجکت
   */
  public String getExport() {
    return Export;
  }

  /**
   * فرمت Xml آبجکت
   */
  public void setExport(String export) {
    Export = export;
  }

  /**
   * نام
   */
  public String getFirstName() {
    return FirstName;
  }

  /**
   * نام
   */
  public void setFirstName(String firstName) {
    FirstName = firstName;
  }

  /**
   * شناسه جی یو آی دی
   */
  public UUID getGUID() {
    return GUID;
  }

  /**
   * شناسه جی یو آی دی
   */
  public void setGUID(UUID gUID) {
    GUID = gUID;
  }

  /**
   * لیست گروه های کاربر
   */
  public List<UserGroup> getGroups() {
    return Groups;
  }

  /**
   * لیست گروه های کاربر
   */
  public void setGroups(List<UserGroup> groups) {
    Groups = groups;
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
   * تعداد ورود اشتباه به سیستم متوالی
   */
  public int getIncorrectPassCount() {
    return IncorrectPassCount;
  }

  /**
   * تعداد ورود اشتباه به سیستم متوالی
   */
  public void setIncorrectPassCount(int incorrectPassCount) {
    IncorrectPassCount = incorrectPassCount;
  }

  /**
   * مدیر سیستم است یا خیر
   */
  public boolean isAdmin() {
    return IsAdmin;
  }

  /**
   * مدیر سیستم است یا خیر
   */
  public void setAdmin(boolean isAdmin) {
    IsAdmin = isAdmin;
  }

  /**
   * محل خدمت
   */
  public String getJobLocation() {
    return JobLocation;
  }

  /**
   * محل خدمت
   */
  public void setJobLocation(String jobLocation) {
    JobLocation = jobLocation;
  }

  /**
   * محل خدمت کاربر
   */
  public JobLocation getJobLocations() {
    return JobLocations;
  }

  /**
   * محل خدمت کاربر
   */
  public void setJobLocations(JobLocation jobLocations) {
    JobLocations = jobLocations;
  }

  /**
   * تاریخ آخرین ورود
   */
  public Date getLastLoginDate() {
    return LastLoginDate;
  }

  /**
   * تاریخ آخرین ورود
   */
  public void setLastLoginDate(Date lastLoginDate) {
    LastLoginDate = lastLoginDate;
  }

  /**
   * نام خانوادگی
   */
  public String getLastName() {
    return LastName;
  }

  /**
   * نام خانوادگی
   */
  public void setLastName(String lastName) {
    LastName = lastName;
  }

  /**
   * تاریخ انقضای قفل حساب
   */
  public Date getLockOutExpireDate() {
    return LockOutExpireDate;
  }

  /**
   * تاریخ انقضای قفل حساب
   */
  public void setLockOutExpireDate(Date lockOutExpireDate) {
    LockOutExpireDate = lockOutExpireDate;
  }

  /**
   * قفل شده یا خیر
   */
  public boolean isLockout() {
    return Lockout;
  }

  /**
   * قفل شده یا خیر
   */
  public void setLockout(boolean lockout) {
    Lockout = lockout;
  }

  /**
   * پیام های ارسال شده
   */
  public List<Message> getMessages() {
    return Messages;
  }

  /**
   * پیام های ارسال شده
   */
  public void setMessages(List<Message> messages) {
    Messages = messages;
  }

  /**
   * پیام های ارسال شده به کاربر
   */
  public List<Message> getMessages1() {
    return Messages1;
  }

  /**
   * پیام های ارسال شده به کاربر
   */
  public void setMessages1(List<Message> messages1) {
    Messages1 = messages1;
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
   * پس رمز جدید تنظیم شده باشد
   */
  public boolean isMustChangePassWord() {
    return MustChangePassWord;
  }

  /**
   * پس رمز جدید تنظیم شده باشد
   */
  public void setMustChangePassWord(boolean mustChangePassWord) {
    MustChangePassWord = mustChangePassWord;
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
   * رمز عبور حتما یک طرفه باشد
   */
  public String getPassword() {
    return Password;
  }

  /**
   * رمز عبور حتما یک طرفه باشد
   */
  public void setPassword(String password) {
    Password = password;
  }

  /**
   * لیست نقش های کاربر
   */
  public List<Role> getRoles() {
    return Roles;
  }

  /**
   * لیست نقش های کاربر
   */
  public void setRoles(List<Role> roles) {
    Roles = roles;
  }

  /**
   * جنسیت
   */
  public int getSex() {
    return Sex;
  }

  /**
   * جنسیت
   */
  public void setSex(int sex) {
    Sex = sex;
  }

  /**
   * شماره تلفن
   */
  public String getTel() {
    return Tel;
  }

  /**
   * شماره تلفن
   */
  public void setTel(String tel) {
    Tel = tel;
  }

  /**
   * مدت زمان از کار افتادگی رمز
   */
  public int getTimeOut() {
    return TimeOut;
  }

  /**
   * مدت زمان از کار افتادگی رمز
   */
  public void setTimeOut(int timeOut) {
    TimeOut = timeOut;
  }

  /**
   * سریال کد امنیتی سخت افزاری
   */
  public String getTokenSerial() {
    return TokenSerial;
  }

  /**
   * سریال کد امنیتی سخت افزاری
   */
  public void setTokenSerial(String tokenSerial) {
    TokenSerial = tokenSerial;
  }

  /**
   * تعداد پیام های خوانده نشده
   */
  public int getUnReadMessageCount() {
    return UnReadMessageCount;
  }

  /**
   * تعداد پیام های خوانده نشده
   */
  public void setUnReadMessageCount(int unReadMessageCount) {
    UnReadMessageCount = unReadMessageCount;
  }

  /**
   * کد سرا 7
   */
  public int getUserCodeSara7() {
    return UserCodeSara7;
  }

  /**
   * کد سرا 7
   */
  public void setUserCodeSara7(int userCodeSara7) {
    UserCodeSara7 = userCodeSara7;
  }

  /**
   * تصویر انگشت کاربر
   */
  public byte[] getUserHand() {
    // Returns the stored array itself, so writing into it changes this user's data.
    return UserHand;
  }

  /**
   * تصویر انگشت کاربر
   */
  public void setUserHand(byte[] userHand) {
    UserHand = userHand;
  }

  /**
   * تصویر کاربر
   */
  public byte[] getUserImage() {
    return UserImage;
  }

  /**
   * تصویر کاربر
   */
  public void setUserImage(byte[] userImage) {
    UserImage = userImage;
  }

  public String getUserImage64() {
    return UserImage64;
  }

  public void setUserImage64(String userimage64) {
    this.UserImage64 = userimage64;
  }

  /**
   * کاربر بصورت اجباری تصویر چهره خود را ثبت نماید.
   */
  public boolean isUserMustFaceDetectionSample() {
    return UserMustFaceDetectionSample;
  }

  /**
   * کاربر بصورت اجباری تصویر چهره خود را ثبت نماید.
   */
  public void setUserMustFaceDetectionSample(boolean userMustFaceDetectionSample) {
    UserMustFaceDetectionSample = userMustFaceDetectionSample;
  }

  /**
   * کاربر بصورت اجباری عکس خود را ثبت نماید.
   */
  public boolean isUserMustPic() {
    return UserMustPic;
  }

  /**
   * کاربر بصورت اجباری عکس خود را ثبت نماید.
   */
  public void setUserMustPic(boolean userMustPic) {
    UserMustPic = userMustPic;
  }

  /**
   * نام کاربری
   */
  public String getUserName() {
    return UserName;
  }

  /**
   * نام کاربری
   */
  public void setUserName(String userName) {
    UserName = userName;
  }

  /**
   * لیست سطوح دسترسی کاربر
   */
  public List<UserPermission> getUserPermissions() {
    return UserPermissions;
  }

  /**
   * لیست سطوح دسترسی کاربر
   */
  public void setUserPermissions(List<UserPermission> userPermissions) {
    UserPermissions = userPermissions;
  }

  /**
   * تصویر دست خط کاربر
   */
  public byte[] getUserSignature() {
    return UserSignature;
  }

  /**
   * تصویر دست خط کاربر
   */
  public void setUserSignature(byte[] userSignature) {
    UserSignature = userSignature;
  }

  /**
   * نوع کاربر
   */
  public byte getUserType() {
    // Java byte is signed, so a type code above 127 reads back negative, e.g. 200 reads as -56.
    return UserType;
  }

  /**
   * نوع کاربر
   */
  public void setUserType(byte userType) {
    UserType = userType;
  }

  /**
   * لیست محل خدمت کاربر
   */
  public List<Users_JobLocations> getUsers_JobLocations() {
    return Users_JobLocations;
  }

  /**
   * لیست محل خدمت کاربر
   */
  public void setUsers_JobLocations(List<Users_JobLocations> users_JobLocations) {
    Users_JobLocations = users_JobLocations;
  }

  /**
   * لیست گروه های کاربر
   */
  public List<Users_UserGroups> getUsers_UserGroups() {
    return Users_UserGroups;
  }

  /**
   * لیست گروه های کاربر
   */
  public void setUsers_UserGroups(List<Users_UserGroups> users_UserGroups) {
    Users_UserGroups = users_UserGroups;
  }

}
