/*
 * Keeps view state as IMemento objects keyed by view id, saving them to and loading them from
 * matproperties.xml under the fragment's property path. The constructor loads the file at once;
 * get, set and reset change only the in-memory map until saveAll writes it. On save each memento
 * is stamped with its key in an ID attribute and copied under one root, and loadAll rebuilds the
 * map from the root's viewState children by that ID.
 */
package com.ca.mat.managers;

import com.ca.mat.Activator;
import com.ca.mat.logging.Logging;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IPath;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.WorkbenchException;
import org.eclipse.ui.XMLMemento;

public class PersistenceManager {

	private static final String sourceClass = PersistenceManager.class.getName();

    Logger log;

    /**
     * Key is the view id; values are either read from the file or created by createNew.
     */
    private Map<String,IMemento> map = new HashMap<String,IMemento>();


    public PersistenceManager(){
        log = Logging.getLogger(Display.getCurrent());
        loadAll();
    }

    /**
     * Create a new IMemento with write root type.
     * @return a new IMemento
     */
    public IMemento createNew() {
        return XMLMemento.createWriteRoot("viewState");
    }

    /**
     * Never returns null: a missing id gets a fresh empty memento, which is also stored so it is
     * written on the next saveAll.
     */
    public IMemento get(String id) {
        if (!map.containsKey(id)) {
            set(id, createNew());
        }
        return map.get(id);
    }

    public void set(String id, IMemento value) {
        map.put(id, value);
    }

    /**
     * Only drops the in-memory entry; the file changes on the next saveAll.
     */
    public void reset(String id) {
        if (map.containsKey(id)) {
            map.remove(id);
        }
    }

    public void loadAll() {
        IPath propertyPath= Activator.plugin.getFragmentActivator().getPropertyPath();
        propertyPath=propertyPath.append("matproperties.xml");

        File file = propertyPath.toFile();
        if(file != null && file.exists()){
            try {
                // The map is replaced before parsing, so if reading fails the entries held before
                // are gone and the map stays empty; when the file does not exist the map is left
                // untouched.
                map = new HashMap<String,IMemento>();
                XMLMemento root = XMLMemento.createReadRoot(new FileReader(file));
                // Children without an ID attribute are skipped; with a repeated ID the later child
                // wins.
                for (IMemento memento: root.getChildren("viewState")) {
                    String viewId = memento.getString("ID");
                    if (viewId != null) {
                        map.put(viewId, memento);
                    }
                }

            } catch (IOException e) {
                log.log(Level.INFO,"Failed to load persistent properties",e);
            } catch (WorkbenchException e) {
                log.log(Level.INFO,"Failed to load persistent properties",e);
            }
        }
    }


    public void saveAll() {
        IPath propertyPath= Activator.plugin.getFragmentActivator().getPropertyPath();
        File directory = propertyPath.toFile();
        // The directory is created first so the file can then be created inside it.
        if (!directory.exists()) {
            directory.mkdirs();
        }
        propertyPath = propertyPath.append("matproperties.xml");
        File file = propertyPath.toFile();


        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                log.log(Level.INFO,"Failed to create the file for persistent properties",e);
            }
        }
        XMLMemento root = XMLMemento.createWriteRoot("Root");
        for (Map.Entry<String, IMemento> pair : map.entrySet()) {
            // Writes the key into the stored memento itself, so the copied child carries the ID
            // that loadAll reads back.
            pair.getValue().putString("ID", pair.getKey());
            root.copyChild(pair.getValue());
        }
        try {
            root.save(new FileWriter(file));
        } catch (IOException e) {
            log.log(Level.INFO,"Failed to save persistent properties",e);
        }
    }

    /**
     * Also rewrites the file with an empty root, so the cleared state survives a restart.
     */
    public void clearAll() {
        map.clear();
        saveAll();
    }
}
