/*
 * Loads the user's connection and query settings from a properties file into SWT widgets, checks
 * them on every edit, and on Apply or OK writes them back to the file, copies them into the shared
 * Context and refreshes the DSE with the chosen subsystems. createContents records the login
 * state, then createUI builds the widgets and ends by calling bindLastSaveDataToUI, which falls
 * back to restoreDefaults when the file cannot be loaded. Each key release, subsystem selection
 * and host add or remove calls validateUI, which sets the page's error message and validity.
 * Subsystem entries are only filled, restored and saved when the user was logged in when the page
 * was created.
 */
package com.ca.db2.editor;

import com.ca.db2.editor.common.Context;
import com.ca.db2.editor.service.DSEUtils;
import com.ca.db2.editor.ui.i18n.CommonBundle;
import com.ca.db2.editor.ui.model.LparNode;
import com.ca.db2.editor.ui.model.SubsystemNode;
import com.ca.db2.editor.ui.utils.CommonUtils;
import com.ca.db2.editor.ui.widgets.NumberField;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.log4j.Logger;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;

/**
 * This class represents a FMDB2 preference page that is contributed to the
 * Preferences dialog.
 */
public class DB2Preferences extends PreferencePage implements
		IWorkbenchPreferencePage
{
	static final String cacopyright = "Copyright © 2016 Example Vendor";
	// widgets
	private Text sqlIdText;
	private Text paginationCountText;
	private Text portText;
	private Button caseSensitiveBtn;

	/**
	 * The file name is relative, so the file is read and written relative to the process's working
	 * directory.
	 */
	private PreferenceStore store = new PreferenceStore("fmdb2_profile.pref");
	private List subsystemList;
	private static final Logger logger = Logger
			.getLogger(DB2Preferences.class);

	/**
	 * Read once in createContents; controls whether the subsystem list is enabled, filled,
	 * restored and saved.
	 */
	private boolean isLoggedIn;
	private HostNamesConfigPanel hostNamesConfigPanel;
	/**
	 * Set to true only after store.load succeeds, so it stays false when no saved file could be
	 * read; the focus override in createUI uses it.
	 */
	private boolean preferenceFileExists;
	public static final Integer DEFAULT_PAGINATION_COUNT = 50;

	/**
	 * Constructor
	 */
	public DB2Preferences()
	{
	}

	/**
	 * @param title
	 */
	public DB2Preferences(String title)
	{
		super(title);
	}

	/**
	 * @param title
	 * @param image
	 */
	public DB2Preferences(String title, ImageDescriptor image)
	{
		super(title, image);
	}

	/**
	 * Init method implementation.
	 */
	@Override
	public void init(IWorkbench workbench)
	{

	}

	/*
	 * (non-Javadoc)
	 * @see
	 * org.eclipse.jface.preference.PreferencePage#createContents(org.eclipse
	 * .swt.widgets.Composite)
	 */
	@Override
	protected Control createContents(Composite parent)
	{
		// Must be read before createUI, because widget enablement and data binding both depend on
		// it.
		isLoggedIn = CommonUtils.isLoggedIn();

		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent,
				"com.ca.db2.editor.preferences");

		return createUI(parent);
	}

	/**
	 * Perform default action implementation.
	 */
	@Override
	protected void performDefaults()
	{
		super.performDefaults();
		// Resets only the SQL ID, the pagination count and the subsystem selection; host names,
		// port and the check box keep their current values.
		restoreDefaults();
	}

	/**
	 * Apply implementation.
	 */
	protected void performApply()
	{
		super.performApply();
		apply();
	}

	/**
	 * Save the user information to the preference store.
	 */
	private void apply()
	{
		// The SQL ID is upper-cased both here in the file and in Context, so the two copies match.
		saveProfileInfoToStore();

		Context.getInstance().setDefaultSQLID(sqlIdText.getText().toUpperCase());

		Context.put(Context.Keys.PAGINATION_COUNT, Integer
				.parseInt(paginationCountText.getText()));

		Context.put(Context.Keys.CASE_INSENSITIVE, caseSensitiveBtn
				.getSelection());

		// The LPAR comes from Context; getSelectedSubsystems falls back to every listed subsystem
		// when none is selected.
		DSEUtils.refreshDSE(new LparNode(Context.getInstance().getLpar()),
			getSelectedSubsystems());

	}

	private Control createUI(Composite parent)
	{
		Composite root = new Composite(parent, SWT.NONE);
		root.setLayout(new GridLayout(2, false));

		Composite secondPanel = new Composite(root, SWT.NONE)
		{
			@Override
			public boolean setFocus()
			{
				// When no saved file was loaded, focus goes to the host names panel, so a
				// first-time user starts at host entry.
				return preferenceFileExists ? super.setFocus()
						: hostNamesConfigPanel.setFocus();
			}
		};

		// Two equal columns: each label is followed by its control on the same row.
		secondPanel.setLayout(new GridLayout(2, true));
		secondPanel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,
				false, 1, 1));

		Label subsystemsLabel = new Label(secondPanel, SWT.NONE);
		subsystemsLabel.setText(CommonBundle.SUBSYSTEMS_IN_DSE);
		subsystemList = new List(secondPanel, SWT.MULTI | SWT.BORDER
				| SWT.V_SCROLL);
		GridData subsysystemListGridData = new GridData(SWT.FILL, SWT.CENTER,
				true, false, 1, 1);
		subsysystemListGridData.heightHint = 100;
		subsystemList.setLayoutData(subsysystemListGridData);
		subsystemList.addSelectionListener(new SelectionListener()
		{

			@Override
			public void widgetSelected(SelectionEvent e)
			{
				validateUI();
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e)
			{

			}
		});
		// When logged out, the list stays disabled and empty, because bindLastSaveDataToUI only
		// fills it when logged in.
		subsystemList.setEnabled(isLoggedIn);

		Label sqlIdlabel = new Label(secondPanel, SWT.NONE);
		sqlIdlabel.setText(CommonBundle.SQLID);
		sqlIdText = new Text(secondPanel, SWT.BORDER);
		sqlIdText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		sqlIdText.addKeyListener(new KeyAdapter()
		{
			@Override
			public void keyReleased(KeyEvent e)
			{
				super.keyReleased(e);
				validateUI();
			}
		});
		// paginationCount
		Label rowCountlabel = new Label(secondPanel, SWT.NONE);
		rowCountlabel.setText(CommonBundle.SQL_PAGINATION_COUNT);
		paginationCountText = new NumberField<Integer>(
				secondPanel, SWT.BORDER).getWidget();
		paginationCountText.setLayoutData(new GridData(SWT.FILL, SWT.FILL,
				true, false));
		// Nine digits keep any entry below 999,999,999, within int range, so parseInt in
		// validateUI cannot overflow; values above 5000 are rejected there.
		paginationCountText.setTextLimit(9);
		paginationCountText.addKeyListener(new KeyAdapter()
		{
			@Override
			public void keyReleased(KeyEvent e)
			{
				super.keyReleased(e);
				validateUI();
			}
		});

		Label hostConfigLabel = new Label(secondPanel, SWT.NONE);
		hostConfigLabel.setText(CommonBundle.HOST);
		hostNamesConfigPanel = new HostNamesConfigPanel(secondPanel, SWT.NONE,
				getTitle());
		hostNamesConfigPanel.getAddButton().addSelectionListener(
				new SelectionAdapter()
				{

					/*
					 * (non-Javadoc)
					 * @see
					 * org.eclipse.swt.events.SelectionAdapter#widgetSelected
					 * (org.eclipse.swt.events.SelectionEvent)
					 */
					@Override
					public void widgetSelected(SelectionEvent e)
					{
						super.widgetSelected(e);
						validateUI();
					}
				});
		hostNamesConfigPanel.getRemoveButton().addSelectionListener(
				new SelectionAdapter()
				{

					/*
					 * (non-Javadoc)
					 * @see
					 * org.eclipse.swt.events.SelectionAdapter#widgetSelected
					 * (org.eclipse.swt.events.SelectionEvent)
					 */
					@Override
					public void widgetSelected(SelectionEvent e)
					{
						super.widgetSelected(e);
						validateUI();
					}
				});

		Label portLabel = new Label(secondPanel, SWT.NONE);
		portLabel.setText(CommonBundle.PORT);
		NumberField<Integer> field = new NumberField<Integer>(secondPanel,
				SWT.BORDER);
		field.setMinValue(1);
		field.setMaxValue(65535);
		portText = field.getWidget();
		portText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		// Five characters are enough for the maximum port, 65535.
		portText.setTextLimit(5);
		portText.addKeyListener(new KeyAdapter()
		{
			@Override
			public void keyReleased(KeyEvent e)
			{
				super.keyReleased(e);
				validateUI();
			}
		});

		caseSensitiveBtn = new Button(secondPanel, SWT.CHECK);
		caseSensitiveBtn.setText(CommonBundle.CASE_INSENSITIVE);
		// The saved value replaces this in bindLastSaveDataToUI.
		caseSensitiveBtn.setSelection(false);

		// Empty filler label, so the check box row still takes both grid columns.
		new Label(secondPanel, SWT.NONE);

		// Runs last, because it writes into every widget created above.
		bindLastSaveDataToUI();

		return root;
	}

	/**
	 * bind the data that is saved to the UI.
	 */
	private void bindLastSaveDataToUI()
	{
		try
		{

			String[] subsystems = (String[]) Context
					.get(Context.Keys.ACTIVE_SUBSYSTEMS);

			// The subsystems are set before store.load, so restoreDefaults can still select all of
			// them when the load fails.
			if (isLoggedIn && subsystems != null)
			{
				Arrays.sort(subsystems);
				subsystemList.setItems(subsystems);
			}

			// Throws IOException when the file is missing or unreadable; the catch then applies
			// defaults and preferenceFileExists stays false.
			store.load();
			preferenceFileExists = true;
			String sqlId = store.getString("SQLID_PREF_KEY");

			// getString returns an empty string for a missing key; an empty saved SQL ID falls
			// back to Context's default when logged in.
			sqlId = isLoggedIn && sqlId.isEmpty() ? Context.getInstance()
					.getDefaultSQLID() : sqlId;
			sqlIdText.setText(sqlId);
			paginationCountText.setText(store
					.getString("SQL_PAGINATION_COUNT_PREF_KEY"));

			if (isLoggedIn)
			{

				String[] selectedSubsystems = store.getString(
						"SELECTED_SUBSYSTEMS_PREF_KEY").isEmpty() ? new String[0]
						: store.getString("SELECTED_SUBSYSTEMS_PREF_KEY")
								.split(",");

				// An empty saved selection means select everything, matching the way an empty list
				// is saved as an empty string.
				if (selectedSubsystems.length == 0)
				{
					subsystemList.selectAll();
				}
				else
				{
					subsystemList.setSelection(selectedSubsystems);
				}
			}

			// Host names are stored joined by commas, so they are split back into an array; an
			// empty value leaves the panel as it is.
			if (!store.getString("HOST_NAMES_PREF_KEY").isEmpty())
			{
				hostNamesConfigPanel.setHostNames(store.getString(
						"HOST_NAMES_PREF_KEY").split(","));
			}
			portText.setText(store.getString("PORT_NUM_PREF_KEY"));
			// Reads the "true" or "false" text that saveProfileInfoToStore writes.
			caseSensitiveBtn.setSelection(store
					.getBoolean("CASE_INSENSITIVE_PREF_KEY"));

		}
		catch (IOException e)
		{
			restoreDefaults();
		}
	}

	/**
	 * restore default options
	 */
	private void restoreDefaults()
	{
		// Text.setText does not accept null, so a missing default SQL ID becomes an empty string.
		sqlIdText.setText(Context.getInstance().getDefaultSQLID() == null ? ""
				: Context.getInstance().getDefaultSQLID());
		paginationCountText.setText(DEFAULT_PAGINATION_COUNT.toString());
		subsystemList.selectAll();
		// Revalidates so the error message matches the reset values.
		validateUI();
	}

	/**
	 * Saves the selected information to the preference store.
	 */
	private void saveProfileInfoToStore()
	{

		try
		{

			// Skipped when logged out, so the empty, disabled list does not overwrite the saved
			// selection.
			if (isLoggedIn)
			{
				store.putValue("SELECTED_SUBSYSTEMS_PREF_KEY",
						getSelectedItemsInCommaSeperatedString());
			}

			// Save the user profile information
			store.putValue("SQLID_PREF_KEY", sqlIdText.getText().toUpperCase());
			store.putValue("SQL_PAGINATION_COUNT_PREF_KEY", paginationCountText
					.getText());
			store.putValue("HOST_NAMES_PREF_KEY",
					toCommaSeperatedString(hostNamesConfigPanel.getHostNames()));
			store.putValue("PORT_NUM_PREF_KEY", portText.getText());
			store.putValue("CASE_INSENSITIVE_PREF_KEY",
					String.valueOf(caseSensitiveBtn.getSelection()));

			// An IOException is only logged; apply still updates Context afterwards.
			store.save();
		}
		catch (IOException e)
		{
			logger.error("Error occured while saving Login info to store", e);
		}
	}

	/**
	 * @return the subsystems selected in the list as a comma seperated string
	 */
	private String getSelectedItemsInCommaSeperatedString()
	{
		// An empty list is saved as an empty string, which bindLastSaveDataToUI later reads as
		// select all.
		if (subsystemList.getItemCount() > 0)
		{
			// With nothing selected, every item is saved.
			String[] selectedItems = subsystemList.getSelectionCount() > 0 ? subsystemList
					.getSelection()
					: subsystemList.getItems();
			return toCommaSeperatedString(selectedItems);
		}
		return "";
	}

	/**
	 * converts a String array to a comma seperated String
	 * 
	 * @param arr
	 * @return
	 */
	private String toCommaSeperatedString(String[] arr)
	{
		StringBuffer items = new StringBuffer();

		if (arr != null && arr.length > 0)
		{
			for (String s : arr)
			{
				items.append(s).append(",");
			}
			// Each item is followed by a comma and the trailing one is removed; for example ["A",
			// "B"] gives "A,B," and then "A,B". A null or empty array gives an empty string.
			return items.deleteCharAt(items.length() - 1).toString();
		}

		return items.toString();
	}

	/**
	 * @return the selected subsystems from the list. If nothing is selected,
	 *         return all subsystems
	 */
	public java.util.List<SubsystemNode> getSelectedSubsystems()
	{
		// Same fallback as the saved selection: no selection means all items. An empty list gives
		// an empty result.
		String[] selectedItems = subsystemList.getSelectionCount() > 0 ? subsystemList
				.getSelection()
				: subsystemList.getItems();
		java.util.List<SubsystemNode> activeSubsystems = new ArrayList<SubsystemNode>();
		for (String s : selectedItems)
		{
			activeSubsystems.add(new SubsystemNode(s, null));
		}
		return activeSubsystems;
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.preference.PreferencePage#performOk()
	 */
	public boolean performOk()
	{
		// store all preferences
		apply();
		// Always true, so the dialog closes even though errors while saving are only logged.
		return true;
	}

	private void validateUI()
	{
		try
		{
			// The checks run in order and the first failure sets the message; the subsystem check
			// only applies when the list has items, so it never applies when logged out.
			if (subsystemList.getItemCount() > 0
					&& subsystemList.getSelectionCount() == 0)
			{
				setErrorMessage(CommonBundle.ERR_PREF_SELECT_ONE_SSID);
				setValid(false);
			}
			else if (paginationCountText.getText().trim().isEmpty())
			{
				setErrorMessage(CommonBundle.ERR_PREF_PAGINATION_COUNT_MISSING);
				setValid(false);
			}
			else if (Integer.parseInt(paginationCountText.getText().trim()) == 0)
			{
				setErrorMessage(CommonBundle.ERR_PREF_PAGINATION_COUNT_RANGE);
				setValid(false);
			}
			else if (Integer.parseInt(paginationCountText.getText().trim()) > 5000)
			{
				setErrorMessage(CommonBundle.PAGINATION_COUNT);
				setValid(false);
			}
			else if (hostNamesConfigPanel.getHostNames().length == 0)
			{
				setErrorMessage(CommonBundle.ERR_PREF_HOST_MISSING);
				setValid(false);
			}
			else if (portText.getText().trim().isEmpty())
			{
				setErrorMessage(CommonBundle.ERR_PREF_PORT_MISSING);
				setValid(false);
			}
			else
			{
				// A null message clears any earlier error.
				setErrorMessage(null);
				setValid(true);
			}
		}
		catch (Exception e)
		{
			setErrorMessage(CommonBundle.ERR_MSG_PLEASE_ENTER_VALID_DATA);
			setValid(false);
		}
	}
}
