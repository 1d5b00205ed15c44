package com.ca.db2.editor.ui.widgets;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.util.Policy;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

/**
 * Utility class for creating common kinds of pop up dialogs.
 */
public class MsgDialog
{
	final static String cacopyright = "Copyright \u00a9 2016 Example Corp";

	static String[] YES_NO_CANCEL_LABELS =
	{IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL, IDialogConstants.CANCEL_LABEL};

	static String[] OK_CANCEL_LABELS =
	{IDialogConstants.OK_LABEL, IDialogConstants.CANCEL_LABEL};

  /**
   * Display a confirm dialog with OK and Cancel buttons
   *
   * @param aParent   parent window
   * @param aTitle    dialog title
   * @param aMessage  message displayed in the dialog box
   * @return          true if OK is pressed else false
   */
  public static boolean showConfirmDialog(Composite aParent,
                                          String aTitle,
                                          String aMessage)
  {
    return MessageDialog.openConfirm(getShell(aParent), aTitle, aMessage);
  }

  /**
   * Display an error dialog with OK button and an error icon
   *
   * @param aParent   parent window
   * @param aTitle    dialog title
   * @param aMessage  message displayed in the dialog box
   */
  public static void showErrorDialog(Composite aParent,
                                     String aTitle,
                                     String aMessage)

  {
    MessageDialog.openError(getShell(aParent), aTitle, aMessage);
  }

  /**
   * Display an information dialog with OK button and an information icon.
   *
   * @param aParent   parent window
   * @param aTitle    dialog title
   * @param aMessage  message displayed in the dialog box
   */
  public static void showInfoDialog(Composite aParent,
                                    String aTitle,
                                    String aMessage)

  {
    MessageDialog.openInformation(getShell(aParent), aTitle, aMessage);
  }

  /**
   * Display a warning dialog with OK button and a warning icon
   *
   * @param aParent   parent window
   * @param aTitle    dialog title
   * @param aMessage  message displayed in the dialog box
   */
  public static void showWarningDialog(Composite aParent,
                                       String aTitle,
                                       String aMessage)
  {
    MessageDialog.openWarning(getShell(aParent), aTitle, aMessage);
  }

  /**
   * Display a confirm warning dialog with OK and Cancel buttons and a warning icon
   *
   * @param aParent       parent window
   * @param aTitle        dialog title
   * @param aMessage      message displayed in the dialog box
   * @param aDefaultIndex Index (0, 1 or 2) of the button that will be the default one
   * @return              index of the pressed button
   */
  public static int showWarningDialogWithCancel(Composite aParent,
                                                String aTitle,
                                                String aMessage,
                                                int    aDefaultIndex)
  {
    /*
     * Validate the default index
     */
    if(aDefaultIndex < 0 || aDefaultIndex > 2)
    {
      aDefaultIndex = 0;
    }

    MessageDialog dialog =
      new MessageDialog(
                        getShell(aParent),
                        aTitle,
                        null,
                        aMessage,
                        MessageDialog.WARNING,
                        OK_CANCEL_LABELS,
                        aDefaultIndex);

    //
    // Open the dialog
    //
    dialog.open();

    // The return code is the index of the pressed button in the label array.
    return dialog.getReturnCode();
  }

	public static boolean showQuestionDialog(Composite aParent,
													 String aTitle, String aMessage) {
		return MessageDialog.openQuestion(getShell(aParent), aTitle, aMessage);
	}

  /**
   * Display a confirm question dialog with YES, No and Cancel buttons and a question icon
   *
   * @param aParent       parent window
   * @param aTitle        dialog title
   * @param aMessage      message displayed in the dialog box
   * @param aDefaultIndex Index (0, 1 or 2) of the button that will be the default one
   * @return              index of the pressed button
   */
  public static int showQuestionDialogWithCancel(Composite aParent,
                                                 String aTitle,
                                                 String aMessage,
                                                 int    aDefaultIndex)
  {
    /*
     * Validate the default index
     */
    if(aDefaultIndex < 0 || aDefaultIndex > 2)
    {
      aDefaultIndex = 0;
    }

    MessageDialog dialog =
      new MessageDialog(
                        getShell(aParent),
                        aTitle,
                        null,
                        aMessage,
                        MessageDialog.QUESTION_WITH_CANCEL,
                        YES_NO_CANCEL_LABELS,
                        aDefaultIndex);

    //
    // Open the dialog
    //
    dialog.open();

    // Returns 0 for Yes, 1 for No and 2 for Cancel, following YES_NO_CANCEL_LABELS.
    return dialog.getReturnCode();
  }

  /**
   * Show an error dialog
   *
   * @param title - Title of the dialog
   * @param msg - The message to be displayed
   * @param t - Exception to be included to the dialog
   */
  public static void showErrorDialogWithDetails(String title, String msg, Exception t)
  {
    // Goes through the JFace status handler, so the exception appears in the dialog's details and
    // not just the message.
    Policy.getStatusHandler().show(new Status(IStatus.ERROR, "org.eclipse.jface", msg, t), //$NON-NLS-1$
                                   title);
  }


  private static Shell getShell(Composite aParent)
  {
    // Any parent that is not itself a Shell yields null, so the dialog opens without a parent
    // shell.
    return aParent instanceof Shell ? (Shell)aParent : null;
  }
}
