/*
 * Shows the parameters of one configuration node as a form: a bold title with the node's icon and
 * text above a scrollable panel. setNode moves the panel's listener registration from the old node
 * to the new one, then calls refresh and reset. refresh updates only the title. reset hides the
 * title when there is no node and rebuilds the form from the node's visible parameters with a
 * JGoodies form builder. Each parameter's UI kind picks how its component is laid out.
 */
package app.ui;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.Sizes;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import app.address.ConfigNode;
import app.address.Refreshable;
import com.jalrerio.knxview.config.model.params.AreaUI;
import com.jalrerio.knxview.config.model.params.ParameterBase;
import com.jalrerio.knxview.config.model.params.ParameterUI;

public final class ParameterEditorPanel extends JPanel implements Refreshable
{
    //== Instance fields.

    private JLabel label;
    private JPanel panel;
    private JScrollPane scrollPane;
    private ConfigNode node;
    
    //== Constructors.

    public ParameterEditorPanel()
    {
        setLayout(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        
        label = new JLabel();
        label.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        label.setFont(label.getFont().deriveFont(Font.BOLD));
        label.setOpaque(true);
        // The title gets a lighter shade of the panel's background as read at construction.
        label.setBackground(getBackground().brighter());
        label.setVisible(false);
        
        add(label, BorderLayout.NORTH);

        panel = new JPanel();
        panel.setBorder(BorderFactory.createEmptyBorder(5, 10, 10, 10));
        
        scrollPane = new JScrollPane(panel);
        scrollPane.setBorder(BorderFactory.createEmptyBorder());
        scrollPane.setViewportBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
        
        add(scrollPane, BorderLayout.CENTER);
    }

    //== Private methods.
    
    private static String labelText
        (ParameterUI editor)
    {
        // A missing label becomes an empty string; otherwise a colon is appended, so Speed becomes
        // Speed:.
        String text = editor.getLabel();
        return 
            (text == null) ? "" : (text + ':');
    }
    
    //== Public methods.

    public final void refresh()
    {
        // Only the title changes here; the form itself is rebuilt by reset.
        label.setIcon(
            (node == null) ? null : Icons.sectionIcon(node)
            );
        
        label.setText(
            (node == null) ? "" : node.toString()
            );
    }
    
    public final void reset()
    {
        //-- Set visibility of title label.

        label.setVisible(node != null);
        
        //-- Clear old components.
        
        panel.removeAll();
        
        //-- Fill in the form.
        
        if ((node != null) && (node.getParamCount() != 0))
        {
            //-- Set up the form.

            FormLayout layout =
                new FormLayout("right:max(pref;100dlu), 5dlu, max(min;100dlu), 0dlu:grow", "");

            // The columns are a right-aligned label column at least 100dlu wide, a 5dlu gap, a
            // component column at least 100dlu wide, and a filler column that takes extra width.
            // Rows are appended as the form grows.
            DefaultFormBuilder builder = new DefaultFormBuilder(layout, panel);
            builder.setLineGapSize(Sizes.dluY(2));
            
            // The node is iterated as its parameters; hidden ones are skipped and never added.
            for (ParameterBase param : (Iterable<ParameterBase>) node)
            {
                //-- Skip invisible parameters.
            
                if (! param.isVisible())
                {
                    continue;
                }
                
                //-- Append components for current parameter.
                
                ParameterUI editor = param.getUI();
                
                // No case covers other kinds, so such a parameter adds no component but still
                // reaches the AreaUI commit below.
                switch (editor.getKind())
                {
                    // This kind adds a section break: a paragraph gap unless this is the first
                    // row, then a titled separator and a line gap when the label is not null.
                    case 0:
                    {
                        //-- Is this not the very first component?
                        
                        if (builder.getRow() != 1)
                        {
                            // Reached only past the first row, so the form never starts with a
                            // gap.
                            builder.appendParagraphGapRow();
                            builder.nextLine();
                        }

                        //-- Append header.

                        String text = editor.getLabel();
                        if (text != null)
                        {
                            builder.appendSeparator(text);
                            
                            builder.nextLine();
                            builder.appendRow(builder.getLineGapSpec());
                            builder.nextLine();
                        }

                        break;
                    }
                    
                    // The component spans one column, so it keeps the component column's width.
                    case 1:
                    {
                        //-- Label and component spanning one column.

                        builder.append(labelText(editor), editor.getComponent(), 1);
                        
                        builder.nextLine();

                        break;
                    }
                    
                    // The component spans two columns and so also takes the growing filler column,
                    // widening with the panel.
                    case 2:
                    {
                        //-- Label and component spanning two columns.

                        builder.append(labelText(editor), editor.getComponent(), 2);
                    
                        builder.nextLine();

                        break;
                    }

                    // Full-width growing component: a line gap unless this is the first row, then
                    // a row that can grow vertically, with the component spanning all four
                    // columns.
                    case 3:
                    {
                        //-- Is this not the very first component?
                        
                        if (builder.getRow() != 1)
                        {
                            builder.appendRow(builder.getLineGapSpec());
                            builder.nextLine();
                        }

                        //-- Allow next line to grow.
                            
                        builder.appendRow("fill:pref:grow");

                        //-- Append text area.

                        builder.append(editor.getComponent(), 4);

                        builder.nextLine();

                        break;
                    }
                }

                //-- Commit any changes made to the component.
                
                if (editor instanceof AreaUI)
                {
                    ((AreaUI) editor).commitValue();
                }
            }
        }

        //-- Repaint UI.
        
        scrollPane.revalidate();
        // Revalidating lays out the replaced form, including the empty one left when the node is
        // null or has no parameters.
        scrollPane.repaint();
    }

    public final void setNode
        (ConfigNode value)
    {
        //-- Update parameter set to which the UI is bound.
        
        if (node != null)
        {
            node.removeListener(this);
        }
        
        node = value;
        
        if (node != null)
        {
            node.addListener(this);
        }

        //-- (Re)generate the UI.
        
        refresh();
        reset();
    }
}
