/*
 * Help panel that shows HTML help text for the selected configuration node on a pale yellow
 * background. On the first request it loads a help lookup, then looks up text by the node's key.
 * It shows a fallback message when no text exists, and clears the pane for a null node.
 */
package app.ui;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.StyleSheet;

import app.address.ConfigNode;
import app.binding.ActionBinder;
import app.help.HelpManager;

/**
 * Panel for displaying help
 */
public final class HelpPanel extends JPanel {

    private static final Color BACKGROUND_COLOR = new Color(255, 255, 225);
    private JEditorPane editor;
    private HelpManager helpLookup;

    /** Default constructor creates HTML panel and prepares styles */
    public HelpPanel() {
        setLayout(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        setBackground(BACKGROUND_COLOR);

        // Prepare HTML editor
        JEditorPane editor = ActionBinder.createHtmlPane(null);
        // The cast holds only while the pane created by ActionBinder uses HTML content; the style
        // rules below need its stylesheet.
        HTMLDocument document = (HTMLDocument) editor.getDocument();
        StyleSheet stylesheet = document.getStyleSheet();
        // Removes the default list spacing so definition-list help entries sit tightly under the
        // top edge.
        stylesheet.addRule("dl { margin: 0; padding: 0; }");
        stylesheet.addRule("dt { font-weight: bold; }");

        this.editor = editor;
        add(editor, BorderLayout.NORTH);
    }

    /** Display help for given node */
    public final void showHelpFor(ConfigNode node) {
        // Help is loaded only once, on the first display request, so building the panel costs
        // nothing.
        if (helpLookup == null) {
            helpLookup = new HelpManager();
            helpLookup.loadHelp();
        }
        String text;
        // A null node clears the pane rather than leaving the previous node's help visible.
        if (node == null) {
            text = "";
        } else {
            String key = node.getKey();
            text = helpLookup.getHelp(key);
            // For a key with no entry, a plain note naming the key is shown.
            if (text == null) {
                text = "No help for: " + key;
            }
        }
        editor.setText(text);
    }
}
