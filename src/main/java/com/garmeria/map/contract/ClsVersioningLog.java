/*
 * Declares an empty type with no fields or methods.
 */
package com.garmeria.map.contract;

public class ClsVersioningLog
{
}
