/*
 * Supplies the standard text editor actions to the listing editor unchanged.
 */
package com.ca.testingtools.protsym.ui.lister;

import org.eclipse.ui.editors.text.TextEditorActionContributor;

public class ListerActionContributor extends TextEditorActionContributor 
{
	static String cacopyright = "Copyright \u00A9 2016 CA";
}
