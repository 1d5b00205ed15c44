package com.ca.filemaster.common;

import com.ca.testingtools.ui.wizards.TestingToolsWizardDialog;

import org.eclipse.jface.wizard.IWizardContainer;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * The buttons (Back, Next, Finish, Cancel) of the dialog that holds a wizard, which the pages
 * relabel and listen to. A TestingToolsWizardDialog hands them out; the workbench's own wizard
 * dialog (File &gt; New) does not, and there a button is found by the id that Dialog.createButton
 * puts on it as its data.
 */
public final class WizardButtons {

	private WizardButtons() {
	}

	/**
	 * Outside a TestingToolsWizardDialog, this returns null when no button in the shell carries
	 * the id.
	 */
	public static Button getButton(IWizardContainer container, int id) {
		if (container instanceof TestingToolsWizardDialog)
			return ((TestingToolsWizardDialog) container).getButton(id);
		// The id is boxed so that equals compares it with the Integer data. A Button whose data is
		// of another type never matches.
		return find(container.getShell(), Integer.valueOf(id));
	}

	/**
	 * Searches depth first; the first matching Button in child order wins.
	 */
	private static Button find(Composite parent, Integer id) {
		for (Control child : parent.getChildren()) {
			if (child instanceof Button && id.equals(child.getData()))
				return (Button) child;
			if (child instanceof Composite) {
				Button button = find((Composite) child, id);
				if (button != null)
					return button;
			}
		}
		return null;
	}
}
