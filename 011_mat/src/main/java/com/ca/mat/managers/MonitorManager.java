/*
 * Caches monitor data for one display: the profile table, the schedule tables, and per-profile
 * history tables with a download status for each. Callers push data in through setProfiles,
 * setSchedules, clearProfiles, addHistory and the history download methods. setProfiles,
 * setSchedules, clearProfiles and historyDownloadFinished each end by calling the matching
 * notifyListeners method, so every registered IMonitorListener receives the current table. A
 * history download is expected to go historyDownloadStarted, then historyDownloadFinished or
 * historyDownloadFailed, moving the profile's status from DOWNLOADING to READY or ERROR. The
 * TunprofRowModel row sits in a static field and is shared by every instance.
 */
package com.ca.mat.managers;

import com.ca.mat.XMLParser;
import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.common.table.MATTableRow;
import com.ca.mat.connect.MATServer;
import com.ca.mat.logging.Logging;
import com.ca.mat.rowmodels.MonitorHistoryRowModel;
import com.ca.mat.rowmodels.MonitorProfileRowModel;
import com.ca.mat.rowmodels.tuntables.ScheduleRowModel;
import com.ca.mat.rowmodels.tuntables.TunprofRowModel;
import com.ca.testingtools.common.XMLRequest;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.swt.widgets.Display;

/**
 * Data manager for Monitor data.
 */

public class MonitorManager {

    static final String cacopyright = "Copyright \u00a9 2015 Example Vendor";

    Logger log;
    private static final String MONITOR_LIST_HEADER = "Profile   Job name  Runs Status";
    private static final String MONITOR_LIST_HEADER_TOOLTIP = "Monitor list header";

    /**
     * History status codes returned by getHistoryStatus; EMPTY (0) is also what a profile never
     * seen before reports.
     */
    public static final int MONITOR_HISTORY_EMPTY = 0;
    public static final int MONITOR_HISTORY_READY = 1;
    public static final int MONITOR_HISTORY_DOWNLOADING = 2;
    public static final int MONITOR_HISTORY_ERROR = 3;

    /**
     * Copy-on-write list, so the notify loops iterate over a snapshot and a listener may add or
     * remove listeners during a callback without a ConcurrentModificationException.
     */
    private List<IMonitorListener> listeners = new CopyOnWriteArrayList<IMonitorListener>();
    /**
     * History tables keyed by profile name, filled by addHistory; a profile with no entry yields
     * null from getHistoryForMonitor.
     */
    private Map<String, MATTableModel> monitorHistory = new HashMap<String, MATTableModel>();
    /**
     * Download status per profile name, holding one of the MONITOR_HISTORY_* codes.
     */
    private Map<String, Integer> monitorHistoryStatus = new HashMap<String, Integer>();
    private MATTableModel monitorProfiles = new MATTableModel();
    /**
     * Holds only the schedule rows of type P; setSchedules replaces this object, so a caller still
     * holding the table from getMonitorSchedulesTable keeps the old one.
     */
    private MATTableModel monitorSchedulesPublic = new MATTableModel();
    /**
     * Holds every schedule row passed to setSchedules, unfiltered.
     */
    private MATTableModel monitorSchedulesInternal = new MATTableModel();

    /**
     * Captures the display current when the manager is built; Display.getCurrent() gives null off
     * the UI thread, and the weak reference does not keep the display reachable, so get() may
     * return null.
     */
    private WeakReference<Display> displayWeakRef = new WeakReference<Display>(Display.getCurrent());
    /**
     * Static, so setTunProfile on any instance changes what getTunProfile returns on all of them.
     */
    private static TunprofRowModel tunProfile;

    public MonitorManager() {
        log = Logging.getLogger(displayWeakRef.get());
    }

    public MATTableModel getMonitorProfilesTable() {
        return monitorProfiles;
    }

    public MATTableModel getMonitorSchedulesTable() {
        return monitorSchedulesPublic;
    }

    /**
     * Empties both history maps, so afterwards every profile reports MONITOR_HISTORY_EMPTY and
     * getHistoryForMonitor returns null.
     */
    public void clearMonitorHistory(MATServer server) {
        monitorHistory.clear();
        monitorHistoryStatus.clear();
    }

    public void addMonitorListener(IMonitorListener listener) {
        listeners.add(listener);
    }

    public void removeMonitorListener(IMonitorListener listener) {
        listeners.remove(listener);
    }

