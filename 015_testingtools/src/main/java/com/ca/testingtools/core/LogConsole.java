/*
 * Static helpers for Eclipse console output. findConsole looks up a MessageConsole by name through
 * the ConsolePlugin manager. It returns the existing one, or replaces it when asked to, and
 * registers any new console it creates. displayConsole opens the console view on the active
 * workbench page and shows the given console. Both logMessage variants open a fresh message stream
 * for each call, write one or many lines, and always close the stream. Failures go to
 * java.util.logging rather than to the caller.
 */
package com.ca.testingtools.core;

import com.ca.testingtools.TestingToolsActivator;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.IConsoleManager;
import org.eclipse.ui.console.IConsoleView;
import org.eclipse.ui.console.MessageConsole;
import org.eclipse.ui.console.MessageConsoleStream;

/**
 * Creates consoles and prints messages to them
 */

public class LogConsole
{
	static String	cacopyright	= "Copyright © 2016 CA"; //$NON-NLS-1$

	public static final String	LOG_VIEW_ID	= "Log View"; //$NON-NLS-1$

	static Logger	log	= Logger.getLogger(LogConsole.class.getName());

	/**
	 * Private so the class is used only through its static methods.
	 */
	private LogConsole()
	{
		// prevent instantiation
	}

	/**
	 * Find a console by name. If no console with the given name exists, create one and return it
	 * 
	 * @param name
	 * @param image - console icon
	 * @param newconsole - replace an existing console of that name
	 * 
	 * @return MessageConsole cast log console
	 */
	public static MessageConsole findConsole(String name, ImageDescriptor image, boolean newconsole)
	{
		// Assert.isNotNull throws for a null name, before any console lookup.
		Assert.isNotNull(name);
		ConsolePlugin plugin = ConsolePlugin.getDefault();
		IConsoleManager conMan = plugin.getConsoleManager();
		IConsole[] consoles = conMan.getConsoles();
		for (IConsole console : consoles)
		{
             // On a name match, reuse the console unless newconsole is set. If it is set, remove
             // the old console and leave the loop so a fresh one is created below.
             if (name.equals(console.getName())) {
            	 if (!newconsole) {
                     return (MessageConsole) console;
            	 }
            	 IConsole[] list = new IConsole[] { console };
            	 conMan.removeConsoles(list);
            	 break;
             }
		}
		MessageConsole myConsole = new MessageConsole(name, image);

		IConsole[] list = new IConsole[] { myConsole };
		// The new console must be added to the manager before it shows up in the console view.
		conMan.addConsoles(list);

		return myConsole;
	}

	public static void displayConsole(IConsole myConsole)
	{
		// Uses the active window's page; with no active page the console is not shown.
		IWorkbenchPage page =
				TestingToolsActivator.plugin.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		if (page != null)
		{
			String id = "org.eclipse.ui.console.ConsoleView"; //$NON-NLS-1$
			try
			{
				IConsoleView view;
				// showView opens or activates the console view, and display then brings this
				// console to the front; a failure is logged, not thrown.
				view = (IConsoleView) page.showView(id);
				view.display(myConsole);
			} 
			catch (Exception e)
			{
				log.log(Level.SEVERE, "Error Displaying Console", e);
			}
		}
	}

	public static void logMessage(MessageConsole console, String strMessage)
	{
		MessageConsoleStream out = null;
		try 
		{
			out = console.newMessageStream();
			// Activating on write brings the console forward whenever the message is printed.
			out.setActivateOnWrite(true);
			out.println(strMessage);
		} 
		catch (Exception e) 
		{
			log.log(Level.SEVERE, "Error Logging Message in Console", e);
		}
		finally
		{
			if (out != null)
			{
				try 
	    		{
					// Each call closes its own stream; an IOException on close is ignored, since
					// the message has already been written.
					out.close();
				}
	    		catch (IOException e) 
				{
				}
			}
		}

	}

	public static void logMessage(MessageConsole console, String[] strMessages)
	{
		MessageConsoleStream out = null;
		try 
		{
			out = console.newMessageStream();
			out.setActivateOnWrite(true);
			for (String line : strMessages)
			{
				out.println(line);
			}
			// Flushes once after all lines are written, before the stream is closed in finally.
			out.flush();
		} 
		catch (Exception e) 
		{
			log.log(Level.SEVERE, "Error Logging Message in Console", e);
		}
		finally
		{
			if (out != null)
			{
				try 
	    		{
					out.close();
				}
	    		catch (IOException e) 
				{
				}
			}
		}

	}
}
