package com.ca.filemaster.editor.virtualtableviews;

import com.ca.filemaster.common.FileMasterServer;
import com.ca.filemaster.common.FileMasterSession;
import com.ca.filemaster.editor.FMEditorProfile;
import com.ca.filemaster.editor.pricommands.wizards.FindPrimaryCommandWizard;
import com.ca.filemaster.editor.pricommands.wizards.InsertRecordsWizard;
import com.ca.testingtools.ui.wizards.TestingToolsWizardDialog;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.swt.SWT;
import org.eclipse.ui.IPropertyListener;
import org.eclipse.ui.ISaveablePart;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.part.ViewPart;
import org.osgi.framework.Bundle;

/**
 * Workbench view for one open file; it builds the toolbar and record actions and implements the
 * selection, property and save listener interfaces it declares.
 */
public class EditorView extends ViewPart implements ISelectionListener, IPropertyListener, IPropertyChangeListener, ISaveablePart
{
	private Logger							log					= Logger.getLogger(EditorView.class.getName());

	private SingleRecordFormatMode			singleRecordFormatMode;
	private MultiRecordFormatMode			multiRecordFormatMode;

	/**
	 * Static, so every EditorView instance shares one server and uuid; the insert wizards read
	 * them from here.
	 */
	public static FileMasterServer			server;
	public static String					uuid;

	private CharFormatMode					charFormatMode;

	/**
	 * Mode codes compared against displayMode; they are instance fields, not constants, so
	 * changing one here changes only this view.
	 */
	public int								CRF					= 0;
	public int								SRF					= 1	;
	public int								MRF					= 2	;

	private int								displayMode;
	/**
	 * Hex flag kept as "Y" or "N"; any other value is treated as off by the equals("Y") tests.
	 */
	private String							hexOn				= "N";

	private Action							charFormatAction;
	private Action							hexFormatAction;
	protected FileMasterSession				session;
	private Action							singleRecordFormatAction;
	private FMEditorProfile					profile;

	private Action							copyRecordNumberAction;
	private Action							moveRecordNumberAction;
	private Action							pasteRecordNumberBeforeAction;
	private Action							pasteRecordNumberAfterAction;
	private Action							deleteRecordNumberAction;
	private Action							insertRecordNumberAction;

	private Action							repeatRecordNumberAction;
	private Action							lowercaseRecordNumberAction;
	private Action							uppercaseRecordNumberAction;

	private Action							copyRecordDataAction;
	private Action							moveRecordDataAction;
	private Action							pasteRecordDataBeforeAction;
	private Action							pasteRecordDataAfterAction;
	private Action							deleteRecordDataAction;
	private Action							insertRecordDataAction;

	private Action							repeatRecordDataAction;
	private Action							lowercaseRecordDataAction;
	private Action							uppercaseRecordDataAction;

	private Action							flipAction;
	private Action							excludeAction;
	private Action							locateAction;
	private Action							findChangeAction;
	private Action							resetAction;

	private FindPrimaryCommandWizard		wizard;

