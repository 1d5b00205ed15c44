/*
 * A background job that fetches one dataset member's listing from the testingtools/protsym server
 * service and opens it. A cached local copy is reused only when caching is turned on by system
 * property and the local store's time matches both the member's time and the server's info reply.
 * Otherwise the job requests the file and copies the server-side local file into the dataset
 * folder; if there is still no file, it asks on the UI thread whether to open an older local copy.
 * The chosen file goes to a ProtsymOpen job, and any error is shown in a dialog with cancel status
 * returned.
 */
package com.ca.testingtools.protsym;

import com.ca.testingtools.common.HexUtil;
import com.ca.testingtools.common.XMLRequest;
import com.ca.testingtools.core.ResourceProperty;
import com.ca.testingtools.core.ServerConnect;
import com.ca.testingtools.core.TTServer;
import com.ca.testingtools.ui.dialogs.TT_ErrorDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Logger;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.progress.UIJob;
import org.w3c.dom.Element;

public class ProtsymImportJob extends Job
{
  static final String       cacopyright     = "Copyright \u00a9 2016 Examplesoft";
  /**
   * True unless the system property com.ca.testingtools.protsym.cache is set to "true".
   */
  private static final boolean noCache = !Boolean.getBoolean("com.ca.testingtools.protsym.cache");
  private static final String REFRESHING = "Getting member %1$s from %2$s @ %3$s"; //$NON-NLS-1$
  private static final String TESTINGTOOLS_SERVER = "testingtools/protsym"; //$NON-NLS-1$

  protected Logger            log             = Logger.getLogger(getClass().getName());

  protected final TTServer              server;
  private final ProtsymDataset       protsym;
  private final Member                member;

  public ProtsymImportJob(Member member)
  {
    super(""); //$NON-NLS-1$

    this.member = member;
    this.protsym = member.getDataset();
    this.server = protsym.getParent().getServer();
    setName(String.format(REFRESHING, new Object[] {member.getName(), member.getDsn(), server.getHostname() }));
  }

  @Override
  public boolean belongsTo(Object family)
  {
    // Matching on the family's string lets one family name cover both this job and the list job.
    if (family != null && family.toString().equals("com.ca.testingtools.protsym")) {
      return true;
    }
    return super.belongsTo(family);
  }

  protected IStatus run(IProgressMonitor monitor)
  {
    int errorLevel = 0;
    String errorMessage = "";
    ServerConnect connect = new ServerConnect(server, TESTINGTOOLS_SERVER);

    Properties properties = member.getProperties();
    // Member properties become String-keyed request parameters; the extra four slots are spare
    // capacity.
    HashMap<String, Object> map = new HashMap<String, Object>(properties.size() + 4);

    for (Map.Entry<Object, Object> entry : properties.entrySet()) {
      map.put(entry.getKey().toString(), entry.getValue());
    }

    try
    {
      // With caching off there is no cached file, so control goes straight to the download.
      IFile ifile = noCache ? null : ProtsymUtil.getProtsym(member);

      if (ifile != null && ifile.exists()) {
        ProtsymFile info = ProtsymFile.getInstance(ifile);
        ResourceProperty store = info.getStore();
        String time = store.getString("time");

        // The cache is kept only when the local time equals the member's time, the info request
        // succeeds, and the server's first member reports the same time. Any mismatch clears
        // ifile; a server error also leaves errorLevel nonzero.
        if (time.equals(member.getAttribute("time"))) {
          XMLRequest xml = connect.connect("info", map, true);
          errorLevel = xml.getErrorLevel();
          errorMessage = xml.getErrorMessage();
          if (errorLevel == 0) {
            Element firstMember = xml.getFirstMember();
            // Discard the cached copy if the server's member is newer
            if (!time.equals(firstMember.getAttribute("time"))) {
              ifile = null;
            }
          }
          else {
            ifile = null;
          }
        }
        else {
          ifile = null;
        }
      }

      if ((ifile == null) || (!ifile.exists()))
      {
        // No download is tried after a failed info request; its error is reported below instead.
        if (errorLevel == 0) {
          XMLRequest xml = connect.connect("file", map, true);
          errorLevel = xml.getErrorLevel();
          errorMessage = xml.getErrorMessage();
          if (errorLevel == 0)
          {

            Element command = xml.getCommand();
            if (command != null) {
              // localfilename is the fetched content on this machine; filename is the target name
              // relative to the dataset folder.
              String filename = command.getAttribute("localfilename");
              String fullname = command.getAttribute("filename");
              IFolder folder = ProtsymUtil.getFolder(protsym.getName());
              IPath folderPath = folder.getFullPath();
              IPath file = folderPath.append(fullname);
              // The target must lie strictly below the dataset folder; append resolves ".."
              // segments. For example, folder /P/DSN with "../x" gives /P/x and fails the prefix
              // test, while an empty name keeps the segment count equal; both cases get error
              // level 16.
              if (!folderPath.isPrefixOf(file) || file.segmentCount() <= folderPath.segmentCount()) {
                errorLevel = 16;
                errorMessage = String.format("Invalid file name %s", fullname);
              } else {
                File zipfile = new File(filename);
                InputStream zipIn = new FileInputStream(zipfile);
                IWorkspace workspace = ResourcesPlugin.getWorkspace();
                IWorkspaceRoot root = workspace.getRoot();
                ifile = root.getFile(file);
                // An existing file is overwritten and a missing one is created, both with force
                // set.
                if (ifile.exists()) {
                  ifile.setContents(zipIn, true, true, null);
                } else {
                  ifile.create(zipIn, true, null);
                }
              }
            }
          }
        }
      }

      // Reached when nothing was downloaded. An existing local copy is offered to the user, and an
      // earlier error is still reported afterwards.
      if (ifile == null) {
        ifile = ProtsymUtil.getProtsym(member);
        if (ifile != null) {
          AskQuestion question = new AskQuestion("Ask", member);
          question.schedule();
          // join waits for the UI job, so isOK is read only after the user answers.
          question.join();
          if (!question.isOK()) {
            ifile = null;
          }
        }
      }

      if (ifile != null)
      {
        ProtsymOpen job = new ProtsymOpen(ifile, member);
        job.schedule();
      }
    }
    catch (Exception e) {
      // Any exception, including ones from file writes or join, becomes level 16 with the
      // exception's text.
      errorLevel = 16;
      errorMessage = new StringBuilder("Error attempting to open imported Listing ").append(HexUtil.getErrorText(e)).toString();
    }
    if (errorLevel != 0) {
      TT_ErrorDialog.openError(null, "Import Listing", errorMessage);
      return Status.CANCEL_STATUS;
    }
    return Status.OK_STATUS;
  }

  /**
   * A UI-thread yes/no prompt; result stays false until runInUIThread has run.
   */
  private class AskQuestion extends UIJob
  {
    private Member member;
    private boolean result;

    public AskQuestion(String name, Member member)
    {
      super(name);
      this.member = member;
    }

    @Override
    public IStatus runInUIThread(IProgressMonitor monitor) {
      String message = String.format("A request to open %s(%s)\ndid not open the correct member but a local copy exists (with a different date)\nDo you want to open this?", new Object[] { member.getDsn(), member.getName() });
      result =  MessageDialog.openQuestion(null, "Open PROTSYM File", message);
      return new Status(Status.OK, "com.ca.testingtools.protsym", 0, "done", null);
    }
    public boolean isOK() {
      return result;
    }
  }
}