    /**
     * Linear scan by exact, case-sensitive name; returns false when the profile table is null
     * after clearProfiles, and rows whose name is null are skipped, so a null argument never
     * matches.
     */
    public boolean profileExists(String profileName) {
        if (monitorProfiles != null) {
            for (MATTableRow monProfile : monitorProfiles.getRows()) {
                MonitorProfileRowModel monProfileRow = (MonitorProfileRowModel)monProfile;
                if (monProfileRow.getProfileName() != null && monProfileRow.getProfileName().equals(profileName)) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Same scan as profileExists but returns the first matching row, or null when none matches or
     * the table is null.
     */
    public MonitorProfileRowModel profileData(String profileName) {
        if (monitorProfiles == null) {
            return null;
        }
        for (MATTableRow monProfile : monitorProfiles.getRows()) {
            MonitorProfileRowModel monProfileRow = (MonitorProfileRowModel)monProfile;
            if (monProfileRow.getProfileName() != null && monProfileRow.getProfileName().equals(profileName)) {
                return monProfileRow;
            }
        }
        return null;
    }

    public int getHistoryStatus(String profile) {
        if (monitorHistoryStatus.containsKey(profile)) {
            return monitorHistoryStatus.get(profile);
        }
        return MONITOR_HISTORY_EMPTY;
    }

    /**
     * Marks the profile as downloading; a history table already cached for it stays until
     * historyDownloadFinished removes it.
     */
    public void historyDownloadStarted(String profile) {
        monitorHistoryStatus.put(profile, MONITOR_HISTORY_DOWNLOADING);
    }

    /**
     * Process the reply to add the monitor history information to the cache
     * @param reply
     * @throws Exception
     */
    public void historyDownloadFinished(MATServer server, String profile, XMLRequest reply) throws Exception {
        File attachedFile = null;
        InputStream inputStream;
        // An attached file is registered with the temp-files manager while it is read and
        // unregistered after a successful close; otherwise the reply body is read as a stream.
        if (reply.hasAttachedFile()) {
            attachedFile = reply.getAttachedFile();
            Singletons.getTempFilesManager(displayWeakRef.get()).registerTempFile(attachedFile);
            inputStream = new BufferedInputStream(new FileInputStream(attachedFile));
        } else {
            inputStream = reply.toInputStream();
        }
        // The old table is dropped before parsing, so the listeners below receive only an entry
        // put back during parsing, or null.
        if (monitorHistory.containsKey(profile)) {
            monitorHistory.remove(profile);
        }
        // The parser is given the stream and the display; no reference to it is kept here.
        new XMLParser(null, inputStream, displayWeakRef.get());
        // A failed close is only logged, so the status still becomes READY and listeners are still
        // notified, while the attached file stays registered.
        try {
            inputStream.close();
            if (attachedFile != null) {
                Singletons.getTempFilesManager(displayWeakRef.get()).unregisterTempFile(attachedFile);
            }
        } catch (IOException e1) {
            log.log(Level.INFO, "Exception while closing attachment with monitor history data", e1);
        }
        // READY is set even when no table for the profile was stored during parsing.
        monitorHistoryStatus.put(profile, MONITOR_HISTORY_READY);
        notifyListenersHistory(server, profile);
    }

    /**
     * History download failed. Update the status of this history download
     * @param profile
     */
    public void historyDownloadFailed(String profile) {
        monitorHistoryStatus.put(profile, MONITOR_HISTORY_ERROR);
    }

    /**
     * Update the internal monitor profile data and notify any listeners
     * @param profiles
     */
    public void setProfiles(MATTableModel profiles) {
        // Replaces the table reference rather than copying rows; passing null has the same effect
        // as clearProfiles.
        monitorProfiles = profiles;
        notifyListenersProfile();
    }

    /**
     * Set schedules for public view and internal view and notify
     * any listeners
     * @param schedules
     */
    public void setSchedules(MATTableModel schedules) {
        // The lock is taken on the public table in place on entry; that object is then replaced,
        // so a later call locks the new one.
        synchronized (monitorSchedulesPublic) {
            monitorSchedulesInternal = schedules;
            monitorSchedulesPublic = new MATTableModel();
            // Example: rows of types P, X, P and null give a public table of two rows, while the
            // internal table keeps all four.
            for (int i=0; i < schedules.getRows().length; i++) {
                ScheduleRowModel row = (ScheduleRowModel)schedules.getRows()[i];
                if (row.getType() != null && row.getType().equals("P")) {
                    monitorSchedulesPublic.addRow(row);
                }
            }
        }
        notifyListenersSchedule();
    }

    public void clearProfiles() {
        monitorProfiles = null;
        notifyListenersProfile();
    }

    /**
     * Refresh the local copy of the given profile history
     * @param history
     */
    public void addHistory(MATTableModel history) {
        // Null or empty tables are ignored; otherwise the table is stored under the profile name
        // of its first row, which must be a MonitorHistoryRowModel, replacing any earlier table
        // for that profile without notifying listeners.
        if (history != null && history.getRows().length > 0) {
            String profileName = ((MonitorHistoryRowModel)history.getRows()[0]).getProfileName();
            monitorHistory.put(profileName, history);
        }
    }

    /**
     * Get the history data for a given profile
     * @param profileName
     * @return
     */
    public MATTableModel getHistoryForMonitor(String profileName) {
        return monitorHistory.get(profileName);
    }

    /**
     * Passes the current profile table, which is null after clearProfiles.
     */
    public void notifyListenersProfile() {
        for (IMonitorListener listener : listeners) {
            listener.monitorProfilesUpdated(monitorProfiles);
        }
    }

    public void notifyListenersSchedule() {
        for (IMonitorListener listener : listeners) {
            listener.monitorSchedulesUpdated(monitorSchedulesPublic);
        }
    }

    /**
     * Passes the cached table for the profile, or null when none is cached.
     */
    public void notifyListenersHistory(MATServer server, String profile) {
        for (IMonitorListener listener : listeners) {
            listener.monitorHistoryUpdated(server, profile, monitorHistory.get(profile));
        }
    }

    public synchronized boolean hasListeners() {
        return !this.listeners.isEmpty();
    }

    public TunprofRowModel getTunProfile() {
        return tunProfile;
    }

    public void setTunProfile(TunprofRowModel row) {
        tunProfile = row;
    }
}
