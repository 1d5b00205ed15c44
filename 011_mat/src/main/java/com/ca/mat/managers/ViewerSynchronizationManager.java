package com.ca.mat.managers;

import com.ca.mat.common.table.IMATTableViewer;
import com.ca.mat.common.table.MATTableFilter;
import com.ca.mat.common.table.MATTableViewerListener;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IMemento;

/**
 * This class is used to link together viewers in order to synchronize the
 * changes made in one viewer (namely columns width, order, etc) to a viewer
 * with same content.
 */
public class ViewerSynchronizationManager implements MATTableViewerListener {

	static String cacopyright = "Copyright © 2015 Example Corp";
	/* Mappings: model name to its viewers, and viewer back to its model name */
	private ConcurrentHashMap<String, List<IMATTableViewer>> map = new ConcurrentHashMap<>();
	private ConcurrentHashMap<IMATTableViewer, String> reverseMap = new ConcurrentHashMap<>();
	/**
	 * Holds the display of the thread that builds the manager, so the persistence manager can be
	 * looked up later. Being weak, the reference does not keep that display alive, and get() may
	 * then return null.
	 */
	private WeakReference<Display> displayWeakRef = new WeakReference<>(Display.getCurrent());

	/**
	 * Adds a viewer to this manager. First viewer added is the one using to
	 * synchronize the others, so we replicate the content properties to this
	 * viewer.
	 */
	public void addViewer(String modelName, IMATTableViewer viewer) {
		// A viewer with no model name is never registered or listened to, so it stays out of all
		// synchronization.
		if (modelName == null) {
			return;
		}
		// putIfAbsent, not put, so a list already holding viewers is never replaced by an empty
		// one.
		map.putIfAbsent(modelName, new CopyOnWriteArrayList<IMATTableViewer>());
		List<IMATTableViewer> list = map.get(modelName);
		// Only the first viewer of a group reads the saved state. Later viewers copy the live
		// state of the first viewer instead, so a state saved while the group is open is not
		// applied again.
		if (!list.isEmpty()) {
			/* Replicate a viewer */
			IMATTableViewer reference = list.get(0);
			viewer.syncWith(reference);
		} else {
			/* Recall the saved state, if any, as the first viewer is added */
			IMemento memento = Singletons.getPersistenceManager(displayWeakRef.get()).get(modelName);
			if (memento != null) {
				viewer.loadPropsFromMemento(memento);
			}
		}
		// The viewer is added only after it has copied or loaded its state, so it is never its own
		// sync reference.
		map.get(modelName).add(viewer);
		reverseMap.put(viewer, modelName);
		// Registered last, so the viewer's own setup changes above are not broadcast to the group.
		viewer.addViewerListener(this);
	}

	/**
	 * Remove a viewer from this manager. Does nothing if viewer is unknown or
	 * model name cannot be determined.
	 *
	 * @param viewer
	 *            The viewer to remove.
	 */
	public void removeViewer(IMATTableViewer viewer) {
		if (viewer == null) {
			return;
		}
		// A viewer that was never added, or was added with a null model name, has no entry here,
		// and the call does nothing.
		String modelName = reverseMap.get(viewer);
		if (modelName != null) {
			if (!map.containsKey(modelName)) {
				return;
			}
			map.get(modelName).remove(viewer);
			reverseMap.remove(viewer);
			// Stops callbacks from this viewer before the group may be persisted and emptied.
			viewer.removeViewerListener(this);
			/* Persist properties when the last viewer of the group is removed */
			if (map.get(modelName).isEmpty()) {
				// The viewer being removed is the one saved, so its state at close becomes the
				// state the next first viewer loads.
				persist(modelName, viewer);
			}
		}
	}

	/**
	 * Clears all mappings.
	 */
	public void clearAll() {
		// New maps are assigned, not cleared. Viewers keep this manager as their listener, but
		// their callbacks find no group afterwards and do nothing.
		map = new ConcurrentHashMap<>();
		reverseMap = new ConcurrentHashMap<>();
	}

	/**
	 * Reset to default state all viewers located in the same group as the given
	 * name. No viewer is touched if the group does not exist or the modelname
	 * is null; the persisted data for the name is reset in any case.
	 *
	 * @param modelName
	 *            The group name.
	 */
	public void resetGroup(String modelName) {
		if (modelName != null) {
			List<IMATTableViewer> groupContent = map.get(modelName);
			if (groupContent != null) {
				map.remove(groupContent);

				/* Reset all properties to default */
				Iterator<IMATTableViewer> it = groupContent.iterator();
				while (it.hasNext()) {
					IMATTableViewer entry = it.next();
					entry.resetColumns();
					entry.resetColumnOrder();
					entry.resetSortColumn();
					entry.resetSortDirection();
					// The reset calls above run even on a disposed table; only the refresh is
					// skipped for it.
					if (!entry.getTable().isDisposed()) {
						entry.refresh();
					}
				}

				map.put(modelName, groupContent);
			}
		}

		/* Reset persisted data */
		Singletons.getPersistenceManager(displayWeakRef.get()).reset(modelName);
	}

