/*
 * Runs as an Eclipse job that listens to its own lifecycle: aboutToRun queues a standby dialog on
 * the UI thread, and done checks the error level of the xml request. On success, done parses the
 * trace file named in the response into CICSTrace records on the abend, then queues a UI runnable
 * that closes the dialog and either reports the failure or shows the trace view. setSite must be
 * called before the job runs, and xml must hold the completed request by the time done is called,
 * because both are dereferenced without checks.
 */
package com.ca.symdump;

import com.ca.symdump.views.cicstrace.CicsTraceView;
import com.ca.testingtools.common.XMLRequest;
import com.ca.testingtools.ui.dialogs.StandbyDialog;
import com.ca.testingtools.ui.dialogs.TT_ErrorDialog;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.IJobChangeListener;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPartSite;
import org.eclipse.ui.PartInitException;
import org.w3c.dom.Element;

/**
 * Background job that fetches the CICS trace for an abend. When the job is
 * done the trace records are read from the local file named in the response
 * and shown in the CICS trace view, or the error is reported to the user.
 */
public abstract class RunGetTrace extends Job implements IJobChangeListener {
    static final String cacopyright = "Copyright © 2016 CA" ;


    /**
     * Source of the abend and the job name, used in failure titles, and marked failed when the
     * request returns a non-zero error level.
     */
    protected final DumpTreeNode node;
    private IWorkbenchPartSite site;

    protected Abend abend;
    /**
     * Read in done and buildTrace for the error level, error message and response command, so it
     * must be non-null by then.
     */
    protected XMLRequest xml = null;

    /**
     * Written by the runnable queued in aboutToRun and read by the one queued in done, both on the
     * UI thread; the null check in done covers an open that never ran.
     */
    private StandbyDialog dialog;
    protected Logger log = Logger.getLogger(this.getClass().getName());

    /**
     * Constructor, registers this instance as its own job change listener.
     *
     * @param node DumpTreeNode
     */
    public RunGetTrace(final DumpTreeNode node) {
        super("Getting CICS Trace for " + node.getAbend().toString());
        this.node = node;
        abend = node.getAbend();
        addJobChangeListener(this);
    }

    @Override
    public void aboutToRun(final IJobChangeEvent event) {
        Display display;
        // Listener callbacks do not run on the UI thread, so the dialog is created through
        // asyncExec on the shell's display.
        display = site.getShell().getDisplay();
        if (display != null) {
            display.asyncExec(new Runnable() {
                @Override
                public void run() {
                    dialog = new StandbyDialog(site.getShell(), "Fetching CICS Trace.");
                    dialog.open();
                }
            });
        }
    }

    @Override
    public void awake(final IJobChangeEvent event) {
    }

    @Override
    public void done(final IJobChangeEvent event) {
        final int result;
        final String errorMessage;
        // Level 0 means success; 1 to 7 gives a warning dialog, 8 or more an error dialog; for
        // example, 4 opens a warning.
        result = xml.getErrorLevel();
        errorMessage = xml.getErrorMessage();
        if (result == 0) {
            // Parsing happens on the job's thread before the UI runnable is queued, so the records
            // are on the abend before the view reads them.
            buildTrace();
        }

        Display display = site.getShell().getDisplay();
        // The dialog is opened by the runnable that aboutToRun queued before this one.
        if (display != null) {
            display.asyncExec(new Runnable() {
                @Override
                public void run() {
                    if (dialog != null) dialog.close();
                    if (result != 0) {
                        String title = "Request Failed for " + node.getText();

                        if (result < 8) {
                            MessageDialog.openWarning(null, title, errorMessage);
                        } else {
                            TT_ErrorDialog.openError(null, title, errorMessage);
                        }
                        node.setFailed(true);
                    } else {
                        try {
                            // The abend ID is the secondary view ID, so each abend gets its own
                            // trace view instance, and the view is activated.
                            IViewPart viewPart = site.getPage().showView("com.ca.symdump.ui.views.cicstraceview", 
                                    abend.getID(), IWorkbenchPage.VIEW_ACTIVATE);

                            if (viewPart instanceof CicsTraceView) {
                                CicsTraceView viewer = (CicsTraceView) viewPart;
                                viewer.setContent(abend.getCICSTraceRecords(), node);
                            }
                        } catch (PartInitException e) {
                            log.log(Level.INFO, e.getClass().getSimpleName(), e);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void running(final IJobChangeEvent event) {
    }

    @Override
    public void scheduled(final IJobChangeEvent event) {
    }

    @Override
    public void sleeping(final IJobChangeEvent event) {
    }



    private void buildTrace() {
        String filename;
        Element command = xml.getCommand();

        // The trace is read from a local file whose path the response carries in this attribute.
        filename = command.getAttribute("localfilename");

        CICSTrace tracerec = null;
        ArrayList<String> shortrec = new ArrayList<String>(2);
        ArrayList<String> fullrec = new ArrayList<String>(5);
        BufferedReader reader;
        String line;
        char trctype;
        String token;

        try {
            reader = new BufferedReader(new FileReader(filename));
            while ((line = reader.readLine()) != null) {

                // Padding keeps charAt(0) and substring(1) valid on short lines; a padded line
                // matches no case and is skipped.
                if (line.length() < 2) {
                    line = "  ";
                }
                // The first character gives the line type: 0x01 sets the abbreviated record, 0x02
                // and 0x03 collect short and full lines, and '=' starts a new record.
                trctype = line.charAt(0);
                switch (trctype) {
                case 0x01:
                    tracerec.setAbrevRecord(line.substring(1));
                    break;
                case 0x02:
                    shortrec.add(line.substring(1));
                    break;
                case 0x03:
                    fullrec.add(line.substring(1));
                    break;
                case '=':
                    // add the current record to the abend instance.
                    addTraceItem(abend, tracerec, shortrec, fullrec);
                    tracerec = new CICSTrace();
                    shortrec.clear();
                    fullrec.clear();
                    // For example, "= 42" gives the token "42" and record number 42; an unparsable
                    // token is logged and the number stays unset.
                    token = line.substring(1).trim();
                    try {
                        tracerec.setRecordnumber(Integer.parseInt(token));
                    } catch (NumberFormatException e) {
                        log.log(Level.FINE, e.getClass().getSimpleName(), e);
                    }
                    break;
                default:
                    break;
                }
            }

        } catch (IOException e) {
            // Read errors are only logged; records parsed before the failure stay on the abend.
            log.log(Level.INFO, e.getClass().getSimpleName(), e);
        }
        // The last record has no following '=' line, so it is flushed here after the loop.
        addTraceItem(abend, tracerec, shortrec, fullrec);

    }

    /**
     * Add the current item to the abend object.
     *
     * @param abend Abend
     * @param tracerec CICSTrace
     * @param shortrec short record lines
     * @param fullrec full record lines
     */
    private void addTraceItem(Abend abend, CICSTrace tracerec,
            ArrayList<String> shortrec, ArrayList<String> fullrec) {
        // Null before the first '=' line, so a file without one adds nothing.
        if (tracerec != null) {
            // toArray copies into new arrays, so clearing the lists for the next record leaves
            // this one intact.
            tracerec.setShortRecord(shortrec
                    .toArray(new String[shortrec.size()]));
            tracerec.setFullRecord(fullrec.toArray(new String[fullrec.size()]));
            abend.addCICSTraceRecord(tracerec);
        }
    }


    /**
     * Sets the workbench part site used for the dialogs and the view.
     *
     * @param site IWorkbenchPartSite
     */
    public void setSite(IWorkbenchPartSite site) {
        this.site = site;
    }
}
