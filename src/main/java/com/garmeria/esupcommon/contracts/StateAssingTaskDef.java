/*
 * Declares a class with no fields or methods, so its instances carry no data.
 */
package com.garmeria.esupcommon.contracts;

public class StateAssingTaskDef {
}
