package app.address;

import com.jalrerio.knxview.config.model.params.LinkableNode;
import com.jalrerio.knxview.config.model.params.ParameterSource;

import app.model.Section;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

/**
 * KNX address object, which is also a tree node implementing
 * GroupObject-address links.
 */
public class AddressNode
		extends ConfigNode
		implements LinkableNode, ParameterSource {

	private int address;
	private String name;
	private AddressLevel level;
	private AddressTree model;
	private List/* <GroupObject> */ groupObjects = new ArrayList/* <GroupObject> */(0);

	public AddressNode(AddressTree model, AddressLevel level,
			Section section, String name, int address) {
		super(section);
		this.name = name;
		this.address = address;
		this.model = model;
		this.level = level;
	}

	public final AddressLevel getAddressLevel() {
		return level;
	}

	public final DataSize getSize() {
		return groupObjects.isEmpty() ? null
				: ((GroupObject) groupObjects.get(0)).getSize();
	}

	public final void addGroupObject(GroupObject groupObject) {
		groupObjects.add(groupObject);
	}

	public final void removeGroupObject(GroupObject groupObject) {
		groupObjects.remove(groupObject);
	}

	/**
	 * Adds the group objects of another node to this one and links them
	 * to this node.
	 */
	public final void mergeFrom(AddressNode a) {
		for (Iterator it = a.groupObjects.iterator(); it.hasNext();) {
			GroupObject groupObject = (GroupObject) it.next();
			groupObject.addLink(this);
			addGroupObject(groupObject);
		}
	}

	/**
	 * Removes this node from the links of its group objects.
	 * @see GroupObject#dropLinks()
	 */
	@Override
	public final void dropLinks() {
		super.dropLinks();
		for (Iterator it = groupObjects.iterator(); it.hasNext();) {
			GroupObject groupObject = (GroupObject) it.next();
			groupObject.removeLink(this);
		}
	}

	/**
	 * Returns the node's name without its address
	 */
	public final String getGroupName() {
		return this.name;
	}

	/**
	 * Returns the node's address
	 */
	public final int getAddress() {
		return address;
	}

	/**
	 *  Tests whether a child group of this node has a given address.
	 */

	public final boolean hasChild(int adr) {
		return getChild(adr) != null;
	}

	/**
	 *  Returns child group of this node that has the given address.
	 */

	public final AddressNode getChild(int adr) {
		for (Enumeration en = children(); en.hasMoreElements();) {
			AddressNode node = (AddressNode) en.nextElement();
			if (node.address == adr) {
				return node;
			}
		}
		return null;
	}

	/**
	 *   Changes this node name or address.
	 */
	public final void rename(String name, int address) {
		this.name = name;
		this.address = address;
		// reindex the model and refresh its tree
		model.reindex();
		model.getTreeModel().nodeChanged(this);
		// notify listeners
		fireChanged(); 
	}

	public final AddressNode getParentAddress() {
		return (AddressNode) this.getParent();
	}

	/**
	 * Computes the node's address shifted to its position in a full
	 * address, or -1 if its level has no bits.
	 */

	public final int getStartAddress() {
		AddressLevel lvl = this.getAddressLevel();
		return lvl.hasBits() ? (this.computeAddress() << lvl.getShift()) : -1;
	}

	/**
	 * Return address in the appropriate format relative to model level
	 */
	public final String getAddressString() {
		AddressLevel lvl = getAddressLevel();
		return lvl.hasBits() ? lvl.formatAddress(this) : "-1";
	}

	/**
	 * Computes the node's address with respect to its parent directory
	 * groups components
	 */
	public final int computeAddress() {
		return level.hasBits() ? ((getParentAddress().computeAddress() << level.getBitWidth()) | address)
				: 0;
	}

	/**
	 * Tests whether the child with address 0, or a nested such child,
	 * is a top-level address.
	 */

	public final boolean hasNestedChildren() {
		AddressNode a = this.getChild(0);
		return a != null && (a.level.isLinkable() || a.hasNestedChildren());
	}

	//////////////////////////////////////////////////////////////////////////
	/* LinkableNode implementation */
	//////////////////////////////////////////////////////////////////////////

	public final String getTitle() {
		return getAddressString();
	}

	public final String getHint() {
		return name;
	}

	public final ConfigNode getNode() {
		return this;
	}

	public final List getChildren() {
		return groupObjects;
	}

	public final void unlink(ParameterSource source) {
		GroupObject object = (GroupObject) source;
		removeGroupObject(object);
		object.removeLink(this);
		fireSaved();
	}

	public final Class getLinkClass() {
		return level.isLinkable() ? GroupObject.class : null;
	}

	//////////////////////////////////////////////////////////////////////////

	public final boolean isInternal() {
		return level == AddressLevel.INTERNAL;
	}

	/**
	 * Tests whether this address or group capable of hosting objects.
	 */
	public final boolean isLinkable() {
		return level.isLinkable();
	}

	@Override
	public String toString() {
		return address >= 0 ? address + " " + name : name;
	}
}
