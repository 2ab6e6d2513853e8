/*
 * Backs a combo box with a parameter. The option list comes from the parameter, and the selected
 * item is read from and written straight to the parameter's value. The model listens to the
 * parameter so that value changes refresh the shown selection.
 */
package app.ui;

import java.util.Collections;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

import com.jalrerio.knxview.config.model.params.ParameterBase;
import com.jalrerio.knxview.config.model.params.ParameterListener;

public final class ParameterComboModel extends AbstractListModel 
    implements ParameterListener, ComboBoxModel
{
    private ParameterBase parameter;
    private List options;
    
    public ParameterComboModel()
    {
        // Starting with no parameter sets options to an empty list, so getSize works before any
        // parameter is attached.
        setParameter(null);
    }

    //== Setters & getters.

    public final void setParameter
        (ParameterBase parameter)
    {
        //-- Unlisten previous.
        
        if (this.parameter != null)
        {
            // Detaching from the old parameter first keeps its later changes from firing events on
            // this model.
            this.parameter.removeListener(this);
        }
        
        //-- Set, listen.
        
        this.parameter = parameter;

        if (this.parameter != null)
        {
            this.parameter.addListener(this);
        }

        //-- Set options.

        setOptions((parameter == null) ? null : parameter.getOptions());
    }
    
    public final int getSize()
    {
        return options.size();
    }
    
    public final Object getElementAt
        (int index)
    {
        return options.get(index);
    }
    
    public final Object getSelectedItem()
    {
        return (parameter == null) ? null : parameter.getValue();
    }
    
    public final void setSelectedItem
        (Object value)
    {
        parameter.setValue(value);
    }

    //== Interface.
    
    public final void onValueChanged
        (Object value)
    {
        // Indexes -1 and -1 mark a change of the selected item, not of the list entries.
        fireContentsChanged(this, -1, -1);
    }

    public final void onReadOnlyChanged
        (boolean readOnly)
    {
    }

    public final void setOptions
        (List options)
    {
        this.options = (options == null) ? Collections.emptyList() : options;

        fireContentsChanged(this, -1, -1);
    }
}