	/**
	 * Finds a table viewer in this manager.
	 *
	 * @param viewer
	 *            The viewer to find.
	 * @return The model name of the group this viewer belongs to.
	 */
	public String findGroup(IMATTableViewer viewer) {
		if (viewer != null) {
			// Scans every group's list, unlike the listener callbacks, which use reverseMap.
			for (Map.Entry<String, List<IMATTableViewer>> entry : map.entrySet()) {
				if (entry.getValue().contains(viewer)) {
					return entry.getKey();
				}
			}
		}
		return null;
	}

	/**
	 * Persists all given viewers. Notice that even if more than one viewer
	 * belong to the same group model name, only the first encountered viewer
	 * will be persisted for this group.
	 */
	public void persistAll() {
		for (Map.Entry<String, List<IMATTableViewer>> entry : map.entrySet()) {
			if (!entry.getValue().isEmpty()) {
				IMATTableViewer first = entry.getValue().get(0);
				persist(entry.getKey(), first);
			}
		}
	}

	/**
	 * Persists a single viewer.
	 */
	private void persist(String id, IMATTableViewer viewer) {
		// Each save uses a fresh memento, so values from an earlier save of the same id do not
		// carry over.
		IMemento memento = Singletons.getPersistenceManager(displayWeakRef.get()).createNew();
		viewer.savePropsToMemento(memento);
		Singletons.getPersistenceManager(displayWeakRef.get()).set(id, memento);
	}

	/*
	 * (non-Javadoc)
	 * @see com.ca.mat.common.table.MATTableViewerListener#columnResized(com.ca.mat.common.table.IMATTableViewer, int, int)
	 */
	@Override
	public void columnResized(IMATTableViewer viewer, int column, int width) {
		String modelName = reverseMap.get(viewer);
		if (modelName != null) {
			// The lists are CopyOnWriteArrayList, so removing a disposed viewer during this loop
			// does not throw; the loop keeps going over the old snapshot.
			for (IMATTableViewer entry : map.get(modelName)) {
				// The viewer that caused the event is skipped, so a change is not applied back to
				// where it came from.
				if (!viewer.equals(entry)) {
					if (checkViewer(entry)) {
						entry.setColumnWidth(column, width);
					} else {
						map.get(modelName).remove(entry);
					}
				}
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.ca.mat.common.table.MATTableViewerListener#columnMoved(com.ca.mat.common.table.IMATTableViewer, int, int)
	 */
	@Override
	public void columnMoved(IMATTableViewer viewer, int column, int position) {
		// The full order is read from the source viewer and applied whole, so the other viewers
		// end up with the same permutation whatever single move caused it.
		final int[] columnOrder = viewer.getColumnOrder();
		final String modelName = reverseMap.get(viewer);
		if (modelName != null) {
			for (IMATTableViewer entry : map.get(modelName)) {
				if (!viewer.equals(entry)) {
					if (checkViewer(entry)) {
						entry.setColumnOrder(columnOrder);
					} else {
						map.get(modelName).remove(entry);
					}
				}
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.ca.mat.common.table.MATTableViewerListener#columnShownOrHidden(com.ca.mat.common.table.IMATTableViewer, int, boolean)
	 */
	@Override
	public void columnShownOrHidden(IMATTableViewer viewer, int column, boolean visible) {
		String modelName = reverseMap.get(viewer);
		if (modelName != null) {
			if (modelName != null) {
				for (IMATTableViewer entry : map.get(modelName)) {
					if (!viewer.equals(entry)) {
						if (checkViewer(entry)) {
							entry.setColumnVisible(column, visible);
						} else {
							map.get(modelName).remove(entry);
						}
					}
				}
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.ca.mat.common.table.MATTableViewerListener#sortChanged(com.ca.mat.common.table.IMATTableViewer, int, int)
	 */
	@Override
	public void sortChanged(IMATTableViewer viewer, int column, int direction) {
		// Sort changes are shared only while compare mode is on; otherwise each viewer keeps its
		// own sort.
		if (Singletons.getCompareManager().getCompare()) {
			String modelName = reverseMap.get(viewer);
			if (modelName != null) {
				for (IMATTableViewer entry : map.get(modelName)) {
					if (!viewer.equals(entry)) {
						if (checkViewer(entry)) {
							// The false flag passed with each sort setter is also used for the
							// direction on the next line.
							entry.setSortColumn(column, false);
							entry.setSortDirection(direction, false);
						} else {
							map.get(modelName).remove(entry);
						}
					}
				}
			}
		}
	}

	/**
	 * A viewer whose control is disposed fails this check and is dropped from its group list by
	 * the callers.
	 */
	private boolean checkViewer(IMATTableViewer viewer) {
		return !(viewer.getControl().isDisposed());
	}

	/**
	 * Filters are not synchronized between viewers.
	 */
	@Override
	public void filterAdded(MATTableFilter filter) {
	}

	@Override
	public void filterRemoved(MATTableFilter filter) {
	}

}
