/*
 * Scene parameter whose options list the nodes in a scene, each with an included flag and an
 * initial value kept in sceneData. refreshOptions evaluates the options expression into
 * sceneNodes, listens to each node's "editorType" under the property "values" and creates any
 * missing entries. The index-based accessors then read and write those entries by position in
 * sceneNodes. A "values" change resets that node's initial value to 0, and a change of the watched
 * "scenes.editable" variable clears the cached options.
 */
package com.jalrerio.knxview.config.model.params;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import app.address.ConfigNode;
import app.address.ProjectTree;
import app.config.ConfigApp;

/**
 * Scene parameter
 */
public class ParameterScene extends ParameterBase {
	
	/**
	 * Nodes from the last options evaluation, or null when the expression gave none; its indexes
	 * are the child indexes the accessors take.
	 */
	protected List sceneNodes;
	/**
	 * Maps each scene node to an array of {unused, included flag, initial value}. refreshOptions
	 * creates each entry as {null, TRUE, 0}, so no value holds its weak key.
	 */
	protected Map sceneData = new WeakHashMap();
	
	protected final void registerListeners() {
		ProjectTree projectModel = ConfigApp.getInstance().getProjectModel();
		projectModel.watchVariable("scenes.editable",this,"editable");
	}
	
	public void notifyVariableChange(ConfigNode changedNode,String key,String property) {
		if ( property.equals("values") ) {
			// reset the initial value
			Object[] data = (Object[])sceneData.get(changedNode);
			// Needs an existing entry for the changed node; without one data is null and this
			// throws.
			data[2] = Integer.valueOf(0);
		} else if ( property.equals("editable") ) {
			// remove cached options
			setOptions(null);
		} else {
			super.notifyVariableChange(changedNode,key,property);
		}
	}

	public ParameterUI instantiateUI() {
		return new SceneUI(this); 
	}
	
	protected final void refreshOptions() {
		sceneNodes = (List)evaluate(descriptor.getOptionsExpr(),"options");
		if ( sceneNodes != null ) {
			for ( Iterator it = sceneNodes.iterator(); it.hasNext(); ) {
				ConfigNode childNode = (ConfigNode)it.next();
				// A change of the node's editorType comes back as the property "values", which
				// resets its initial value.
				childNode.addVariableListener("editorType",this,"values");

				// Existing entries are kept, so inclusion and initial value survive a
				// re-evaluation of the options.
				if ( !sceneData.containsKey(childNode) ) {
					sceneData.put(childNode,	new Object[] { null, Boolean.TRUE, Integer.valueOf(0) });
				}
			}
		}
	}
	
	public int getSize() {
		// Before any options are evaluated, or when the expression gave none, the size is 0.
		if ( sceneNodes != null )
			return sceneNodes.size();
		else
			return 0;
	}

	/**
	 * Child indexes refer to sceneNodes, so options must be evaluated first. The node's editorType
	 * must hold a number.
	 */
	public int getEditorType(int childIndex) {
		ConfigNode childNode = (ConfigNode)sceneNodes.get(childIndex);
		return ((Number)childNode.getParamValue("editorType")).intValue();
	}
	
	public int getObjInstanceIndex(int childIndex) {
		ConfigNode childNode = (ConfigNode)sceneNodes.get(childIndex);
		int pos = childNode.getPosition();
		// A node at position 3 gives instance index 2.
		return pos - 1;
	}

	public boolean isIncludedInScene(int childIndex) {
		ConfigNode childNode = (ConfigNode)sceneNodes.get(childIndex);
		// Entries exist only for nodes seen by refreshOptions; an index used before that throws.
		Object[] data = (Object[])sceneData.get(childNode);
		return ( ( Boolean ) data[1] ).booleanValue();
	}

	public Object getInitialValue(int childIndex) {
		ConfigNode childNode = (ConfigNode)sceneNodes.get(childIndex);
		Object[] data = (Object[])sceneData.get(childNode);
		return data[2];
	}

	public void resetIncludedInScene() {
		// Only current scene nodes are cleared; entries of nodes no longer listed keep their flag.
		if ( sceneNodes != null ) {
			for ( Iterator it = sceneNodes.iterator(); it.hasNext(); ) {
				ConfigNode childNode = (ConfigNode)it.next();
				Object[] data = (Object[])sceneData.get(childNode);
				data[1] = Boolean.FALSE;
			}
		}
	}

	public void setIncludedInScene(int childIndex) {
		ConfigNode childNode = (ConfigNode)sceneNodes.get(childIndex);
		Object[] data = (Object[])sceneData.get(childNode);
		data[1] = Boolean.TRUE;
	}

	public void setInitialValue(int childIndex,Object value) {
		ConfigNode childNode = (ConfigNode)sceneNodes.get(childIndex);
		Object[] data = (Object[])sceneData.get(childNode);
		// The value is stored as given until a later "values" change resets it to 0.
		data[2] = value;
	}
}
