/*
 * A Swing tree node that wraps a model section and, when built, creates one parameter value per
 * section parameter and one GroupObject child per entity. GroupObject children are tracked in a
 * sorted list and a name map, which addChild and removeChild update together with the project tree
 * model. Parameter values live in an insertion-ordered map, and iteration walks that map.
 * getPosition works out the 1-based sibling position lazily and writes it into the index
 * parameters. Registered Refreshable listeners get refresh on label or position changes and reset
 * after saves or parameter resets.
 */
package app.address;

import app.config.ConfigApp;
import app.i18n.Messages;
import app.model.EntitySection;
import app.model.ModelLoader;
import app.model.Parameter;
import app.model.Section;
import com.jalrerio.knxview.config.model.params.ParameterBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.tree.DefaultMutableTreeNode;

public class ConfigNode extends DefaultMutableTreeNode implements Iterable
{
    /**
     * The wrapped section; name, key, loader, insertability and section index all read from it.
     */
    private Section data;
    private String label;
    /**
     * -1 means not computed yet; getPosition fills it in and resetPosition clears it again.
     */
    private int position = -1;
    /**
     * A TreeMap, so values() walks the children in name order, which findChildrenByPrefix
     * inherits.
     */
    private Map childrenByName = new TreeMap();
    /**
     * Must stay sorted, because addChild binary-searches it and uses the found index as the
     * insertion index in the tree model.
     */
    private List sortedChildren = new ArrayList();
    /**
     * Keyed by parameter id in the order the section lists them; a duplicate id replaces the
     * earlier value but keeps its slot.
     */
    private Map params = new LinkedHashMap(0);
    private List listeners = new ArrayList(0);
    private VariableStore variables;

    public ConfigNode(Section section)
    {
        data = section;
        String id = section.getId();
        // The section id is used as the message key, falling back to the section type when the
        // section has no id.
        label = Messages.getString(id != null ? id : section.getType());
        variables = new VariableStore(this);

        ModelLoader loader = section.getLoader();
        for (Iterator it = section.getParameters().iterator(); it.hasNext();) {
            Parameter def = (Parameter) it.next();
            ParameterBase param = loader.createValue(this, def);

            params.put(param.getId(), param);
        }

        for (Iterator it = section.getEntities().iterator(); it.hasNext();) {
            EntitySection child = (EntitySection) it.next();
            // Each entity goes through addChild, so it is placed in sorted order and registered by
            // name.
            addChild(new GroupObject(child));
        }
    }

    public final String getName()
    {
        return data.getId();
    }

    public final String getKey()
    {
        return data.getType();
    }

    public final ModelLoader getLoader()
    {
        return data.getLoader();
    }

    public final Map getChildrenByName()
    {
        return childrenByName;
    }

    public final GroupObject findChild(String id)
    {
        return (GroupObject) childrenByName.get(id);
    }

    /**
     * Scans every named child, so the cost grows with the child count; an empty prefix matches
     * every child.
     */
    public final List findChildrenByPrefix(String prefix)
    {
        List list = new ArrayList();

        for (Iterator it = childrenByName.values().iterator(); it.hasNext();) {
            GroupObject node = (GroupObject) it.next();
            if (node.getName().startsWith(prefix)) {
                list.add(node);
            }
        }

        return list;
    }

    /**
     * Children sharing a key collapse to the last one in child order, because a later put replaces
     * the earlier value.
     */
    public final Map<String, ConfigNode> getChildrenByKey()
    {
        Map<String, ConfigNode> map = new LinkedHashMap<String, ConfigNode>();

        for (Enumeration it = children(); it.hasMoreElements();) {
            ConfigNode child = (ConfigNode) it.nextElement();
            map.put(child.getKey(), child);
        }

        return map;
    }

    /**
     * Returns the 1-based position among the siblings, computed lazily.
     */
    public final int getPosition()
    {
        // Computed only while attached; a node with no parent keeps returning -1. Example: a child
        // at sibling index 2 gets position 3, instanceIndex 3 and internalIndex 2.
        if (position == -1 && parent != null) {
            position = parent.getIndex(this) + 1;
            // setParamValue ignores unknown ids, so these are written only when the section
            // defines them.
            setParamValue("instanceIndex", Integer.valueOf(position));
            setParamValue("internalIndex", Integer.valueOf(position - 1));
        }

        return position;
    }

    public final String getLabel()
    {
        return label;
    }

    public final void setLabel(String label)
    {
        this.label = label;

        // The tree model redraws this node before the listeners are told.
        ProjectTree model = ConfigApp.getInstance().getProjectModel();
        model.getTreeModel().nodeChanged(this);
        fireChanged();
    }

