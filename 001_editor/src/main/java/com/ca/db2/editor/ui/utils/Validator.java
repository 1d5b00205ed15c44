/*
 * Routes number checks through one shared NumberValidator instance and returns its isValid result
 * unchanged.
 */
package com.ca.db2.editor.ui.utils;

public class Validator {
    static final String cacopyright = "Copyright © 2016 Example Corp";

    /**
     * ValidatorFactory returns this same instance, so every numeric column shares it.
     */
    public static NumberValidator numericValidator = new NumberValidator();

    /*
     * Validates the value as a number
     */
    public static String isValidNumber(String newVal) {
        return numericValidator.isValid(newVal);
    }
}
