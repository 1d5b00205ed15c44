/*
 * Shows a resizable modal editor for a job card and hands back the edited text. The text comes in
 * through the (Shell, String) constructor or setJobCardStream. createDialogArea loads it into a
 * StyledText whose verify listener keeps lines within 73 characters, refuses input once more than
 * four lines exist and upper-cases what it accepts. okPressed copies the editor text back, and
 * getJobCardStream returns it trimmed. readonly only takes effect if it is set before the dialog
 * area is created.
 */
package com.ca.filemaster;

import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.window.IShellProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.custom.VerifyKeyListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class JclEditDialog extends TrayDialog {

	static String cacopyright = "Copyright \u00a9 2016 Acme";

	protected StyledText editor;
	protected String jobCardStream;
	protected boolean readonly = false;
	/**
	 * The key listener sets this for a deletion key or a selection replacement on a full or empty
	 * line or an over-long card; the next verification lets that change through and clears it.
	 */
	protected boolean backspace = false;
	protected boolean submit = false;

	public boolean isReadonly() {
		return readonly;
	}

	public void setReadonly(boolean readonly) {
		this.readonly = readonly;
	}

	public JclEditDialog(IShellProvider parentShell) {
		super(parentShell);
	}

	public JclEditDialog(Shell parentShell) {
		super(parentShell);
	}

	public JclEditDialog(Shell shell, String items) {
		super(shell);
		this.jobCardStream = items;
		setShellStyle(SWT.TITLE | SWT.CLOSE | SWT.MAX | SWT.RESIZE | SWT.APPLICATION_MODAL);
	}

	@Override
	public void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("Update Job Card Information");
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		setHelpAvailable(false);
		Composite composite = (Composite) super.createDialogArea(parent);
		int style = SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER;
		if (readonly)
			style |= SWT.READ_ONLY;
		editor = new StyledText(composite, style);
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 3);
		gridData.heightHint = 178;
		gridData.widthHint = 587;

		editor.setLayoutData(gridData);
		editor.setText(this.jobCardStream);
		editor.setFont(JFaceResources.getTextFont());

		// Keep the job card within its line and column limits and force upper case.
		editor.addVerifyListener(new VerifyListener() {
			@Override
			public void verifyText(VerifyEvent e) {

				int currentline = editor.getLineAtOffset(((StyledText) e.widget).getCaretOffset());
				((StyledText) e.widget).addVerifyKeyListener(new VerifyKeyListener() {

					@Override
					public void verifyKey(VerifyEvent event) {
						int currentline = editor.getLineAtOffset(((StyledText) event.widget).getCaretOffset());

						// A line counts as full at 73 characters, since 73 + 1 > 73.
						if (editor.getLine(currentline).length() + 1 > 73
								|| editor.getLine(currentline).length() == 0 || editor.getLineCount() > 4) {
							if (event.character == '\b' || event.character == '\u007f'
									|| editor.getSelectionText().length() > 0) {
								backspace = true;
							}
						}
					}
				});

				if (editor.getLineCount() > 4 && !backspace) {
					e.doit = false;
				} else if (!backspace && editor.getSelectionText().length() != 73) {
					// currentline is zero-based, so 3 is the fourth line, and once that line is
					// full nothing more is accepted there. None of these checks run when the
					// selection is exactly 73 characters long, such as a whole full line.
					if (currentline == 3 && editor.getLine(currentline).length() + 1 > 73) {
						e.doit = false;
					} else if ((e.text.equals("\r\n") || e.text.equals(editor.getLineDelimiter()))
							&& editor.getLine(currentline).length() + 1 > 73) {
						// On any other full line a line break is still accepted.
						e.doit = true;
					} else if (editor.getLine(currentline).length() + 1 > 73) {
						e.doit = false;
					} else if (e.text.length() + editor.getLine(currentline).length() > 73) {
						// An insert that would overflow the line is refused: with 70 characters on
						// the line, ABCD gives 4 + 70 = 74 and is refused, while ABC gives 73 and
						// is kept.
						e.doit = false;
					}
				} else {
					e.doit = true;
					backspace = false;
				}

				if (e.doit) {
					e.text = e.text.toUpperCase();
				}
				if (!e.doit)
					return;
				if (e.text.length() == 0) // Deletion of characters is not verified.
					return;
				e.text = e.text.toUpperCase();
			}
		});

		return composite;
	}

	@Override
	protected void okPressed() {
		// The text is read before super.okPressed closes the dialog and disposes the editor.
		jobCardStream = editor.getText();
		super.okPressed();
	}

	public String getJobCardStream() {
		return jobCardStream.trim();
	}

	public void setJobCardStream(String jobCardStream) {
		this.jobCardStream = jobCardStream;

	}

	public boolean isSubmit() {
		return submit;
	}

	public void setSubmit(boolean submit) {
		this.submit = submit;
	}

}
