package com.ca.db2.editor;

import com.ca.db2.editor.ui.utils.LoginLogoutUtils;

import java.io.IOException;
import java.io.PrintStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchListener;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.MessageConsole;
import org.eclipse.ui.console.MessageConsoleStream;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 */
public class Activator extends AbstractUIPlugin
{
	// The plug-in ID
	public static final String PLUGIN_ID = "com.ca.db2.editor"; //$NON-NLS-1$

	// The shared instance
	private static Activator plugin;

	/**
	 * Log4j logger; it only writes anywhere after configureLogging has loaded the bundle's
	 * log4j.properties in start.
	 */
	private static final Logger logger = Logger.getLogger(Activator.class);

	private final List<LogListener> pluginLogHooks = new ArrayList<LogListener>();

	/**
	 * Created at field initialisation, before the constructor body runs, so the console exists by
	 * the time it is registered. Its empty name is what DPASessionHandler.clearConsole matches on.
	 */
	private MessageConsole fmdb2Console = new MessageConsole("", null);
	private MessageConsoleStream msgConsoleStream;
	private final PrintStream printStream;

	/**
	 * The constructor
	 */
	public Activator()
	{
		fmdb2Console.clearConsole();
		ConsolePlugin.getDefault().getConsoleManager()
				.addConsoles(new IConsole[] { fmdb2Console });

		msgConsoleStream = fmdb2Console.newMessageStream();
		printStream = new PrintStream(msgConsoleStream);

		// Redirects the JVM-wide standard output and error into this console for as long as the
		// plug-in is loaded.
		System.setOut(printStream);
		System.setErr(printStream);

	}

	/*
	 * (non-Javadoc)
	 * @see
	 * org.eclipse.ui.plugin.AbstractUIPlugin#start(org.osgi.framework.BundleContext
	 * )
	 */
	@Override
	public void start(BundleContext context) throws Exception
	{
		super.start(context);
		// getDefault() returns null until this point, and the catch block in configureLogging
		// relies on it, so this assignment must stay before configureLogging.
		plugin = this;

		configureLogging(context);

		hookExitHandler();
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
	 */
	@Override
	public void stop(BundleContext context) throws Exception
	{

		try
		{
			// A failure here is logged and swallowed so that super.stop still runs.
			releaseResources();
		}
		catch (Exception e)
		{
			logger.error("Problem while releasing resources:", e);
		}

		plugin = null;
		super.stop(context);
	}

	/**
	 * misc resource release
	 * 
	 * @throws IOException
	 */
	private void releaseResources() throws IOException
	{

		// Flushes the PrintStream before the console stream it wraps, so buffered output reaches
		// the console before either is closed.
		printStream.flush();
		msgConsoleStream.flush();
		if (!msgConsoleStream.isClosed())
		{
			msgConsoleStream.close();
		}
		printStream.close();
		// Removing the console from the manager destroys it; the console plug-in does not destroy it again at its stop.
		ConsolePlugin.getDefault().getConsoleManager().removeConsoles(new IConsole[] { fmdb2Console });

	}

	/**
	 * Returns the shared instance
	 * 
	 * @return the shared instance
	 */
	public static Activator getDefault()
	{
		return plugin;
	}

	/**
	 * Returns an image descriptor for the image file at the given plug-in
	 * relative path
	 * 
	 * @param path
	 *            the path
	 * @return the image descriptor
	 */
	public static ImageDescriptor getImageDescriptor(String path)
	{
		return imageDescriptorFromPlugin(PLUGIN_ID, path);
	}

	private void configureLogging(BundleContext context)
	{

		try
		{
			// getEntry returns null when the bundle has no log4j.properties.
			URL propsURL = getBundle().getEntry("log4j.properties");
			PropertyConfigurator.configure(propsURL);

			hookPluginLoggers(context);

			logger.debug("FMDB2 Logger initialized");
		}
		catch (Exception e)
		{
			// Reports to the Eclipse log because log4j may not be usable at this point, then
			// rethrows so that start fails.
			String message = new StringBuilder(
					"Error while initializing log properties.").append(
					e.getMessage()).toString();
			IStatus status = new Status(IStatus.ERROR,
					Activator.getDefault().getBundle().getSymbolicName(),
					IStatus.ERROR, message, e);
			Activator.getDefault().getLog().log(status);
			throw new RuntimeException("Error while initializing log properties.", e);
		}

	}

	private void hookPluginLoggers(BundleContext context)
	{

		// Adds one LogListener for every bundle installed when this plug-in starts, each using a
		// log4j logger named after that bundle's symbolic name.
		for (Bundle bundle : context.getBundles())
		{
			ILog pluginLogger = Platform.getLog(bundle);

			pluginLogHooks.add(new LogListener(pluginLogger, Logger
					.getLogger(bundle.getSymbolicName())));
		}
	}

	/**
	 * Registers a workbench listener that logs out before shutdown; the
	 * shutdown is vetoed if the logout is refused.
	 */
	public void hookExitHandler()
	{

		PlatformUI.getWorkbench().addWorkbenchListener(
				new IWorkbenchListener()
				{
					public boolean preShutdown(IWorkbench workbench,
							boolean forced)
					{

						// Returning false vetoes the workbench shutdown.
						boolean exit = LoginLogoutUtils.onLogout();
						return exit;
					}

					public void postShutdown(IWorkbench workbench)
					{
					}
				});
	}

}