    public final Section getChildSection()
    {
        // Returns the child section of the wrapped section, not the section itself.
        return data.getChildSection();
    }

    public final void resetPosition()
    {
        // The cached position would otherwise stay stale after siblings move; the next getPosition
        // recomputes it from the current sibling index.
        position = -1;
        fireChanged();
    }

    protected final void fireChanged()
    {
        for (Iterator it = listeners.iterator(); it.hasNext();) {
            ((Refreshable) it.next()).refresh();
        }
    }

    public final void fireSaved()
    {
        for (Iterator it = listeners.iterator(); it.hasNext();) {
            ((Refreshable) it.next()).reset();
        }
    }

    public final boolean isInsertable()
    {
        return data.isInsertable();
    }

    public final int getSectionIndex()
    {
        return data.getIndex();
    }

    public final int getParamCount()
    {
        return params.size();
    }

    public final ParameterBase getParam(String id)
    {
        return (ParameterBase) params.get(id);
    }

    public final Object getParamValue(String id)
    {
        ParameterBase param = (ParameterBase) params.get(id);
        if (param == null) {
            return null;
        } else {
            return param.getValue();
        }
    }

    public final void setParamValue(String id, Object value)
    {
        ParameterBase param = (ParameterBase) params.get(id);
        if (param != null) {
            param.setValue(value);
        }
    }

    public Iterator iterator()
    {
        return params.values().iterator();
    }

    public final void addListener(Refreshable listener)
    {
        listeners.add(listener);
    }

    public final void removeListener(Refreshable listener)
    {
        listeners.remove(listener);
    }

    public final void addVariableListener(String name, ParameterBase param, String key)
    {
        variables.addListener(name, param, key);
    }

    public final void fireVariableChange(String name)
    {
        variables.fireChange(name);
    }

    public final void addChild(GroupObject child)
    {
        // An equal child already in the list gives a non-negative index, so the call does nothing
        // and duplicates are dropped. Example: a result of -3 means insertion point 2.
        int index = Collections.binarySearch(sortedChildren, child);
        if (index < 0) {
            index = -(index + 1);

            sortedChildren.add(index, child);
            childrenByName.put(child.getName(), child);

            ProjectTree model = ConfigApp.getInstance().getProjectModel();
            // The same index goes to the tree model, so tree order follows the sorted order.
            model.insertNode(this, child, index);
        }
    }

    /**
     * Restores every parameter to its model value and drops the links of the group objects, so no
     * earlier values survive a re-read.
     */
    public final void resetParams()
    {
        // Only the sorted GroupObject children have their links dropped; listeners are reset last.
        for (Iterator it = params.values().iterator(); it.hasNext();) {
            ((ParameterBase) it.next()).notifyVariableChange(this, null, "value");
        }
        for (Iterator it = sortedChildren.iterator(); it.hasNext();) {
            ((GroupObject) it.next()).dropLinks();
        }
        fireSaved();
    }

    public final void removeChild(ConfigNode child)
    {
        // Only GroupObject children are kept in the sorted list and name map; any other child
        // skips this bookkeeping but is still removed from the tree model.
        if (child instanceof GroupObject) {
            sortedChildren.remove(child);

            // Checking the value first stops the call from removing a different child that shares
            // the name.
            if (childrenByName.containsValue(child)) {
                childrenByName.remove(child.getName());
            }
        }

        ProjectTree model = ConfigApp.getInstance().getProjectModel();
        model.removeSection(child);
    }

    /**
     * Not final, so subclasses may drop their own links and then recurse.
     */
    public void dropLinks()
    {
        for (Enumeration it = children(); it.hasMoreElements();) {
            ConfigNode node = (ConfigNode) it.nextElement();
            node.dropLinks();
        }
    }

    public final void removeChildren()
    {
        // DefaultMutableTreeNode creates children only with the first child, so a leaf does
        // nothing here.
        if (children != null) {
            // Removal goes through the tree model, so the loop walks a copy rather than the live
            // list.
            Object nodes[] = children.toArray();
            int nodeCount = nodes.length;

            for (int i = 0; i < nodeCount; i++) {
                ConfigNode node = (ConfigNode) nodes[i];
                removeChild(node);
            }
        }
    }

    @Override
    public String toString()
    {
        // Only insertable sections that have a parent get a position prefix, such as "[2]
        // Kitchen". Rendering this way also triggers the lazy position computation.
        if (!(parent == null || !data.isInsertable())) {
            return "[" + getPosition() + "] " + label;
        } else {
            return label;
        }
    }
}
