/*
 * Stores named values, each with its own set of listeners. Setting a value or firing a change
 * notifies every listener whose node is still in the tree, then calls fireSaved once for each node
 * reached. Slots are created on demand, either by setValue or by addListener.
 */
package app.address;

import app.config.ConfigApp;
import com.jalrerio.knxview.config.model.params.ParameterBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class VariableStore
{
    private ConfigNode ownerNode;
    /**
     * Maps each variable name to its VariableSlot.
     */
    private Map slots;

    public VariableStore(ConfigNode ownerNode)
    {
        this.ownerNode = ownerNode;
        this.slots = new HashMap();
    }

    public final Object getValue(String name)
    {
        VariableSlot slot = (VariableSlot)this.slots.get(name);
        if (slot == null) {
            return null;
        }
        return slot.value;
    }

    public final void setValue(String name, Object value)
    {
        VariableSlot slot = getOrCreateSlot(name);
        slot.value = value;
        notifyListeners(name, slot);
    }

    /**
     * Used for values changed in place, such as the derived lists; without a slot there is no one
     * to notify.
     */
    public final void fireChange(String name)
    {
        VariableSlot slot = (VariableSlot)this.slots.get(name);
        if (slot != null)
            notifyListeners(name, slot);
    }

    private VariableSlot getOrCreateSlot(String name)
    {
        VariableSlot slot = (VariableSlot)this.slots.get(name);
        if (slot == null) {
            slot = new VariableSlot();
            this.slots.put(name, slot);
        }
        return slot;
    }

    private void notifyListeners(String variableName, VariableSlot slot)
    {
        // The tree root comes from the application instance, not from this store's owner node.
        ConfigNode root = ConfigApp.getInstance().getProjectModel().getProjectNode();
        if (slot.listeners != null) {
            // Iterates over a copy, because stale listeners are removed from the slot's set during
            // the loop.
            List listeners = new ArrayList(slot.listeners);
            // An insertion-ordered set, so a node with several listeners gets fireSaved only once,
            // in the order the nodes were first notified.
            Set changedNodes = new LinkedHashSet();

            for (Object obj : listeners) {
                ValueKey listener = (ValueKey)obj;
                ConfigNode node = listener.param.getNode();
                // drop listeners whose node is no longer part of the tree (a node's own store
                // keeps them, since its node has no parent yet while it is being built)
                if ((node != root) && (node != this.ownerNode) &&
                        (node.getParent() == null) && (!(node instanceof GroupObject))) {
                    slot.listeners.remove(listener);
                }
                else
                {
                    listener.param.notifyVariableChange(this.ownerNode, variableName, listener.name);
                    changedNodes.add(node);
                }
            }
            for (Object changed : changedNodes)
                ((ConfigNode)changed).fireSaved();
        }
    }

    public final void addListener(String variableName, ParameterBase param, String paramName)
    {
        VariableSlot slot = getOrCreateSlot(variableName);
        if (slot.listeners == null) {
            slot.listeners = new LinkedHashSet();
        }
        // A listener is identified by the parameter name and the parameter.
        slot.listeners.add(new ValueKey(paramName, param));
    }

    /**
     * Drops the values and the listeners together.
     */
    public final void clear()
    {
        this.slots.clear();
    }
}
