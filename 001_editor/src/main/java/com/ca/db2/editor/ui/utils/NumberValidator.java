/*
 * Accepts dialog input only when it parses as a positive int.
 */
package com.ca.db2.editor.ui.utils;

import com.ca.db2.editor.ui.i18n.ValidatorBundle;

import org.eclipse.jface.dialogs.IInputValidator;

class NumberValidator implements IInputValidator {

	/**
	 * Returns null to accept, otherwise the error text; " 5" fails because only the blank check
	 * trims, and so do "0" and values beyond int range.
	 */
	public String isValid(String newText) {
		if (newText == null || newText.trim().length() < 1) {
			return ValidatorBundle.ERROR_INVALID_NUMBER;
		}
		try {
			int chosenRefreshInterval = Integer.parseInt(newText);
			if(chosenRefreshInterval < 1) {
				return ValidatorBundle.ERROR_INVALID_NUMBER;
			} else {
				return null;
			}
		} catch (NumberFormatException e) {
			return ValidatorBundle.ERROR_INVALID_NUMBER;
		}
	}

}
