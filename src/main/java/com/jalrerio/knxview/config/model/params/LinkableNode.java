package com.jalrerio.knxview.config.model.params;

import java.util.List;

/**
 * A node whose links are listed in a links table.
 */
public interface LinkableNode
{
	/**
	 * The linked nodes, each a ParameterSource.
	 */
	List getChildren();

	/**
	 * Removes the link to the given node on both sides.
	 */
	void unlink(ParameterSource source);

	/**
	 * The class of the linked rows that may be dragged, or null.
	 */
	Class getLinkClass();
}
