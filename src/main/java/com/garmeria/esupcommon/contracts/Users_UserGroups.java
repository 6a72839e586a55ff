package com.garmeria.esupcommon.contracts;

import java.util.UUID;

/**
 * گروه های کاربر
 */
public class Users_UserGroups {

  /**
   * شناسه جی یو آی دی
   */
  private UUID GUID;
  /**
   * شناسه جی یو آی دی گروه
   */
  private UUID GroupGUID;
  /**
   * کاربر
   */
  private User User;
  /**
   * شناسه جی یو آی دی کاربر
   */
  private UUID UserGUID;
  /**
   * گروه کاربری
   */
  private UserGroup UserGroup;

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
   * شناسه جی یو آی دی گروه
   */
  public UUID getGroupGUID() {
    return GroupGUID;
  }

  /**
   * شناسه جی یو آی دی گروه
   */
  public void setGroupGUID(UUID groupGUID) {
    GroupGUID = groupGUID;
  }

  /**
   * کاربر
   */
  public User getUser() {
    // The User object and UserGUID are set separately; nothing here checks that they agree.
    return User;
  }

  /**
   * کاربر
   */
  public void setUser(User user) {
    // A User holds a list of these entries and each entry can point back to a User. Any walk over
    // this graph must stop at objects it has already visited.
    User = user;
  }

  /**
   * شناسه جی یو آی دی کاربر
   */
  public UUID getUserGUID() {
    return UserGUID;
  }

  /**
   * شناسه جی یو آی دی کاربر
   */
  public void setUserGUID(UUID userGUID) {
    UserGUID = userGUID;
  }

  /**
   * گروه کاربری
   */
  public UserGroup getUserGroup() {
    // The UserGroup object and GroupGUID are likewise set independently.
    return UserGroup;
  }

  /**
   * گروه کاربری
   */
  public void setUserGroup(UserGroup userGroup) {
    UserGroup = userGroup;
  }
}
