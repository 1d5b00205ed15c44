/*
 * Groups the row changes of one object; its name and tooltip come from the identity's simple and
 * fully qualified names.
 */
package com.ca.db2.editor.ui.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Change manager node holding the pending row changes (ChangeEntrySets) of one DB2 object.
 */
public class ChangeSet extends BaseModel {

	private static final long serialVersionUID = 4476021983355207619L;

	private final ObjectIdentity identity;
	private final List<ChangeEntrySet> changeEntrySets = new ArrayList<ChangeEntrySet>();

	public ChangeSet(ObjectIdentity identity) {
		this.identity = identity;
		// Needs a non-null identity, which is dereferenced here and in hashCode and equals.
		setName(identity.getSimpleName());
		setTooltip(identity.getFQN());
	}

	public ObjectIdentity getIdentity() {
		return identity;
	}

	public List<ChangeEntrySet> getChangeEntrySets() {
		return changeEntrySets;
	}

	@Override
	public int hashCode() {
		return identity.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		// Defers to the identity rather than BaseModel's name, so the child rows play no part in
		// equality.
		return identity.equals(((ChangeSet) obj).identity);
	}
}
