/*
 * Adds two checkboxes to the base dataset wizard page: one marks this protsym dataset as the
 * profile's Dynamic Symbolic Support repository, and the other sets whether non-LE Assembler
 * symbolics are always refreshed. The constructor collects sibling names and decides whether a
 * blank dataset name is allowed. createControl scans every ProtsymDataset under the parent to find
 * the current repository and sets the boxes from it. widgetSelected reacts to clicks, and doFinish
 * writes the box states into the dataset. createControl must run before widgetSelected or
 * doFinish, because both read the buttons it creates.
 */
package com.ca.testingtools.protsym;

import com.ca.testingtools.core.Dataset;
import com.ca.testingtools.core.ProfileNode;
import com.ca.testingtools.core.TT_TreeItem;
import com.ca.testingtools.ui.wizards.DatasetWizardPage;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.PlatformUI;

public class ProtsymDatasetWizardPage extends DatasetWizardPage
{
    static final String       cacopyright             = "Copyright \u00a9 2016 Examplesoft";

    private final static Color White                  = null;

    private Button            makeNdvrSym;
    private Button            refreshLEasm ;
    /**
     * The ProtsymDataset under the parent already flagged as repository, found in createControl;
     * if several are flagged, the last in child order wins, and null means none.
     */
    private ProtsymDataset    currNdvrsym             = null;
    /**
     * True when any protsym child has the refresh flag set, not only the repository.
     */
    private boolean           ndvrLeasm               = false;

    private final String NEW_CONTEXT_HELP_ID = "com.ca.testingtools.help.adddataset"; //$NON-NLS-1$
    private final String OLD_CONTEXT_HELP_ID = "com.ca.testingtools.help.updatedataset"; //$NON-NLS-1$

    private final TT_TreeItem           datasetParent;
    /**
     * Trimmed names of every sibling, gathered once in the constructor.
     */
    private ArrayList<String> names = new ArrayList<String>();

    public ProtsymDatasetWizardPage(Dataset dataset, TT_TreeItem datasetParent, boolean newItem, String title)
    {
        super(dataset, datasetParent, newItem, title);
        this.setDescription("Specify Protsym Dataset Details");

        newdataset = newItem;
        this.datasetParent = datasetParent;

        // canHaveblankDSN starts from whether the parent's profile node allows a default child;
        // the sibling loop below can still turn it off.
        if(this.datasetParent != null){
            Object node = this.datasetParent.getAdapter(ProfileNode.class);
            if (node instanceof ProfileNode){
                canHaveblankDSN = ((ProfileNode)node).callHaveDefaultChild();
            }
        }

        TT_TreeItem[] siblings = null;
        // An existing dataset takes its siblings from its parent; otherwise the parent's children
        // are used, and a null dataset counts as new even when newItem was false.
        if (!newdataset && dataset != null) {
            siblings = dataset.getParent().getSiblings();
        }else{
            siblings = (TT_TreeItem[]) datasetParent.getChildren();
            newdataset = true;
        }
        TT_TreeItem item;
        for (TT_TreeItem element : siblings) {
            item = element;
            String name = item.getName().trim();
            names.add(name);
            // A sibling whose name trims to empty already holds the blank name, so a second blank
            // one is refused.
            if(name.isEmpty()){
                canHaveblankDSN = false;
            }
        }
    }

