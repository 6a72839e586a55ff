package com.garmeria.esupcommon.contracts;

/**
 * سطوح دسترسی کاربر
 */
public class UserPermission {
}
