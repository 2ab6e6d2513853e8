/*
 * Registers a drop target on the given component so that drops carrying an object of the given
 * class, as a same-JVM object flavor, reach the subclass's dropData after canDrop approves the
 * drag.
 */
package app.ui2;

import java.awt.Component;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;

/**
 * DropTarget for easier handling of object data transfers.
 */
public abstract class ObjectDropTarget {
    private Component component;
    DataFlavor flavor;

    public ObjectDropTarget(Component component, Class objectClass) {
        this.component = component;
        flavor = null;
        try {
            // If the class cannot be resolved, flavor remains null.
            flavor = new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType + ";class=" + objectClass.getName());
        } catch (ClassNotFoundException ex) {
        }
        this.component.setDropTarget(new DropTarget(this.component, new DropListener(this)));
    }

    protected abstract boolean canDrop(DropTargetDragEvent event);

    protected abstract boolean dropData(Object data, Point location);
}
