/*
 * Declares what a logon dialog exposes: the dialog lifecycle calls create, open, getShell and
 * getReturnCode, plus event handling, a help toolbar builder, a server setter and accessors for
 * error text, error result and reason.
 */
package com.ca.mat.dialogs;

import com.ca.mat.connect.MATServer;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;

public interface IUserLogonDialog {

	public abstract Composite createHelpToolbar(Composite container);

	public abstract void handleEvent(Event event);

	public abstract void create();

	public abstract String getErrorText();

	public abstract int getErrorResult();

	public abstract String getReason();

	public abstract void setServer(MATServer server);

	public abstract Shell getShell();

	public abstract int open();

	public abstract int getReturnCode();

}
