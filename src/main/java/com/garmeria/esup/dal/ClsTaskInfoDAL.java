/*
 * Declares an empty data-access class with no fields or methods.
 */
package com.garmeria.esup.dal;

public class ClsTaskInfoDAL {
}
