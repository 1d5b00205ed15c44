/*
 * Shows a delay dashboard in an SWT Browser that loads an HTML page from the plugin bundle and
 * paints its charts and tables through JavaScript. updateDashboard stores a sorted table model,
 * derives one delay-location model per row and, if a page is ready, replaces the browser so the
 * page loads again. Each completed page load schedules a Job that builds the JavaScript literals
 * from the shared fields off the UI thread, then runs them on the display thread. The ready flag
 * links the two paths: a reload starts only after a previous load has finished painting.
 */
package com.ca.mat.dashboard;

import com.ca.mat.Activator;
import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.common.table.MATTableRow;
import com.ca.mat.managers.AnalysisUtils;
import com.ca.mat.managers.Singletons;
import com.ca.mat.rowmodels.DelayLocationRowModel;
import com.ca.mat.rowmodels.DelayViewRowModel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.browser.ProgressEvent;
import org.eclipse.swt.browser.ProgressListener;
import org.eclipse.swt.browser.StatusTextEvent;
import org.eclipse.swt.browser.StatusTextListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.osgi.framework.Bundle;

public class DashboardH implements IDashboard, ProgressListener, StatusTextListener {

	Browser browser;
	MATTableModel data;
	/**
	 * One model per row of data, in the same order, so index j here matches bar j of the first
	 * chart.
	 */
	MATTableModel [] dataDetails;
	MATTableModel timeViewData;
	/**
	 * Set by completed; while false, updateCharts does not reload, and the pending load paints
	 * whatever fields are current when it finishes.
	 */
	boolean ready = false;
	String dsn;
	int type;
	Composite parent;

	public DashboardH() {
	}

	@Override
	public void createDashboard(Composite parent) {
		this.parent = parent;

		parent.setLayout(new GridLayout(1, false));
		browser = new Browser(parent, SWT.NONE);
		browser.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
		browser.addProgressListener(this);

        // The elapsed nanoseconds are divided by 1,000,000 for the printout, e.g. 3,500,000 ns
        // prints 3.
        long start = System.nanoTime();

		browser.setText(readHTMLFile());

		long finish = System.nanoTime();
        long diff = finish - start;
		System.out.println("HC Browser set HTML timing: " + diff/1000000);
    }

	public void updateDashboard(MATTableModel data, String dsn, int type) {
			// Sorting first makes the first five rows, which are the only rows the chart JSON
			// uses, follow column 4.
			data.sortByColumn(4, false);
			this.data = data;

			this.type = type;
			this.dsn = dsn;
			this.dataDetails = getDataDetails();
			updateCharts();
	}

	@Override
	public Control getControl() {
		return browser;
	}

	@Override
	public void updateDashboard(MATTableModel data, String dsn, String begin,
			int type) {
	}

	private MATTableModel[] getDataDetails(){
		MATTableModel[] result = new MATTableModel[data.getRows().length];
		int j = 0;
		// Each row fetches its own TimeView model again below before filtering it.
		timeViewData = Singletons.getAnalysisManager(browser.getDisplay()).getModel(dsn, "TimeView", type);
		for(MATTableRow row : data.getRows()){
			DelayViewRowModel dr = (DelayViewRowModel) row;

			Map<String, Object[]> delayLocArgs = new HashMap<String, Object[]>();
			// The row's ttype1 and ttype2 select the TimeView rows for this delay entry.
			delayLocArgs.put("ttype1", new Object[]{dr.getTType1()});
			delayLocArgs.put("ttype2", new Object[]{dr.getTType2()});

			MATTableModel model = Singletons.getAnalysisManager(browser.getDisplay()).getModel(dsn, "TimeView", type);
			model = model.filterBy(delayLocArgs);
			result[j] = AnalysisUtils.calculateDelayLocations(model, dsn, type, browser.getDisplay());
			// Column 8 is the Total value that createJSONForDetails charts, so each detail chart
			// lists its locations in this order.
			result[j].sortByColumn(8, false);
			j++;
		}
		return result;
	}

