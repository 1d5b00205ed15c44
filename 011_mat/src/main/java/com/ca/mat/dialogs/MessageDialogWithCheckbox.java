package com.ca.mat.dialogs;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class MessageDialogWithCheckbox extends MessageDialog {

	/* Declare the variables */
    private String checkboxText;
    private boolean isCheckBoxSelected = false;
    Control     button;
    
    /* Constructor */
    public MessageDialogWithCheckbox(
        Shell parentShell, 
        String dialogTitle, 
        String warningText,
        String checkboxText
    ) {
        // Default button index 0 makes "OK" the default button.
        super(
            parentShell,
            dialogTitle, 
            null, 
            warningText, 
            MessageDialog.CONFIRM,
            new String[] {"OK", "Cancel"},
            0);
        this.checkboxText = checkboxText;
    }

    /* Getter for isCheckBoxSelected */
    public boolean isCheckBoxSelected() {
        return isCheckBoxSelected;
    }

    /* Setter for isCheckBoxSelected */
    private void setCheckBoxSelected(
        boolean isCheckBoxSelected
    ) {
        this.isCheckBoxSelected = isCheckBoxSelected;
    }

    /*
     * Create the checkbox control in the custom area of the dialog.
     */
    @Override
    protected Control createCustomArea(
        Composite parent
    ) {
        // The checkbox is kept so buttonPressed can read its state before the dialog closes and
        // disposes it.
        button = new Button(parent, SWT.CHECK);
        ((Button) button).setText(checkboxText);

        return button;
    }

    @Override
    protected void buttonPressed(
        int buttonId
    ) {
        // Button id 0 is the index of "OK" in the label array; the flag is only ever set to true,
        // so a later Cancel or unchecked OK never clears it.
        if (buttonId == 0 && ((Button) button).getSelection()) {

            /* Set the value If the checkbox is checked and OK button hit */
            setCheckBoxSelected(true);
        }
        super.buttonPressed(buttonId);
    }
}
