/*
 * Base for Swing actions whose properties are configured from a key by ActionBinder; the second
 * constructor adds an explicit small icon afterwards.
 */
package app.ui;

import javax.swing.AbstractAction;
import javax.swing.Icon;

import app.binding.ActionBinder;

abstract class BoundAction extends AbstractAction 
{
    //== Constructors.

    BoundAction
        (MainWindow owner, String actionKey)
    {
        ActionBinder.bind(this, actionKey);
    }

    BoundAction
        (MainWindow owner, String actionKey, Icon icon)
    {
        this(owner, actionKey);
                
        putValue(BoundAction.SMALL_ICON, icon);
    }
}