    @Override
    public void createControl(Composite parent)
    {
        super.createControl(parent);
        Composite top = (Composite) getControl();

        Composite two_col = new Composite(top, SWT.NONE);
        two_col.setLayout(new GridLayout(2, false));

        // This layout spans both grid columns and sits at the left without taking spare width;
        // only the repository box uses it.
        GridData data = new GridData(GridData.FILL_HORIZONTAL);
        data.grabExcessHorizontalSpace = false;
        data.horizontalAlignment = GridData.BEGINNING;
        data.horizontalSpan = 2;

        makeNdvrSym = new Button(two_col, SWT.CHECK);
        makeNdvrSym.setSelection(false);
        makeNdvrSym.setText("Use as Dynamic Symbolic Support repository for CA SCM");
        makeNdvrSym.setLayoutData(data);
        makeNdvrSym.addSelectionListener(this);
        makeNdvrSym.setBackground(White);
        // Selection was just cleared, so this leaves the box enabled; the checks below may lock
        // it.
        makeNdvrSym.setEnabled(!makeNdvrSym.getSelection());

        refreshLEasm = new Button(two_col, SWT.CHECK);
        refreshLEasm.setSelection(false);
        refreshLEasm.setText("Always refresh non-LE enabled Assembler symbolics from CA SCM");
        refreshLEasm.setEnabled(!refreshLEasm.getSelection());
        refreshLEasm.addSelectionListener(this);

        // Find the profile's current repository and whether it refreshes non-LE Assembler symbolics
        ArrayList<TT_TreeItem> protsyms = datasetParent.getAllChildren(ProtsymDataset.class);
        // Visits every protsym child, recording the flagged repository and whether any child has
        // refresh set.
        if(protsyms.size()!=0)
        {
            for (int ix=0;ix<protsyms.size();++ix)
            {
                Object   obj = protsyms.get(ix).getValue();
                if(((ProtsymDataset) obj).isNdvrsym()){
                    currNdvrsym = ((ProtsymDataset) obj);
                }
                if(((ProtsymDataset) obj).isRefreshleasm()){
                    ndvrLeasm = true;
                }
            }
        }

        // With no repository yet, the refresh box stays disabled until the repository box is
        // ticked (see widgetSelected).
        if(currNdvrsym == null){
            refreshLEasm.setEnabled(false);
        }
        else {
            refreshLEasm.setSelection(ndvrLeasm);
        }

        // Three cases: another dataset is the repository, so both boxes are locked and the label
        // names it; this dataset is the repository, so the box mirrors its flag; or no dataset is
        // given but a repository exists, which locks the boxes the same way.
        if(currNdvrsym != null && (dataset != null))
        {
            // Identity comparison: a different instance of the same dataset counts as another
            // dataset.
            if(currNdvrsym != dataset)
            {
                makeNdvrSym.setSelection(true);
                makeNdvrSym.setEnabled(false);
                refreshLEasm.setEnabled(false);
                makeNdvrSym.setText(String.format("%s is the Dynamic Symbolic Support repository", currNdvrsym));
            }
            else
            {
                makeNdvrSym.setSelection(((ProtsymDataset) dataset).isNdvrsym());
            }
        }
        else
        {
            if(currNdvrsym != null)
            {
                makeNdvrSym.setSelection(true);
                makeNdvrSym.setEnabled(false);
                refreshLEasm.setEnabled(false);
                makeNdvrSym.setText(String.format("%s is the Dynamic Symbolic Support repository", currNdvrsym));
            }
        }
        // New and existing datasets get different help contexts on the parent composite.
        if (newdataset) {
            PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, NEW_CONTEXT_HELP_ID);
        }else{
            PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, OLD_CONTEXT_HELP_ID);
        }
    }

    @Override
    public boolean doFinish()
    {
        // A new dataset is made by the base finish, which then runs once more as for a changed
        // dataset; the flags are set before that last run saves and refreshes. A failed base
        // finish stops the page and is reported as failure.
        if (newdataset)
        {
            if (!super.doFinish()) {
                return false;
            }
            newdataset = false;
        }

        // The flag is set only when the profile had no repository; a locked, ticked box leaves a
        // non-repository dataset unchanged.
        if(makeNdvrSym.getSelection() && currNdvrsym == null)
        {
            ((ProtsymDataset) dataset).setNdvrsym(true);
        }

        // Unticking clears both flags; a locked box is always ticked, so only the current
        // repository's own page can reach this.
        if(!makeNdvrSym.getSelection() && currNdvrsym!=null)
        {
            ((ProtsymDataset) dataset).setNdvrsym(false);
            ((ProtsymDataset) dataset).setRefreshleasm(false);
        }

        // The refresh flag always follows the box, even when it is disabled and still holds
        // ndvrLeasm from createControl.
        if(refreshLEasm.getSelection())
        {
            ((ProtsymDataset) dataset).setRefreshleasm(true);
        }
        else
        {
            ((ProtsymDataset) dataset).setRefreshleasm(false);
        }

        // This base finish saves the flags that were just set.
        return super.doFinish();
    }

    @Override
    public void widgetSelected(SelectionEvent e)
    {
        // Both checkboxes report here, so any click re-runs this logic.
        if(makeNdvrSym.getSelection())
        {
            refreshLEasm.setEnabled(true);
            if(dataset != null){
                this.setMessage(String.format("%s will be used as the Dynamic Symbolic Support repository for this profile", dataset));
            }
            else
            {
                this.setMessage("This protsym file will be used as the Dynamic Symbolic Support repository for this profile");
            }
        }
        else if(makeNdvrSym.isEnabled() && (currNdvrsym == dataset))
        {
            refreshLEasm.setSelection(false);
            refreshLEasm.setEnabled(false);
        }

        // Marks the page dirty and makes the wizard re-evaluate its buttons.
        changed = true;
        this.getWizard().getContainer().updateButtons();
    }
}
