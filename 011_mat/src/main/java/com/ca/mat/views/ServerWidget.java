package com.ca.mat.views;

import com.ca.mat.connect.IServerList;
import com.ca.mat.connect.MATServer;
import com.ca.mat.handlers.RefreshHandler;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;

/**
 * An SWT composite for the servers in inventory.
 * 
 *
 */
public class ServerWidget extends Composite {
	
	/** command ID used to add a server */
	public static final String ADD_SERVER_COMMAND_ID = "com.ca.mat.commands.addserver";
 
	
	/**
	 * This field is never assigned in this class.
	 */
	private IServerList serverList;
	
	/**  A map where the buttons and the associated Servers are stored */
	Map<MATServer, Button> serverTextLabelMap = new HashMap<MATServer, Button>();
	/** The status label where the server status will be displayed */
	Label statusLabel;
	/** The server list label */
	Label serverLabel;
	
	Combo serverCombo;
	/** The display where controls are added */
	Display display;

	MATServer selectedServer = null;
	
	/** Display all servers or a single server */
	boolean singleServer = true;
	
	/** top server widget or otherwise*/
	boolean topWidget = true;

	
	
/**
 * The Constructor
 * 
 * @param parent The parent container for this widget
 * 
 * @param singleServerOnly - if true then only a single server is displayed at a time.
 * 
 * @param topWidget - TRUE if this is the top widget otherwise FALSE.
 */
ServerWidget(Composite parent, int style, boolean singleServerOnly, final boolean topWidget)
{
	super(parent, style);
	
	// The display is taken from the shell because the refresh below needs it and the constructor
	// runs before any other setup.
	this.display = this.getShell().getDisplay();
	this.singleServer = singleServerOnly;
	this.topWidget = topWidget;
	
	GridLayout gridLayout = new GridLayout(1, false);
	setLayout(gridLayout);
	
	// Servers are refreshed while the widget is being constructed, so each new widget triggers a
	// refresh.
	new RefreshHandler().refreshServers(display);
	
}
}
