/*
 * Single-method contract that lets a component report whether its state is valid.
 */
package com.garmeria.datepicker;

public interface IValidation {
    abstract boolean IsValid();
}
