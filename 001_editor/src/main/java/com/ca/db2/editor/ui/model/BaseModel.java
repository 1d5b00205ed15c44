package com.ca.db2.editor.ui.model;

import java.io.Serializable;
import java.util.Objects;

/**
 * Common base of the editor's UI models (tree nodes, change manager entries, constraints): an id,
 * a name, a description and a tooltip. Two models are equal when they are of the same class and
 * have the same name.
 */
public class BaseModel implements Serializable {

	private static final long serialVersionUID = 3216547984561237891L;

	private String id;
	private String name;
	private String description;
	private String tooltip;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getTooltip() {
		return tooltip;
	}

	public void setTooltip(String tooltip) {
		this.tooltip = tooltip;
	}

	/**
	 * Only the name is hashed, to match equals; id, description and tooltip play no part. A null
	 * name hashes to 31.
	 */
	@Override
	public int hashCode() {
		return 31 + ((name == null) ? 0 : name.hashCode());
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// The exact class must match, so a subclass never equals a BaseModel or another subclass
		// of the same name.
		if (obj == null || getClass() != obj.getClass())
			return false;
		return Objects.equals(name, ((BaseModel) obj).name);
	}
}
