package com.ca.mat.connect;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.IJobChangeListener;
import org.eclipse.core.runtime.jobs.Job;

/**
 * ServerMultiJob invokes a list of jobs in a server
 */
public class ServerMultiJob extends Job implements IJobChangeListener {

	static final String cacopyright = "Copyright © 2015 Example Corp";
	private List<ServerJob> jobs = new ArrayList<ServerJob>();
	ServerJob running = null;
	MATServer server;
	boolean canceled = false;
	
    /**
     * Creates a new instance of this class given the name parameter
     * @param name the job name
     * @param server the server
     */
	public ServerMultiJob(String name, MATServer server) {
		super(name);
		this.server = server;
	}

	/**
	 * Add a job that will be run in sequential order.  If required
	 * is true, ServerMultiJob will quit when this job fails
	 * @param job a serverjob
	 * @param required whether the job is required for the overall sequence
	 * to complete
	 */
	public void addJob(ServerJob job, boolean required) {
		// The servers are compared by reference, not with equals, so every job must hold the same
		// MATServer instance as this multi job.
		if (server != job.getServer()) {
			throw new IllegalArgumentException("Server mismatch");
		}				
		jobs.add(job);
		job.setRequired(required);
	}
	
	@Override
	public void aboutToRun(IJobChangeEvent event) {
	}

	@Override
	public void awake(IJobChangeEvent event) {
	}

	@Override
	public void done(IJobChangeEvent event) {

	}

	@Override
	public void running(IJobChangeEvent event) {

	}

	@Override
	public void scheduled(IJobChangeEvent event) {

	}

	@Override
	public void sleeping(IJobChangeEvent event) {

	}

	/**
	 * Sets the flag so the loop stops before the next job, and passes the cancel to the job
	 * running now so its server request is stopped.
	 */
	protected void canceling() {
		canceled = true;
		if (running != null)
			running.canceling();
	}
	
	public boolean belongsTo(Object family) {
		if ("com.ca.mat".equals(family.toString()))
			return true;
		if (family instanceof MATServer && server.equals(family))
			return true;
		// A MATFamily only matches while a sub-job is running, and it is checked against that
		// job's display and type.
		if (family instanceof MATFamily && running != null)
			return running.belongsTo(family);
		return false;
	}
	@Override
	protected IStatus run(IProgressMonitor monitor) {
		for (ServerJob job : jobs) {
			if (canceled)
				return Status.CANCEL_STATUS;
			
			running = job;
			// Sub-jobs run in this thread by calling run directly and are never scheduled, so
			// their own job listeners and cancel handling are not used.
			IStatus status = job.run(monitor);
			running = null;

			// A server error stops the sequence only for required jobs; a login failure returns a
			// different message and does not stop it.
			if (status.getMessage().equals(ServerJob.ERROR_MESSAGE_GENERIC) && job.isRequired()) {
				//a required job got a server error, stop the sequence
				return status;
			}
			
			//stop the sequence when a job was canceled
			if (status.matches(IStatus.CANCEL))
				return status;
		
		}
			
		return Status.OK_STATUS;
	}

}
