/*
 * Rolls back the entry sets selected in a change manager. execute gets them grouped by object
 * identity and publishes them on the changemanager/ui topic. It then removes them from the manager
 * and clears the data window's dirty flag when no change set remains for that identity. Enablement
 * follows enableContextMenuActions.
 */
package com.ca.db2.editor.ui.actions;

import com.ca.db2.editor.ui.i18n.CMBundle;
import com.ca.db2.editor.ui.model.ChangeEntrySet;
import com.ca.db2.editor.ui.model.ObjectIdentity;
import com.ca.db2.editor.ui.utils.CMUtils;
import com.ca.db2.editor.ui.utils.DWUtils;
import com.ca.db2.editor.ui.utils.Images;
import com.ca.db2.editor.ui.widgets.ChangeManager;
import com.ca.db2.editor.views.comm.ViewCommUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.osgi.service.event.EventAdmin;

public class CMRollbackAction extends BaseAction
{
	static final String cacopyright = "Copyright \u00a9 2016 Example Corp";
	
	private ChangeManager	changeManager;

	private String			topic		= "changemanager/ui";
	private String			commandId	= "com.ca.db2.editor.ui.actions.CMRollbackAction";

	/**
	 * Constructor
	 * 
	 * @param changeManager
	 *            the change manager view
	 */
	public CMRollbackAction(ChangeManager changeManager)
	{
		super(CMBundle.ROLLBACK);
		setImageDescriptor(Images.DWROLLBACK);
		setChangeManager(changeManager);
	}

	@Override
	public void updateUI()
	{
		setEnabled(checkPreConditions());
	}

	/**
	 * @param changeManager the changeManager to set
	 */
	public void setChangeManager(ChangeManager changeManager)
	{
		this.changeManager = changeManager;
	}

	/**
	 * @return the changeManager
	 */
	public ChangeManager getChangeManager()
	{
		return changeManager;
	}

	@Override
	public void execute()
	{
		// not async
		Map<ObjectIdentity, List<ChangeEntrySet>> entrySets = changeManager.getSelectedChangeEntrySets();
		// The event goes out before removeEntries runs, while the manager still holds the entries.
		publishEvent(entrySets);

		changeManager.removeEntries(entrySets);

		// Only the first key in the map's iteration order is checked. The dirty flag of any other
		// identity in the selection is left as it is.
		ObjectIdentity identity = entrySets.entrySet().iterator().next().getKey();
		if (CMUtils.getChangeSet(identity) == null) {
			DWUtils.getDataWindow(identity).setDirty(false);
		}
	}

	private EventAdmin publishEvent(Map<ObjectIdentity, List<ChangeEntrySet>> eventEntries)
	{
		ViewCommUtil viewCommUtil = new ViewCommUtil();
		Map<String, Object> eventProps = new HashMap<String, Object>();
		eventProps.put(topic, eventEntries);

		// The same topic string serves as both the event topic and the property key, and the event
		// is tied to the class of the change manager's parent.
		return viewCommUtil.publishEventsOfView(changeManager.getParent().getClass(), topic, eventProps,	ViewCommUtil.EventType.SYNC);
	}

	@Override
	protected boolean checkPreConditions()
	{
		return changeManager.enableContextMenuActions();
	}

}
