/*
 * A device group object that keeps the address nodes it is linked to, mirroring each AddressNode's
 * own list of group objects. addLink and removeLink change only this side, while unlink and
 * dropLinks update both sides so the two lists stay paired. Access flags are stored as boolean
 * parameters, one per AccessFlag, and are read and written as a string of flag characters.
 */
package app.address;

import com.jalrerio.knxview.config.model.params.LinkableNode;
import com.jalrerio.knxview.config.model.params.ParameterSource;

import app.i18n.Messages;
import app.model.EntitySection;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Device group object with a list of linked addresses.
 */
public class GroupObject
		extends ConfigNode
		implements LinkableNode, ParameterSource, Comparable {

	private List<AddressNode> links = new ArrayList<AddressNode>(1);

	public GroupObject(EntitySection section) {
		super(section);
		// New objects start with the default flags of their section.
		setFlags(section.getDefaultFlags());
	}

	public final String getFlagsString() {
		StringBuffer flags = new StringBuffer();
		for (AccessFlag f : AccessFlag.copyValues()) {
			// Appends the character of every flag whose boolean parameter is true, in AccessFlag
			// order.
			if (((Boolean) getParamValue(f.flagName)).booleanValue()) {
				flags.append(f.flagChar);
			}
		}
		return flags.toString();
	}

	public final void setFlags(String flags) {
		// A null string leaves all flags as they are; otherwise each flag is set true only if its
		// character appears, so absent characters clear flags.
		if (flags != null) {
			for (AccessFlag f : AccessFlag.copyValues()) {
				boolean b = flags.indexOf(f.flagChar) >= 0;
				setParamValue(f.flagName, b);
			}
		}
	}

	public final DataSize getSize() {
		return (DataSize) getParamValue("size");
	}

	/**
	 * Returns the live list, so changes made by callers affect the links directly.
	 */
	public final List<AddressNode> getLinks() {
		return links;
	}

	/**
	 * Moves one link to index 0 and keeps the order of the rest, e.g. links [a, b, c] with idx 2
	 * become [c, a, b].
	 */
	public final void moveToFront(int idx) {
		AddressNode link = links.get(idx);
		links.remove(idx);
		links.add(0, link);
	}

	public final void addLink(AddressNode a) {
		links.add(a);
	}

	public final void removeLink(AddressNode a) {
		links.remove(a);
	}

	public final boolean containsLink(AddressNode a) {
		return links.contains(a);
	}

	/**
 	 * Removes all links, also from the linked addresses.
 	 */
	@Override
	public final void dropLinks() {
		// Iterating this list while unlinking works because removeGroupObject changes only the
		// node's list; clearing comes after the loop.
		for (Iterator it = links.iterator(); it.hasNext();) {
			AddressNode node = (AddressNode) it.next();
			node.removeGroupObject(this);
		}
		links.clear();
	}

	//////////////////////////////////////////////////////////////////////////
	/* LinkableNode implementation */
	//////////////////////////////////////////////////////////////////////////

	public final String getTitle() {
		return Messages.getString(getName());
	}

	public final String getHint() {
		return getNode().toString();
	}

	public final ConfigNode getNode() {
		return (ConfigNode) getParent();
	}

	public final List getChildren() {
		return links;
	}

	public final void unlink(ParameterSource source) {
		AddressNode node = (AddressNode) source;
		removeLink(node);
		node.removeGroupObject(this);
		fireSaved();
	}

	public final Class getLinkClass() {
		return AddressNode.class;
	}

	// ------------------------------------------------------------------------

	/**
	 * Orders group objects by their declaration index in the model.
	 * Not consistent with equals.
	 */
	public int compareTo(Object other) {
		GroupObject otherObject = (GroupObject) other;
		// The difference of the section indexes is negative, zero or positive by declaration
		// order.
		return this.getSectionIndex() - otherObject.getSectionIndex();
	}
}
