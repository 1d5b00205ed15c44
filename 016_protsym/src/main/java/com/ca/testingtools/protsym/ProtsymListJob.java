/*
 * A background job that asks the testingtools/protsym server service for the member list of one
 * protsym dataset and adds the resulting Member objects to a profile container. The network call
 * runs on the job's thread, while the container is updated from a scheduled UIJob, so addContent
 * runs on the UI thread. A TTException is logged and gives cancel status. A nonzero server error
 * level adds nothing and still returns OK.
 */
package com.ca.testingtools.protsym;

import com.ca.testingtools.common.TTException;
import com.ca.testingtools.common.XMLRequest;
import com.ca.testingtools.core.IProfileSetContent;
import com.ca.testingtools.core.ServerConnect;
import com.ca.testingtools.core.TTServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.ui.progress.UIJob;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ProtsymListJob extends Job
{
  static final String         cacopyright     = "Copyright \u00a9 2016 Examplesoft";
  private static final String sourceClass = ProtsymListJob.class.getName();
  Logger log = Logger.getLogger(sourceClass);
  protected final TTServer server;
  private final ProtsymDataset protsym;
  private IProfileSetContent container;
  private static final String REFRESHING = "Getting members list for %1$s @ %2$s";
  private static final String TESTINGTOOLS_SERVER = "testingtools/protsym";

  public ProtsymListJob(ProtsymDataset protsym, TTServer server, IProfileSetContent container)
  {
    super(String.format(REFRESHING, new Object[] {protsym, server.getName() }));
    this.server = server;
    this.protsym = protsym;
    this.container = container;
  }

  @Override
  public boolean belongsTo(Object family){
    if (family != null && family.toString().equals("com.ca.testingtools.protsym")) {
      return true;
    }
    return super.belongsTo(family);
  }

  public TTServer getServer(){
    return this.server;
  }

  protected IStatus run(IProgressMonitor monitor){

    ServerConnect connect = new ServerConnect(server, TESTINGTOOLS_SERVER);
    HashMap<String, Object> map = new HashMap<String, Object>(1);
    // The only request parameter is the dataset name.
    map.put("dsn", this.protsym.getName());
    try
    {
      XMLRequest xml = connect.connect("list", map, true);
      if(xml.getErrorLevel() == 0){
        NodeList members = xml.getMembers();
        ArrayList<Member> list = new ArrayList<Member>(members.getLength());
        Element element;
        // Each member element becomes a Member linked back to this dataset.
        for(int index=0; index < members.getLength(); ++index){
          element = (Element) members.item(index);
          Member member = new Member(element);
          member.setDataset(this.protsym);
          list.add(member);
        }
        // A UI job is scheduled only for a non-empty list, so an empty dataset leaves the
        // container untouched.
        if(list != null && list.size()>0){
          // A final array so the anonymous UI job can read the members after this method returns.
          final Member[] memberlist = list.toArray(new Member[list.size()]);
          UIJob job = new UIJob("job")
          {
            public IStatus runInUIThread(IProgressMonitor monitor)   {
              container.addContent(memberlist, true);
              return new Status(Status.OK, "com.ca.testingtools.protsym", 0, "done", null);
            }
          };
          job.schedule();
        }
      }
    }
    catch (TTException e)
    {
      log.log(Level.INFO, e.getClass().getSimpleName(), e);
      return Status.CANCEL_STATUS;
    }
    return Status.OK_STATUS;
  }
}
