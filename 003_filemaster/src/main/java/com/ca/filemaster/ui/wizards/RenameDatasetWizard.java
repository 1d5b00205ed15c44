package com.ca.filemaster.ui.wizards;

import com.ca.filemaster.common.FileMasterDataset;
import com.ca.filemaster.common.FileMasterServer;
import com.ca.testingtools.core.TT_TreeItem;

import java.util.ArrayList;

import org.eclipse.jface.wizard.Wizard;

/**
 * Rename Dataset wizard.
 *
 */
public class RenameDatasetWizard extends Wizard {
  static final String cacopyright = "Copyright \u00a9 2016 Example Vendor";
  private TT_TreeItem datasetName;
  private FileMasterServer serverName;
  private String datasetCluster;
  private String datasetData;
  private String datasetIndex;
  ArrayList<String> test = new ArrayList<String>();
  
  private RenameDatasetWizardPage page;
  
  /**
   * Wizard constructor without VSAM component names.
   *
   * @param datasetName
   *             TT_TreeItem selected from which required details are derived.
   *
   * @param serverName
   *             FileMasterServer the data set belongs to.
   */
  public RenameDatasetWizard(TT_TreeItem datasetName, FileMasterServer serverName) {
    // The cluster, data and index fields stay null with this constructor.
    super();
    setWindowTitle("Rename Data Set");
    this.datasetName = datasetName;
    this.serverName = serverName;
  }
  
  /**
   * Wizard constructor with VSAM cluster, data and index names.
   *
   * @param datasetName
   *             TT_TreeItem selected from which required details are derived.
   *
   * @param server
   *             FileMasterServer the data set belongs to.
   */
  public RenameDatasetWizard(TT_TreeItem datasetName, FileMasterServer server, String dateset, String cluster, String data, String index) {
    super();
    setWindowTitle("Rename Dataset");
    this.datasetName = datasetName;
    this.serverName = server;
    this.datasetCluster = cluster;
    this.datasetData = data;
    this.datasetIndex = index;
  }

  /*
   * (non-Javadoc)
   *
   * @see org.eclipse.jface.wizard.Wizard#addPages()
   */
  public void addPages() {
    // The tree item's value must be a FileMasterDataset, or this cast throws.
    FileMasterDataset dataSet = (FileMasterDataset) datasetName.getValue();
    
    // VSAM data sets other than type T pass their component names to the page
    if (dataSet.getDsOrg().equalsIgnoreCase("VSAM") && !dataSet.getDsType().equalsIgnoreCase("T")) {
      page = new RenameDatasetWizardPage(datasetName, serverName, datasetCluster, datasetData, datasetIndex);
    } else {
      // Non-VSAM data sets and VSAM type T get empty component names.
      page = new RenameDatasetWizardPage(datasetName, serverName, "", "", "");
    }
    addPage(page);
  }

  /*
   * (non-Javadoc)
   *
   * @see org.eclipse.jface.wizard.Wizard#performFinish()
   */
  public boolean performFinish() {
    // The page does all the work, and its result decides whether the wizard closes.
    return page.doFinish();
  }

}