	private String readHTMLFile(){
        BufferedReader br = null;

        try {
        	Bundle bundle = Activator.plugin.getBundle();
    		Path path = new Path("HTML/dashboardH.html");
    		URL url = FileLocator.find(bundle, path, null);

            // The page is read line by line and rejoined with the platform line separator; on
            // IOException null is returned, and the reader is closed in finally either way.
            br = new BufferedReader(new InputStreamReader(url.openStream()));

            String line = null;
		    StringBuilder stringBuilder = new StringBuilder();
		    String ls = System.getProperty("line.separator");

		    while( ( line = br.readLine() ) != null ) {
		        stringBuilder.append( line );
		        stringBuilder.append( ls );
		    }

		    return stringBuilder.toString();

        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (br != null)br.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
	}


	@Override
	public void changed(ProgressEvent event) {

	}

	@Override
	public void completed(ProgressEvent event) {

		// With no data yet there is nothing to paint; the page is only marked ready so a later
		// updateCharts can reload it.
		if(dataDetails == null){
			ready = true;
			return;
		}

		// The JSON is built in a Job off the UI thread, but Browser.execute must run on the
		// display thread, hence syncExec.
		Job job = new Job("Prepare HC dashboard data"){

			@Override
			protected IStatus run(IProgressMonitor monitor) {
			    final String dataJSON = createJSON(data);
			    final String tableData = createJSONForTable(dataDetails);

			    browser.getDisplay().syncExec(new Runnable() {
					@Override
					public void run() {
						long start = System.nanoTime();
					    runJS("var data = " + dataJSON + ";");
					    runJS("var selection = 0;");
					    runJS("var tableData = " + tableData + ";");
					    // selection 0 and paintChart2(0, 'Detail') show the details of the first
					    // entry after each load.
					    runJS("paintChart1();");
					    runJS("paintChart2(0, 'Detail');");
					    long finish = System.nanoTime();
						long diff = finish - start;
						System.out.println("HC Browser js execution: " + diff/1000000);
					    // Set only after the scripts have run, so updateCharts never disposes a
					    // browser that is still painting.
					    ready = true;
					}
				});
			    return Status.OK_STATUS;
			}
		};
		job.schedule();
	}

	public void updateCharts(){
		// the page is rebuilt; the charts are painted again once loading completes
		if(ready){
			// A new Browser is created and loaded instead of reusing the old one; its completed
			// event paints the new data.
			browser.dispose();
			browser = new Browser(parent, SWT.NONE);
			browser.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
			parent.layout();
			browser.addProgressListener(this);

	        long start = System.nanoTime();

			browser.setText(readHTMLFile());

			long finish = System.nanoTime();
	        long diff = finish - start;
			System.out.println("HC Browser set HTML timing: " + diff/1000000);
		}

	}

	private void runJS(String jscript){
		System.out.println("Executing " + jscript);
		// execute returns false when the script could not be run; the result is only printed.
		boolean res = browser.execute(jscript);
		System.out.println("execution " + (res?"successful":"failed"));
	}

	// escapes text placed inside a quoted JavaScript string literal
	private static String escapeJS(String text){
		if(text == null) return null;
		// Backslashes are doubled first so the backslashes added for quotes and line breaks are
		// not doubled again; for example it's becomes it\'s.
		return text.replace("\\", "\\\\").replace("'", "\\'").replace("\"", "\\\"")
				.replace("\r", "\\r").replace("\n", "\\n");
	}

	public String createJSON(MATTableModel data) {
		System.out.println("get data");
		StringBuilder sb = new StringBuilder();

		sb.append("{chartColors: [\"#ff0000\", \"#00ff00\"], chart1Title: 'Delay View',chart1XLabels: [");
		// type 3 has no 'Active' series, type 2 has no 'Wait' series
		{
			int num = 0;

			if(data != null){
				for(MATTableRow r : data.getRows()){

					if(r instanceof DelayViewRowModel){
						DelayViewRowModel dr = (DelayViewRowModel) r;

						if(num != 0){
							sb.append(",");
						}

						// Only the first five rows are read, because num counts every row,
						// DelayViewRowModel or not.
						sb.append("'" + escapeJS(dr.getText(1)) + "'");
					}

					num++;
					if (num == 5) break;
				}
			}

			sb.append("],chart1series: [");
		}

		if(type != 3){
			int num;
			sb.append("{name: 'Active',data: [");

			num = 0;

			if(data != null){
			    for(MATTableRow r : data.getRows()){
				    if(r instanceof DelayViewRowModel){
						DelayViewRowModel dr = (DelayViewRowModel) r;

						if(num != 0){
							sb.append(",");
						}

						// Values are divided by 100 before charting, e.g. an Active of 4250
						// becomes 42.5.
						sb.append(dr.getActive().doubleValue()/100);
					}
					num++;
                    if (num == 5) break;
				}
			}

			sb.append("]}");
		}

		// The comma is written only when both series are present: type 1 gets Active and Wait,
		// type 2 only Active, type 3 only Wait.
		if(type != 2 && type != 3){
			sb.append(",");
		}

		if(type != 2){
			sb.append(" {name: 'Wait',data: [");

			int num = 0;

			if(data != null){
				for(MATTableRow r : data.getRows()){
					if(r instanceof DelayViewRowModel){
						DelayViewRowModel dr = (DelayViewRowModel) r;

						if(num != 0){
							sb.append(",");
						}
						sb.append(dr.getWait().doubleValue()/100);
					}
					num++;
                    if (num == 5) break;
				}
			}
		    sb.append("]}");
		}

		sb.append("],");

		// The subchartsData property is added to the same object, so the page receives chart and
		// detail data in the one data variable.
		sb.append(createJSONForDetails(dataDetails));

		sb.append("}");
		System.out.println("data:" + sb.toString());
	    return sb.toString();

	}

	public String createJSONForDetails(MATTableModel[] dataDetails) {
		System.out.println("get data");
		StringBuilder sb = new StringBuilder();

		int num = 0;

		sb.append("subchartsData: [");

		int d = 0;
		// Writes one object per detail model, with categories from column 0 and a single Total
		// series from column 8 of its first five rows.
		for(MATTableModel data : dataDetails){

			if(d != 0) sb.append(",");

			sb.append("{categories: [");

			num = 0;

			if(data != null){
			    for(MATTableRow r : data.getRows()){
				    if(r instanceof DelayLocationRowModel){
						DelayLocationRowModel dr = (DelayLocationRowModel) r;
						if(num != 0) sb.append(",");
						sb.append("'" + escapeJS(dr.getText(0)) + "'");
					}

					num++;
                    if (num == 5) break;
				}
			}

			sb.append("],series: [{name: 'Total', data:[");

			num = 0;

			if(data != null){
				for(MATTableRow r : data.getRows()){
					if(r instanceof DelayLocationRowModel){
						DelayLocationRowModel dr = (DelayLocationRowModel) r;
						if(num != 0) sb.append(",");
						// Column 8 is appended without quotes, so its text lands in the script as
						// a number literal.
						sb.append(dr.getText(8));
					}

					num++;
                    if (num == 5) break;
				}
			}

			sb.append("]}]}");

			d++;
		}
		sb.append("]");

	    return sb.toString();

	}

	public String createJSONForTable(MATTableModel[] dataDetails) {
		StringBuilder sb = new StringBuilder();

		int num = 1;

		sb.append("[");

		int d = 0;
		for(MATTableModel data : dataDetails){

			if(d != 0) sb.append(",");

			sb.append("[");

			// Each table starts with this header row of nine titles, matching the nine cells
			// written per row below.
			sb.append("[\"Module\", \"CSECT\", \"Offset\", \"Description\", \"Stmt\", \"D\", \"C\", \"X\", \"Active %\"]");

			num = 0;

			if(data != null){
			    for(MATTableRow r : data.getRows()){
			    	sb.append(",");

					sb.append("[");

				    if(r instanceof DelayLocationRowModel){
						// Columns 0 to 8 are written as quoted, escaped strings; a row that is not
						// a DelayLocationRowModel yields an empty array.
						for(int i = 0; i <= 8; i++){
							if(i != 0) sb.append(",");
							sb.append("\"" + escapeJS(r.getText(i)) + "\"");
						}
					}

					num++;
					sb.append("]");
                    if (num == 5) break;
				}
			}

			sb.append("]");

			d++;
		}

		sb.append("]");
	    return sb.toString();

	}
	@Override
	public void changed(StatusTextEvent event) {

	}

}