	// The actions:
	private void createActions()
	{
		Bundle bundle = Platform.getBundle("com.ca.filemaster.editor");
		// Character format mode action:
		ImageDescriptor charImage = ImageDescriptor.createFromURL(FileLocator.find(bundle, new Path("icons/editor-open-character-16.png"), null));
		ImageDescriptor singleImage = ImageDescriptor.createFromURL(FileLocator.find(bundle, new Path("icons/editor-open-single-16.png"), null));
		ImageDescriptor multiImage = ImageDescriptor.createFromURL(FileLocator.find(bundle, new Path("icons/editor-open-multi-16.png"), null));
		charFormatAction = new Action("Character Format")
		{
			public void run()
			{
				// The character mode object is created lazily the first time this action runs, so
				// it must exist before setSwitch is called.
				if (charFormatMode == null)
				{
					createCharFormatMode();
				}
				charFormatMode.setSwitch(true);
				// The secondary id of the view site identifies which open file this view instance
				// shows; it is passed to each mode switch.
				setToCharFMode(getViewSite().getSecondaryId(), getHexMode(getViewSite().getSecondaryId()), null);
				updateToolBar();
			}
		};
		charFormatAction.setImageDescriptor(charImage);
		charFormatAction.setId("editor.charFormatAction");
		// Record modes
		singleRecordFormatAction = new Action("Single Record Format")
		{
			public void run()
			{
				setToSRFMode(getViewSite().getSecondaryId(), getHexMode(getViewSite().getSecondaryId()));
				updateToolBar();
			}
		};
		singleRecordFormatAction.setImageDescriptor(singleImage);
		singleRecordFormatAction.setId("editor.singleRecordFormatAction");

		// Hex action:
		ImageDescriptor hexImage = ImageDescriptor.createFromURL(FileLocator.find(bundle, new Path("icons/hex-mode-16.png"), null));
		hexFormatAction = new Action("Hexadecimal Format")
		{
			public void run()
			{
				// Before switching hex on or off, an in-progress cell edit is committed by calling
				// focusLost on the editing support of the current mode, so typed data is not lost
				// when the table is redrawn.
				if (displayMode == SRF)
				{
					SingleRecordFormatMode singleRecordFormatMode = getSingleRecordFormatMode();
					singleRecordFormatMode.getSrfValueEditingSupport().focusLost(null);
				}
				else if (displayMode == MRF)
				{
					MultiRecordFormatMode multiRecordFormatMode = getMultiRecordFormatMode();
					multiRecordFormatMode.getMultiRecordDataCharEditingSupport().focusLost(null);
				}
				else if (displayMode == CRF)
				{
					CharFormatMode charFormatMode = getCharMode();
					// In character mode, bypassFocusLost is set before the forced focusLost so
					// that this call can be told apart from a real loss of focus.
					charFormatMode.bypassFocusLost = true;
					charFormatMode.getCharacterDataEditingSupport().focusLost(null);
				}
				else
				{
					// A displayMode that matches none of CRF, SRF or MRF commits no pending edit,
					// but hex mode is still toggled.
					log.log(Level.WARNING, "unknown display mode: " + displayMode);
				}
				setToHexMode(getViewSite().getSecondaryId());
				updateToolBar();
				if (getToolBarAction("editor.hexFormatAction") != null)
				{
					// The toolbar contribution found by id is checked separately from this action
					// so that its pressed state follows hexOn after setToHexMode has changed it.
					if (hexOn.equals("Y"))
					{
						getToolBarAction("editor.hexFormatAction").setChecked(true);
					}
					else
					{
						getToolBarAction("editor.hexFormatAction").setChecked(false);
					}
				}
			}
		};
		hexFormatAction.setImageDescriptor(hexImage);
		hexFormatAction.setToolTipText("Hexadecimal");
		hexFormatAction.setId("editor.hexFormatAction");
		// The initial checked state follows hexOn at the time the actions are created.
		if (hexOn.equals("Y"))
		{
			hexFormatAction.setChecked(true);
		}
		else
		{
			hexFormatAction.setChecked(false);
		}

		// Copy record(s):
		ImageDescriptor copyRecordImage = ImageDescriptor.createFromURL(FileLocator.find(bundle, new Path("icons/line-copy-source-16.png"), null));
		copyRecordNumberAction = new Action("Copy Record(s)\tCtrl+Shift+C")
		{
			public void run()
			{
				moveCopy(false);
			}
		};
		copyRecordNumberAction.setImageDescriptor(copyRecordImage);
		copyRecordNumberAction.setId("com.ca.filemaster.editor.commands.line.copy");
		copyRecordNumberAction.setActionDefinitionId("com.ca.filemaster.editor.commands.line.copy");
		// Each record action is registered as the global handler under the same id as its command
		// definition, so the Ctrl+Shift key binding named in its label reaches this view.
		getViewSite().getActionBars().setGlobalActionHandler("com.ca.filemaster.editor.commands.line.copy", copyRecordNumberAction);

		// Move record(s):
		ImageDescriptor moveRecordImage = ImageDescriptor.createFromURL(FileLocator.find(bundle, new Path("icons/move-16.png"), null));
		moveRecordNumberAction = new Action("Move Record(s)\tCtrl+Shift+M")
		{
			public void run()
			{
				moveCopy(true);
			}
		};
		moveRecordNumberAction.setImageDescriptor(moveRecordImage);
		moveRecordNumberAction.setId("com.ca.filemaster.editor.commands.line.move");
		moveRecordNumberAction.setActionDefinitionId("com.ca.filemaster.editor.commands.line.move");
		getViewSite().getActionBars().setGlobalActionHandler("com.ca.filemaster.editor.commands.line.move", moveRecordNumberAction);

		// Paste record(s) Before:
		ImageDescriptor pasteRecordImage = ImageDescriptor.createFromURL(FileLocator.find(bundle, new Path("icons/line-length-endpoint-16.png"), null));
		pasteRecordNumberBeforeAction = new Action("Paste Record(s) Before\tCtrl+Shift+B")
		{
			public void run()
			{
				paste(false);
			}
		};
		pasteRecordNumberBeforeAction.setImageDescriptor(pasteRecordImage);
		pasteRecordNumberBeforeAction.setId("com.ca.filemaster.editor.commands.line.pasteBefore");
		pasteRecordNumberBeforeAction.setActionDefinitionId("com.ca.filemaster.editor.commands.line.pasteBefore");
		getViewSite().getActionBars().setGlobalActionHandler("com.ca.filemaster.editor.commands.line.pasteBefore", pasteRecordNumberBeforeAction);

		// Paste record(s) After:
		pasteRecordNumberAfterAction = new Action("Paste Record(s) After\tCtrl+Shift+W")
		{
			public void run()
			{
				paste(true);
			}
		};
		ImageDescriptor pasteAfterImage = ImageDescriptor.createFromURL(FileLocator.find(bundle, new Path("icons/line-move-endpoint-16.png"), null));
		pasteRecordNumberAfterAction.setImageDescriptor(pasteAfterImage);
		pasteRecordNumberAfterAction.setId("com.ca.filemaster.editor.commands.line.pasteAfter");
		pasteRecordNumberAfterAction.setActionDefinitionId("com.ca.filemaster.editor.commands.line.pasteAfter");
		getViewSite().getActionBars().setGlobalActionHandler("com.ca.filemaster.editor.commands.line.pasteAfter", pasteRecordNumberAfterAction);

		// Delete record(s):
		ImageDescriptor deleteRecordImage = ImageDescriptor.createFromURL(FileLocator.find(bundle, new Path("icons/line-delete-source-16.png"), null));
		deleteRecordNumberAction = new Action("Delete Record(s)\tCtrl+Shift+D")
		{
			public void run()
			{
				delete();
			}
		};
		deleteRecordNumberAction.setImageDescriptor(deleteRecordImage);
		deleteRecordNumberAction.setId("com.ca.filemaster.editor.commands.line.delete");
		deleteRecordNumberAction.setActionDefinitionId("com.ca.filemaster.editor.commands.line.delete");
		getViewSite().getActionBars().setGlobalActionHandler("com.ca.filemaster.editor.commands.line.delete", deleteRecordNumberAction);

		// Insert record(s):
		ImageDescriptor insertRecordImage = ImageDescriptor.createFromURL(FileLocator.find(bundle, new Path("icons/line-16.png"), null));
		insertRecordNumberAction = new Action("Insert Record(s)...\tCtrl+Shift+I")
		{
			public void run()
			{
				// If we are editing a cell, nothing should happen.
				if (isCellEditorActive()) return;
				// Inserting is not handled in Single Record Format.
				if (displayMode == SRF) return;

				// -1 means no selected record length was found; the profile maximum is then used,
				// for example 80 when min and max are both 80.
				int recordLength = -1;
				// Only "C" and "M" session modes can supply a selected record length; any other
				// mode falls back to the profile maximum.
				if (session.getDisplayMode().equals("C"))
				{
					recordLength = getCharMode().getSelectedRecordLength();
				}
				else if (session.getDisplayMode().equals("M"))
				{
					recordLength = getMultiRecordFormatMode().getSelectedRecordLength();
				}
				if (recordLength == -1)
				{
					// This uses the profile field, while the check below uses getProfile(); the
					// two are separate lookups.
					recordLength = profile.getMaxLength();
				}
				InsertRecordsWizard wizard = new InsertRecordsWizard(server, uuid, session.getDisplayMode(), session.getHexMode(), recordLength);
				final TestingToolsWizardDialog dialog = new TestingToolsWizardDialog(getSite().getShell(), wizard);
				// create() must run before setVariableLength so that the wizard pages exist when
				// the length limits are applied.
				dialog.create();

				FMEditorProfile profile = getProfile();
				// Variable-length limits are passed only when min and max differ; for fixed-length
				// records (for example min 80 and max 80) the wizard keeps the single length given
				// to its constructor.
				if (profile.getMinLength() != profile.getMaxLength())
				{
					wizard.setVariableLength(profile.getMinLength(), profile.getMaxLength());
				}
				dialog.open();
			}
		};
		insertRecordNumberAction.setImageDescriptor(insertRecordImage);
		insertRecordNumberAction.setId("com.ca.filemaster.editor.commands.line.insert");
		insertRecordNumberAction.setActionDefinitionId("com.ca.filemaster.editor.commands.line.insert");
		getViewSite().getActionBars().setGlobalActionHandler("com.ca.filemaster.editor.commands.line.insert", insertRecordNumberAction);

		// Repeat record(s):
		ImageDescriptor repeatRecordImage = ImageDescriptor.createFromURL(FileLocator.find(bundle, new Path("icons/line-repeat-16.png"), null));
		repeatRecordNumberAction = new Action("Repeat Record(s)\tCtrl+Shift+R")
		{
			public void run()
			{
				repeat();
			}
		};
		repeatRecordNumberAction.setImageDescriptor(repeatRecordImage);
		repeatRecordNumberAction.setId("com.ca.filemaster.editor.commands.line.repeat");
		repeatRecordNumberAction.setActionDefinitionId("com.ca.filemaster.editor.commands.line.repeat");
		getViewSite().getActionBars().setGlobalActionHandler("com.ca.filemaster.editor.commands.line.repeat", repeatRecordNumberAction);

		// Lowercase record(s):
		ImageDescriptor lowercaseRecordImage = ImageDescriptor.createFromURL(FileLocator.find(bundle, new Path("icons/line-lowercase-endpoint-16.png"), null));
		lowercaseRecordNumberAction = new Action("Lowercase Record(s)\tCtrl+Shift+L")
		{
			public void run()
			{
				lowercase();
			}
		};
		lowercaseRecordNumberAction.setImageDescriptor(lowercaseRecordImage);
		lowercaseRecordNumberAction.setId("com.ca.filemaster.editor.commands.line.lowercase");
		lowercaseRecordNumberAction.setActionDefinitionId("com.ca.filemaster.editor.commands.line.lowercase");
		getViewSite().getActionBars().setGlobalActionHandler("com.ca.filemaster.editor.commands.line.lowercase", lowercaseRecordNumberAction);

		// Uppercase record(s):
		ImageDescriptor uppercaseRecordImage = ImageDescriptor.createFromURL(FileLocator.find(bundle, new Path("icons/line-uppercase-16.png"), null));
		uppercaseRecordNumberAction = new Action("Uppercase Record(s)\tCtrl+Shift+U")
		{
			public void run()
			{
				uppercase();
			}
		};
		uppercaseRecordNumberAction.setImageDescriptor(uppercaseRecordImage);
		uppercaseRecordNumberAction.setId("com.ca.filemaster.editor.commands.line.uppercase");
		uppercaseRecordNumberAction.setActionDefinitionId("com.ca.filemaster.editor.commands.line.uppercase");
		getViewSite().getActionBars().setGlobalActionHandler("com.ca.filemaster.editor.commands.line.uppercase", uppercaseRecordNumberAction);

		// Exclude, Flip, Locate, Find/Change, Reset:
		ImageDescriptor flipActionImage = ImageDescriptor.createFromURL(FileLocator.find(bundle, new Path("icons/x-line-exclude-flip-16.png"), null));
		flipAction = new Action("Flip\tCtrl+Shift+P")
		{
			public void run()
			{
				flip();
			}
		};
		flipAction.setImageDescriptor(flipActionImage);
		flipAction.setId("com.ca.filemaster.editor.commands.flip");
		flipAction.setActionDefinitionId("com.ca.filemaster.editor.commands.flip");
		getViewSite().getActionBars().setGlobalActionHandler("com.ca.filemaster.editor.commands.flip", flipAction);

		ImageDescriptor excludeActionImage = ImageDescriptor.createFromURL(FileLocator.find(bundle, new Path("icons/x-line-exclude-16.png"), null));
		excludeAction = new Action("Exclude...\tCtrl+Shift+E")
		{
			public void run()
			{
				exclude();
			}
		};
		excludeAction.setImageDescriptor(excludeActionImage);
		excludeAction.setId("com.ca.filemaster.editor.commands.exclude");
		excludeAction.setActionDefinitionId("com.ca.filemaster.editor.commands.exclude");
		getViewSite().getActionBars().setGlobalActionHandler("com.ca.filemaster.editor.commands.exclude", excludeAction);

		ImageDescriptor locateActionImage = ImageDescriptor.createFromURL(FileLocator.find(bundle, new Path("icons/line-locate-16.png"), null));
		locateAction = new Action("Locate...\tCtrl+Shift+O")
		{
			public void run()
			{
				locate();
			}
		};
		locateAction.setImageDescriptor(locateActionImage);
		locateAction.setId("com.ca.filemaster.editor.commands.locate");
		locateAction.setActionDefinitionId("com.ca.filemaster.editor.commands.locate");
		getViewSite().getActionBars().setGlobalActionHandler("com.ca.filemaster.editor.commands.locate", locateAction);

		ImageDescriptor findChangeActionImage = ImageDescriptor.createFromURL(FileLocator.find(bundle, new Path("icons/find-16.png"), null));
		findChangeAction = new Action("Find/Change...\tCtrl+Shift+F")
		{
			public void run()
			{
				find();
			}
		};
		findChangeAction.setImageDescriptor(findChangeActionImage);
		findChangeAction.setId("com.ca.filemaster.editor.commands.find");
		findChangeAction.setActionDefinitionId("com.ca.filemaster.editor.commands.find");
		getViewSite().getActionBars().setGlobalActionHandler("com.ca.filemaster.editor.commands.find", findChangeAction);

		ImageDescriptor resetActionImage = ImageDescriptor.createFromURL(FileLocator.find(bundle, new Path("icons/reset-16.png"), null));
		resetAction = new Action("Reset...\tCtrl+Shift+T")
		{
			public void run()
			{
				reset();
			}
		};
		resetAction.setImageDescriptor(resetActionImage);
		resetAction.setId("com.ca.filemaster.editor.commands.reset");
		resetAction.setActionDefinitionId("com.ca.filemaster.editor.commands.reset");
		getViewSite().getActionBars().setGlobalActionHandler("com.ca.filemaster.editor.commands.reset", resetAction);

		// Data versions of the record actions:

		// Copy record(s):
		copyRecordDataAction = new Action("Copy\tCtrl+Shift+C")
		{
			public void run()
			{
				moveCopy(false);
			}
		};
		copyRecordDataAction.setImageDescriptor(copyRecordImage);

		// Move record(s):
		moveRecordDataAction = new Action("Move\tCtrl+Shift+M")
		{
			public void run()
			{
				moveCopy(true);
			}
		};
		moveRecordDataAction.setImageDescriptor(moveRecordImage);

		// Paste record(s) Before:
		pasteRecordDataBeforeAction = new Action("Before\tCtrl+Shift+B")
		{
			public void run()
			{
				paste(false);
			}
		};
		pasteRecordDataBeforeAction.setImageDescriptor(pasteRecordImage);

		// Paste record(s) After:
		pasteRecordDataAfterAction = new Action("After\tCtrl+Shift+W")
		{
			public void run()
			{
				paste(true);
			}
		};
		pasteRecordDataAfterAction.setImageDescriptor(pasteAfterImage);

		// Delete record(s):
		deleteRecordDataAction = new Action("Delete\tCtrl+Shift+D")
		{
			public void run()
			{
				delete();
			}
		};
		deleteRecordDataAction.setImageDescriptor(deleteRecordImage);

		// Insert record(s):
		insertRecordDataAction = new Action("Insert...\tCtrl+Shift+I")
		{
			// Same logic as the record-number insert action above; any change must be made to
			// both.
			public void run()
			{
				// If we are editing a cell, nothing should happen.
				if (isCellEditorActive()) return;
				// Inserting is not handled in Single Record Format.
				if (displayMode == SRF) return;

				int recordLength = -1;
				if (session.getDisplayMode().equals("C"))
				{
					recordLength = getCharMode().getSelectedRecordLength();
				}
				else if (session.getDisplayMode().equals("M"))
				{
					recordLength = getMultiRecordFormatMode().getSelectedRecordLength();
				}
				if (recordLength == -1)
				{
					recordLength = profile.getMaxLength();
				}
				InsertRecordsWizard wizard = new InsertRecordsWizard(server, uuid, session.getDisplayMode(), session.getHexMode(), recordLength);
				final TestingToolsWizardDialog dialog = new TestingToolsWizardDialog(getSite().getShell(), wizard);
				dialog.create();

				FMEditorProfile profile = getProfile();
				if (profile.getMinLength() != profile.getMaxLength())
				{
					wizard.setVariableLength(profile.getMinLength(), profile.getMaxLength());
				}
				dialog.open();
			}
		};
		insertRecordDataAction.setImageDescriptor(insertRecordImage);

		// Repeat record(s):
		repeatRecordDataAction = new Action("Repeat\tCtrl+Shift+R")
		{
			public void run()
			{
				repeat();
			}
		};
		repeatRecordDataAction.setImageDescriptor(repeatRecordImage);

		// Lowercase record(s):
		lowercaseRecordDataAction = new Action("Lowercase\tCtrl+Shift+L")
		{
			public void run()
			{
				lowercase();
			}
		};
		lowercaseRecordDataAction.setImageDescriptor(lowercaseRecordImage);

		// Uppercase record(s):
		uppercaseRecordDataAction = new Action("Uppercase\tCtrl+Shift+U")
		{
			public void run()
			{
				uppercase();
			}
		};
		uppercaseRecordDataAction.setImageDescriptor(uppercaseRecordImage);
		// Only this data action sets an accelerator directly; the others rely on the command
		// bindings of their record-number twins.
		uppercaseRecordDataAction.setAccelerator(SWT.CTRL | SWT.SHIFT | 'U');
	}

}
