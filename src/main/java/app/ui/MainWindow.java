/*
 * Builds the main editor window: a project tree above an address tree on the left, and a parameter
 * editor over a collapsible help pane on the right, plus menus, a toolbar, key bindings and drag
 * and drop between the trees. The constructor creates listener and action objects, most of which
 * receive this window and call back into its package-private methods such as moveNodeUp, copyNode,
 * importAddresses or uploadProject, which then change the ConfigApp models. The trees have no
 * models until loadModels attaches them. Shared state is the current file, the selected node and
 * copyBuffer, which carries one copied page section from copyNode to pasteNode.
 */
package app.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.InputMap;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.border.EtchedBorder;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import app.address.AddressNode;
import app.address.AddressTree;
import app.address.AddressLevel;
import app.address.ConfigNode;
import app.address.GroupObject;
import app.address.ProjectTree;
import app.binding.ActionBinder;
import app.config.AppConfig;
import app.config.ConfigApp;
import app.config.StringPair;
import app.dialog.AboutDialog;
import app.dialog.AddressDialog;
import app.dialog.HttpDialog;
import app.dialog.InstallLoginDialog;
import app.dialog.PhysicalAddressDialog;
import app.dialog.ResourceMonitorDialog;
import app.i18n.Messages;
import app.lang.Language;
import app.model.Section;
import app.xml.ProjectConfigExporter;
import app.xml.ProjectImporter;
import installer.ErrorMessages;

public final class MainWindow extends MainFrame {

    /**
     * Project whose models the trees display and whose save, import and device operations the
     * handlers below call.
     */
    ConfigApp project;
    /**
     * Left-hand trees: projectTree shows the project model and addressTree the address list, both
     * set in loadModels.
     */
    ExpandableTree projectTree, addressTree;
    AboutDialog aboutDialog;
    ParameterEditorPanel detailPanel;
    CollapsibleSplitPane detailSplitPane;
    /**
     * Node last passed to setSelectedNode, which also shows it in the parameter editor and help
     * panel.
     */
    ConfigNode selectedNode;
    private HelpPanel helpPanel;
    /**
     * File last loaded or saved; null means none yet, so saveProject asks for a target and the
     * title shows no file name.
     */
    File file;
    /**
     * At most one copied page section: its key plus the serialized text written by copyNode, read
     * by updateProjectActions and pasteNode, and emptied by loadModels.
     */
    StringPair copyBuffer;
    ResourceMonitorDialog resourceMonitorDialog;

    private TreeSelectionListener projectSelectionListener;
    private TreeSelectionListener addressSelectionListener;
    /**
     * Attached in loadModels to the models of both trees.
     */
    private TreeModelListener treeModelListener;
    private ActionListener menuItemListener;

    private Action newFileAction;
    private Action openFileAction;
    private Action saveFileAction;
    private Action saveAsFileAction;
    private Action exitAction;
    private Action resourceMonitorAction;

    private Action optionsLevel2Action;
    private Action optionsLevel3Action;
    private Action languageAction;

    private Action aboutAction;
    private Action showHelpAction;

    /**
     * Actions shared between the tree key bindings and the popup menus; for the project tree their
     * enabled state is set by updateProjectActions.
     */
    Action deleteProjectNodeAction, createAddressAction, deleteAddressAction, editAddressAction, expandProjectTreeAction,
            expandAddressTreeAction, collapseProjectTreeAction, collapseAddressTreeAction;

    Action moveNodeDownAction, moveNodeUpAction, copyNodeAction, pasteNodeAction, addChildAction;

    /**
     * Builds the whole window but leaves both trees without models. Actions are created first
     * because the key bindings, popup menus, menu bar and the initial state of the help pane all
     * read them.
     */
    public MainWindow(ConfigApp project) {
        super();

        menuItemListener = new MenuActionListener(this);
        projectSelectionListener = new ProjectTreeSelectionHandler(this);
        addressSelectionListener = new AddressTreeSelectionHandler(this);
        treeModelListener = new TreeModelExpander(this);

        // File, project, options and help actions receive message keys, while the node actions
        // below receive text already looked up through Messages.
        newFileAction = new NewProjectAction(this, "menu.file.new", Icons.newIcon);
        openFileAction = new OpenProjectAction(this, "menu.file.open", Icons.openIcon);
        saveFileAction = new SaveProjectAction(this, "menu.file.save", Icons.saveIcon);

        saveAsFileAction = new SaveProjectAsAction(this, "menu.file.save_as", Icons.saveIcon);
        exitAction = new ExitAction(this, "menu.file.exit");
        resourceMonitorAction = new ShowResourceMonitorAction(this, "menu.project.resourcemon");

        optionsLevel2Action = new TwoLevelAddressesAction(this, "menu.config.options.levels.2");
        optionsLevel3Action = new ThreeLevelAddressesAction(this, "menu.config.options.levels.3");
        languageAction = new ChooseLanguageAction(this, "menu.config.language");
        aboutAction = new ShowAboutAction(this, "menu.help.about");
        showHelpAction = new ShowHelpAction(this, "menu.help.show");

        moveNodeUpAction = new MoveNodeUpAction(this, Messages.getString("action.up"), Icons.upIcon);
        moveNodeDownAction = new MoveNodeDownAction(this, Messages.getString("action.down"), Icons.downIcon);
        copyNodeAction = new CopyNodeAction(this, Messages.getString("action.copy"), Icons.copyIcon);
        pasteNodeAction = new PasteNodeAction(this, Messages.getString("action.paste"), Icons.pasteIcon);
        addChildAction = new AddChildAction(this);
        createAddressAction = new AddNodeAction(this);
        deleteProjectNodeAction = new DeleteProjectNodeAction(this, Messages.getString("action.delete"), Icons.deleteIcon);
        deleteAddressAction = new DeleteAddressAction(this, Messages.getString("action.delete"), Icons.deleteIcon);
        editAddressAction = new EditAddressAction(this, Messages.getString("action.edit"));

        this.project = project;
        // Delete removes a node in either tree, Enter edits an address, and Ctrl with Up, Down, C
        // or V moves, copies or pastes project nodes.
        KeyStroke enterKey = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
        KeyStroke deleteKey = KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0);
        KeyStroke keyUp = KeyStroke.getKeyStroke(KeyEvent.VK_UP, KeyEvent.CTRL_DOWN_MASK);
        KeyStroke keyDown = KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, KeyEvent.CTRL_DOWN_MASK);
        KeyStroke keyCopy = KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_DOWN_MASK);
        KeyStroke keyPaste = KeyStroke.getKeyStroke(KeyEvent.VK_V, KeyEvent.CTRL_DOWN_MASK);
        projectTree = new ExpandableTree();
        projectTree.addTreeSelectionListener(projectSelectionListener);
        // Bindings go into the tree's focused input map, so they fire only while the project tree
        // has keyboard focus.
        InputMap inputMap = projectTree.getInputMap();
        ActionMap actionMap = projectTree.getActionMap();
        inputMap.put(deleteKey, "deleteProjectNode");
        inputMap.put(keyUp, "moveNodeUp");
        inputMap.put(keyDown, "moveNodeDown");
        inputMap.put(keyCopy, "copyNode");
        inputMap.put(keyPaste, "pasteNode");
        actionMap.put("deleteProjectNode", deleteProjectNodeAction);
        actionMap.put("moveNodeUp", moveNodeUpAction);
        actionMap.put("moveNodeDown", moveNodeDownAction);
        actionMap.put("copyNode", copyNodeAction);
        actionMap.put("pasteNode", pasteNodeAction);
        // Accelerators let menu items built from these actions display their shortcut; the keys
        // themselves act through the input map above.
        moveNodeUpAction.putValue(Action.ACCELERATOR_KEY, keyUp);
        moveNodeDownAction.putValue(Action.ACCELERATOR_KEY, keyDown);
        copyNodeAction.putValue(Action.ACCELERATOR_KEY, keyCopy);
        pasteNodeAction.putValue(Action.ACCELERATOR_KEY, keyPaste);

        projectTree.addMouseListener(new ProjectTreeMouseHandler(this));

        // The argument selects expanding (true) or collapsing (false); both actions appear at the
        // end of every project popup.
        expandProjectTreeAction = projectTree.createExpandAction(true);
        collapseProjectTreeAction = projectTree.createExpandAction(false);

        addressTree = new ExpandableTree();
        addressTree.addTreeSelectionListener(addressSelectionListener);
        // The address tree binds only Delete and Enter; move, copy and paste keys exist only on
        // the project tree.
        inputMap = addressTree.getInputMap();
        inputMap.put(deleteKey, "deleteAddress");
        inputMap.put(enterKey, "editAddress");
        actionMap = addressTree.getActionMap();
        actionMap.put("deleteAddress", deleteAddressAction);
        actionMap.put("editAddress", editAddressAction);
        addressTree.addMouseListener(new AddressTreeMouseHandler(this));

        expandAddressTreeAction = addressTree.createExpandAction(true);
        collapseAddressTreeAction = addressTree.createExpandAction(false);

        // The project tree exports GroupObject data and its drop handler accepts AddressNode data;
        // the address tree does the reverse, so items are dragged across between the two trees.
        projectTree.setDragEnabled(true);
        projectTree.setTransferHandler(new GroupSelectionProvider(this, GroupObject.class));

        addressTree.setDragEnabled(true);
        addressTree.setTransferHandler(new AddressSelectionProvider(this, AddressNode.class));

        // The drop handlers receive the tree in their constructors; no reference to them is kept
        // here.
        new ProjectTreeDropHandler(this, projectTree, AddressNode.class);
        new AddressTreeDropHandler(this, addressTree, GroupObject.class);

        copyBuffer = new StringPair();

        JScrollPane projectScrollPane = new JScrollPane(projectTree);
        projectScrollPane.setBorder(BorderFactory.createEmptyBorder());
        // Preferred sizes give the project tree 260 pixels and the address tree 200 pixels of
        // starting width.
        projectScrollPane.setPreferredSize(new Dimension(260, 200));

        JScrollPane addressScrollPane = new JScrollPane(addressTree);
        addressScrollPane.setBorder(BorderFactory.createEmptyBorder());
        addressScrollPane.setPreferredSize(new Dimension(200, 200));

        JSplitPane treeSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, projectScrollPane, addressScrollPane);
        treeSplitPane.setBorder(BorderFactory.createEmptyBorder());
        // A resize weight of 1.0 gives all extra height to the project tree when the window grows,
        // leaving the address tree's height unchanged.
        treeSplitPane.setResizeWeight(1.0);

        detailPanel = new ParameterEditorPanel();
        helpPanel = new HelpPanel();

        JScrollPane helpScrollPane = new JScrollPane(helpPanel);
        helpScrollPane.setBorder(BorderFactory.createEmptyBorder());
        // In a vertical split only the 100 pixel height matters; it sets the starting height of
        // the help pane.
        helpScrollPane.setPreferredSize(new Dimension(0, 100));

        detailSplitPane = new CollapsibleSplitPane(JSplitPane.VERTICAL_SPLIT, detailPanel, helpScrollPane);
        detailSplitPane.setBorder(BorderFactory.createEmptyBorder());
        detailSplitPane.setResizeWeight(1.0);
        // The help pane below the parameter editor starts as the kept Show help setting says.
        detailSplitPane.setBottomVisible(Boolean.TRUE.equals(showHelpAction.getValue(Action.SELECTED_KEY)));

        JSplitPane mainSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, treeSplitPane, detailSplitPane);
        mainSplitPane.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));

        // The tree column and the editor column sit side by side in the center of the frame.
        getContentPane().add(mainSplitPane, BorderLayout.CENTER);

        buildMenuBar();

        // position the window
        Dimension screenSize;
        Insets screenInsets;

        // The usable area is the screen minus its insets, such as a taskbar; the default window
        // size is that area capped at 1024 by 755.
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        screenSize = toolkit.getScreenSize();
        screenInsets = toolkit.getScreenInsets(getGraphicsConfiguration());
        screenSize.width -= screenInsets.left + screenInsets.right;
        screenSize.height -= screenInsets.top + screenInsets.bottom;

        int i_width = Math.min(screenSize.width, 1024);
        int i_height = Math.min(screenSize.height, 755);

        // A stored geometry of the form WIDTHxHEIGHT overrides the default without capping:
        // "800x600" has the separator at 3 and gives 800 by 600. "800x" fails the length check and
        // keeps both defaults, while "800xabc" sets the width to 800 and keeps the default height,
        // because the width is parsed before the height fails.
        String geometry = AppConfig.geometry;
        int separator;
        if (geometry != null && (separator = geometry.indexOf('x')) != -1 && (separator + 1) < geometry.length()) {
            try {
                i_width = Integer.parseInt(geometry.substring(0, separator));
                i_height = Integer.parseInt(geometry.substring(separator + 1, geometry.length()));
            } catch (NumberFormatException eb) {
                // ignore
            }
        }
        // Centers the window in the usable area: with 1920 by 1040 usable, a zero top inset and a
        // 1024 by 755 window, x is 448 and y is 142, with the half pixel dropped by integer
        // division. A window larger than the area gets a negative offset.
        int xPos = screenInsets.left + (screenSize.width - i_width) / 2;
        int yPos = screenInsets.top + (screenSize.height - i_height) / 2;

        setSize(i_width, i_height);
        setLocation(xPos, yPos);
    }

    /**
     * Attaches the project's current models to both trees and resets per-project state: no current
     * file, level radio items matching the address list, a collapsed project tree with the project
     * node selected, and an empty copy buffer.
     */
    public final void loadModels() {
        setCurrentFile(null);
        updateLevelActions();

        ProjectTree pm = project.getProjectModel();
        AddressTree al = project.getAddressList();

        DefaultTreeModel pmodel = pm.getTreeModel();
        DefaultTreeModel amodel = al.getTreeModel();

        pmodel.addTreeModelListener(treeModelListener);
        amodel.addTreeModelListener(treeModelListener);

        projectTree.setModel(pmodel);
        addressTree.setModel(amodel);

        projectTree.setAllExpanded(false);
        projectTree.setSelectionPath(new TreePath(pm.getProjectNode()));

        copyBuffer.clear();
    }

    /**
     * Title is the window title alone when the file is null, otherwise the title, " - " and the
     * file path, such as "... - plant.prj".
     */
    public final void setCurrentFile(File _file) {
        file = _file;

        setTitle(Messages.getString("mainWindow.title") + (file == null ? "" : (" - " + file)));
    }

    /**
     * Runs on window close through WindowCloseAdapter; only a yes answer ends the process with
     * status 0, and nothing is saved here.
     */
    @Override
    protected final void exit() {
        if (Dialogs.confirmYesNo(this, Messages.getString("mainWindow.exit.confirm")))
            System.exit(0);
    }

    /**
     * The two level radio items mirror the address list depth: two levels selects the two-level
     * item, any other count, such as 3, selects the three-level item.
     */
    final void updateLevelActions() {
        boolean isLevel2 = project.getAddressList().getLevels() == 2;
        optionsLevel2Action.putValue(Action.SELECTED_KEY, isLevel2);
        optionsLevel3Action.putValue(Action.SELECTED_KEY, !isLevel2);
    }

    /**
     * A return code of 200 (HTTP OK) shows the message stored under rootMessage plus ".success",
     * so "upload.project" would look up "upload.project.success"; any other code gets a localized
     * error built from the same root and the code.
     */
    public final void showResult(String rootMessage, int returnCode) {
        if (returnCode == 200)
            Dialogs.showInfo(this, Messages.getString(rootMessage + ".success"));
        else
            Dialogs.showError(this, ErrorMessages.localizedError(rootMessage, returnCode));
    }

    /**
     * Menu entries mix Action-based items with items from createMenuItem that all report to
     * menuItemListener. The toolbar repeats the new, open and save actions, so toolbar and menu
     * share enabled state.
     */
    private void buildMenuBar() {
        JMenuBar menuBar = new JMenuBar();

        JMenu menuFile = createMenu("menu.file");
        menuFile.add(newFileAction);
        menuFile.add(openFileAction);
        menuFile.addSeparator();
        menuFile.add(saveFileAction);
        menuFile.add(saveAsFileAction);
        menuFile.addSeparator();
        menuFile.add(exitAction);
        menuBar.add(menuFile);

        JMenu menuProject = createMenu("menu.project");
        menuProject.add(createMenuItem("menu.project.import_addresses"));
        menuProject.add(resourceMonitorAction);
        menuBar.add(menuProject);

        JMenu menuProgram = createMenu("menu.program");
        menuBar.add(menuProgram);
        menuProgram.add(createMenuItem("menu.program.program"));
        menuProgram.add(createMenuItem("menu.program.firmware"));
        menuProgram.addSeparator();
        menuProgram.add(createMenuItem("menu.program.physical_address"));
        menuProgram.add(createMenuItem("menu.program.install_login"));

        JMenu menuConfig = createMenu("menu.config");

        // The button group keeps the two level items exclusive; which one is selected comes from
        // SELECTED_KEY on their actions, set in updateLevelActions.
        ButtonGroup group = new ButtonGroup();
        JRadioButtonMenuItem item3v = new JRadioButtonMenuItem(optionsLevel3Action);
        JRadioButtonMenuItem item2v = new JRadioButtonMenuItem(optionsLevel2Action);
        group.add(item3v);
        group.add(item2v);

        JMenu options = createMenu("menu.config.options");
        options.add(item3v);
        options.add(item2v);
        menuConfig.add(options);
        menuConfig.add(languageAction);
        menuBar.add(menuConfig);

        JMenu menuHelp = createMenu("menu.help");
        // The check box follows SELECTED_KEY of showHelpAction, the same value that set the help
        // pane's initial visibility in the constructor.
        menuHelp.add(new JCheckBoxMenuItem(showHelpAction));
        menuHelp.add(aboutAction);
        menuBar.add(menuHelp);

        setJMenuBar(menuBar);

        // tool bar
        JToolBar toolBar = new JToolBar(Messages.getString("mainWindow.toolbar"));
        toolBar.add(newFileAction);
        toolBar.add(openFileAction);
        toolBar.add(saveFileAction);
        add(toolBar, BorderLayout.PAGE_START);

        // Toolbar buttons are not focusable, so clicking them leaves keyboard focus, and with it
        // the tree key bindings, on the tree.
        for (Component comp : toolBar.getComponents()) {
            comp.setFocusable(false);
        }
    }

    private static JMenu createMenu(String text) {
        JMenu menu = new JMenu();
        ActionBinder.bind(menu, text);
        return menu;
    }

    /**
     * Items without an action carry their message key as action command, so the shared
     * menuItemListener receives that key to tell them apart.
     */
    private JMenuItem createMenuItem(String text) {
        JMenuItem item = new JMenuItem();
        ActionBinder.bind(item, text);
        item.setActionCommand(text);
        item.addActionListener(menuItemListener);
        return item;
    }

    /**
     * Adds the node as a new section through the project model; the tree updates through its
     * model, not through this window.
     */
    public final void addNodeToProject(ConfigNode node) {
        project.getProjectModel().addSection(node);
    }

    /**
     * Opens the address dialog in create mode (true, while editAddress passes false). On
     * confirmation the node, the entered name and the value go to addGroup; cancelling leaves the
     * address list untouched.
     */
    public final void addAddress(AddressNode node) {
        AddressDialog dialog = new AddressDialog(this, node, true);
        dialog.showDialog();
        if (!dialog.isCancelled()) {
            AddressTree addresses = project.getAddressList();
            addresses.addGroup(node, dialog.getEnteredName(), dialog.getValue());
        }
    }

    /**
     * Keeps the field, the parameter editor and the help panel on the same node; a null node is
     * passed on unchanged.
     */
    public final void setSelectedNode(ConfigNode node) {
        selectedNode = node;
        detailPanel.setNode(node);
        helpPanel.showHelpFor(node);
    }

    /**
     * Picks the tree by node type and selects the node's full path, but does nothing while the
     * project is refreshing.
     */
    public final void selectInTree(ConfigNode node) {
        if (!project.isRefreshing()) {
            ExpandableTree tree = (node instanceof AddressNode) ? addressTree : projectTree;
            tree.setSelectionPath(new TreePath(node.getPath()));
        }
    }

    /**
     * Returns true only when a language was chosen and made current; cancelling yields null,
     * returns false and leaves the current language unchanged.
     */
    public static boolean chooseLanguage(final JFrame parent) {
        final Language lang = (Language) JOptionPane.showInputDialog(parent,
                "Seleccione idioma / Please select language:", "Idioma / language", JOptionPane.QUESTION_MESSAGE, null,
                Language.getAll(), Language.getCurrent());
        if (lang != null) {
            Language.setCurrent(lang);
            return true;
        }
        return false;
    }

    /**
     * Builds the popup in groups: add child, delete, move up and down, copy and paste, then expand
     * and collapse. A separator goes in only after a group that added something, so a null node
     * gives just the expand and collapse items.
     */
    JPopupMenu createProjectPopup(ConfigNode node) {
        // The children table can add or delete under the selected node without a new selection.
        updateProjectActions(node);
        JPopupMenu menu = new JPopupMenu();
        boolean empty = true;
        if (node != null) {
            Section template = node.getChildSection();
            if (template != null) {
                JMenuItem item = new JMenuItem(addChildAction);
                // Label is the "action.add" pattern filled with the child section's translated
                // name.
                item.setText(Messages.format("action.add", Messages.getString(template.getNameKey())));
                menu.add(item);
                empty = false;
            }
            // children of a page section cannot be deleted
            if (node.isInsertable()) {
                if (!((ConfigNode) node.getParent()).getKey().equals("sectionId.page")) {
                    menu.add(deleteProjectNodeAction);
                    empty = false;
                }
            }
            if (ProjectTree.isPlaceable(node)) {
                if (!empty) {
                    menu.addSeparator();
                }
                menu.add(moveNodeUpAction);
                menu.add(moveNodeDownAction);
                empty = false;
            }
            if (ProjectTree.isPageSection(node)) {
                if (!empty) {
                    menu.addSeparator();
                }
                menu.add(copyNodeAction);
                menu.add(pasteNodeAction);
                empty = false;
            }
        }
        if (!empty) {
            menu.addSeparator();
        }
        menu.add(expandProjectTreeAction);
        menu.add(collapseProjectTreeAction);
        return menu;
    }

    /**
     * Unlike the project popup, no enabled states are updated here. A level with a child level
     * offers creation, labeled from "menu.address.create." plus the child level's type name; only
     * levels with bits offer edit and delete.
     */
    JPopupMenu createAddressPopup(AddressNode node) {
        JPopupMenu menu = new JPopupMenu();
        boolean empty = true;
        if (node != null) {
            AddressLevel type = node.getAddressLevel();
            AddressLevel childType = type.getChildLevel();
            if (childType != null) {
                JMenuItem item = new JMenuItem(createAddressAction);
                item.setText(Messages.getString("menu.address.create." + childType.getTypeName()));
                menu.add(item);
                empty = false;
            }
            if (type.hasBits()) {
                // editing is the default action, shown in bold
                JMenuItem item = menu.add(editAddressAction);
                item.setFont(item.getFont().deriveFont(Font.BOLD));
                menu.add(deleteAddressAction);
                empty = false;
            }
        }
        if (!empty) {
            menu.addSeparator();
        }
        menu.add(expandAddressTreeAction);
        menu.add(collapseAddressTreeAction);
        return menu;
    }

    /**
     * Nodes whose level has no bits are ignored; on confirmation the node is renamed with the
     * entered name and value.
     */
    void editAddress(AddressNode node) {
        if (node.getAddressLevel().hasBits()) {
            AddressDialog dialog = new AddressDialog(this, node, false);
            dialog.showDialog();
            if (!dialog.isCancelled()) {
                node.rename(dialog.getEnteredName(), dialog.getValue());
            }
        }
    }

    /**
     * Offers only files with the "esf" extension and checks they exist. An empty address list is
     * always replaced; otherwise the user chooses, with Add preselected, and cancelling stops the
     * import. The level radio items are re-read only after a replace.
     */
    void importAddresses() {
        File importFile = Dialogs.chooseFile(this, JFileChooser.OPEN_DIALOG, "esf");
        if (importFile != null && Dialogs.validateFileExists(this, importFile)) {
            boolean replace = true;
            // with existing addresses the user chooses between adding and replacing
            if (project.getAddressList().hasChildren()) {
                Insets insets = new Insets(4, 4, 4, 4);
                JRadioButton addButton = new JRadioButton(Messages.getString("address.import.add"));
                addButton.setMargin(insets);
                JRadioButton replaceButton = new JRadioButton(Messages.getString("address.import.replace"));
                replaceButton.setMargin(insets);
                ButtonGroup group = new ButtonGroup();
                group.add(addButton);
                group.add(replaceButton);
                JPanel panel = new JPanel();
                panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
                panel.add(addButton);
                panel.add(replaceButton);
                addButton.setSelected(true);
                if (JOptionPane.showConfirmDialog(this, panel, Messages.getString("address.import.title"),
                        JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION) {
                    return;
                }
                replace = replaceButton.isSelected();
            }
            // The wait cursor covers the import, which runs on the calling thread.
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            project.importAddresses(importFile, replace);
            setCursor(Cursor.getDefaultCursor());
            if (replace) {
                updateLevelActions();
            }
        }
    }

    /**
     * The size limit is in KB and shifting left by 10 multiplies by 1024; the shift binds tighter
     * than the comparison. With a 64 KB limit the bound is 65536 bytes, so 65537 bytes is rejected
     * before any dialog. The host and credentials are read back from the HTTP dialog's static
     * defaults, and the upload runs in a VerifyUploadTask.
     */
    void uploadProject() {
        // the serialized project must fit into the device memory, given in KB
        if (ConfigApp.getSerializedSize() > project.getProjectModel().getPlatform().getMaxSizeKb() << 10) {
            Dialogs.showError(this, Messages.getString("project.error.too_large"));
            return;
        }
        HttpDialog dialog = new HttpDialog(this, Messages.getString("upload.httpDataMessage"));
        dialog.showDialog();
        if (!dialog.isCancelled()) {
            String host = HttpDialog.getDefaultUrl();
            String user = HttpDialog.getDefaultUser();
            String password = HttpDialog.getDefaultPassword();
            new VerifyUploadTask(this, this, Messages.getString("upload.project.title"),
                    Messages.getString("upload.project.text"), host, user, password).start();
        }
    }

    /**
     * Two steps against the device: read the current address, then write a new one. A null read
     * result ends the operation without showing the address dialog.
     */
    void programPhysicalAddress() {
        HttpDialog dialog = new HttpDialog(this, Messages.getString("physicalAddress.httpDataMessage"));
        dialog.showDialog();
        if (!dialog.isCancelled()) {
            String host = HttpDialog.getDefaultUrl();
            String user = HttpDialog.getDefaultUser();
            String password = HttpDialog.getDefaultPassword();
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            String currentAddress = project.readPhysicalAddress(host, user, password);
            setCursor(Cursor.getDefaultCursor());
            if (currentAddress != null) {
                PhysicalAddressDialog addressDialog = new PhysicalAddressDialog(this, currentAddress);
                addressDialog.showDialog();
                if (!addressDialog.isCancelled()) {
                    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                    project.writePhysicalAddress(host, user, password, addressDialog.getAddress());
                    setCursor(Cursor.getDefaultCursor());
                }
            }
        }
    }

    /**
     * The host and current credentials come from the dialog's static defaults, while the new login
     * and password come from this dialog instance.
     */
    void installLogin() {
        InstallLoginDialog dialog = new InstallLoginDialog(this, Messages.getString("installLogin.httpDataMessage"));
        dialog.showDialog();
        if (!dialog.isCancelled()) {
            String host = InstallLoginDialog.getDefaultUrl();
            String user = InstallLoginDialog.getDefaultUser();
            String password = InstallLoginDialog.getDefaultPassword();
            String newUser = dialog.getLogin();
            String newPassword = dialog.getNewPassword();
            dialog.getConfirmPassword();
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            project.installLogin(host, user, password, newUser, newPassword);
            setCursor(Cursor.getDefaultCursor());
        }
    }

    /**
     * Asks for an existing "bin" file before the connection dialog; cancelling either step ends
     * the operation, and the chosen file goes to the FirmwareUploadTask.
     */
    void uploadFirmware() {
        File firmwareFile = Dialogs.chooseFile(this, JFileChooser.OPEN_DIALOG, "bin");
        if (firmwareFile != null && Dialogs.validateFileExists(this, firmwareFile)) {
            HttpDialog dialog = new HttpDialog(this, Messages.getString("upload.httpDataMessage"));
            dialog.showDialog();
            if (!dialog.isCancelled()) {
                String host = HttpDialog.getDefaultUrl();
                String user = HttpDialog.getDefaultUser();
                String password = HttpDialog.getDefaultPassword();
                new FirmwareUploadTask(this, this, Messages.getString("upload.firmware.title"),
                        Messages.getString("upload.firmware.text"), host, user, password, firmwareFile).start();
            }
        }
    }

    /**
     * Every flag starts false, so a null node disables all six actions. Add depends on the section
     * limits; delete and move need a parent. For a node at index 0 of 3 children, up is disabled
     * and down enabled; a sole child can move neither way.
     */
    void updateProjectActions(ConfigNode node) {
        boolean canAdd = false;
        boolean canDelete = false;
        boolean canMoveUp = false;
        boolean canMoveDown = false;
        boolean canCopy = false;
        boolean canPaste = false;
        if (node != null) {
            ProjectTree projectModel = project.getProjectModel();
            Section template = node.getChildSection();
            if (template != null) {
                canAdd = projectModel.getSectionLimits().canAdd(template, node);
            }
            if (node.getParent() != null) {
                canDelete = node.isInsertable()
                        && !((ConfigNode) node.getParent()).getKey().equals("sectionId.page");
                if (ProjectTree.isPlaceable(node)) {
                    ConfigNode parent = (ConfigNode) node.getParent();
                    int index = parent.getIndex(node);
                    // Index 0 is already first and index childCount - 1 is already last.
                    canMoveUp = index != 0;
                    canMoveDown = index != parent.getChildCount() - 1;
                }
            }
            // Only page sections can be copied.
            canCopy = ProjectTree.isPageSection(node);
            // Paste is enabled only for copyable nodes whose stored copy ProjectTree.matchesFilter
            // accepts.
            canPaste = canCopy && ProjectTree.matchesFilter(node, copyBuffer);
        }
        moveNodeUpAction.setEnabled(canMoveUp);
        moveNodeDownAction.setEnabled(canMoveDown);
        addChildAction.setEnabled(canAdd);
        deleteProjectNodeAction.setEnabled(canDelete);
        copyNodeAction.setEnabled(canCopy);
        pasteNodeAction.setEnabled(canPaste);
    }

    /**
     * And binds tighter than or: with a known file and no save as, the existing file is used
     * without any overwrite question. Otherwise a "prj" file is chosen, and cancelling or
     * declining the overwrite ends the save. The current file and title change only when save
     * returns true.
     */
    void saveProject(boolean saveAs) {
        File target;
        // ask for a file when there is none yet or "save as" was chosen
        if ((target = file) != null && !saveAs
                || (target = Dialogs.chooseFile(this, JFileChooser.SAVE_DIALOG, "prj")) != null && Dialogs.confirmOverwrite(this, target)) {
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            if (project.save(target)) {
                setCurrentFile(target);
            }
            setCursor(Cursor.getDefaultCursor());
        }
    }

    /**
     * Non-placeable nodes and the first child are ignored; otherwise the node moves to index - 1,
     * so index 2 becomes 1, and is then selected again at its new path.
     */
    void moveNodeUp(ConfigNode node) {
        ProjectTree projectModel = project.getProjectModel();
        if (ProjectTree.isPlaceable(node)) {
            int index = ((ConfigNode) node.getParent()).getIndex(node);
            if (index != 0) {
                projectModel.moveChild(node, index - 1);
                projectTree.setSelectionPath(new TreePath(node.getPath()));
            }
        }
    }

    /**
     * The last child, index childCount - 1, is ignored; with 3 children, index 1 moves to 2 and is
     * selected again.
     */
    void moveNodeDown(ConfigNode node) {
        ProjectTree projectModel = project.getProjectModel();
        if (ProjectTree.isPlaceable(node)) {
            ConfigNode parent = (ConfigNode) node.getParent();
            int index = parent.getIndex(node);
            if (index != parent.getChildCount() - 1) {
                projectModel.moveChild(node, index + 1);
                projectTree.setSelectionPath(new TreePath(node.getPath()));
            }
        }
    }

    /**
     * Serializes a page section into a string and stores it with the node's key; the text is also
     * printed to standard output. If the export fails, the buffer keeps its previous copy.
     */
    void copyNode(ConfigNode node) {
        if (ProjectTree.isPageSection(node)) {
            StringWriter writer = new StringWriter();
            ProjectConfigExporter nodeWriter = new ProjectConfigExporter(writer, null);
            try {
                nodeWriter.exportPage(node);
                // The section id is stored with the serialized text so that matchesFilter can check it
                // against the target node.
                copyBuffer.set(node.getKey(), writer.toString());
                System.out.println(writer.toString());
            } catch (IOException e) {
                // ignore
            }
        }
    }

    /**
     * Same condition as the paste enabled state. The buffer is not cleared afterwards, so one copy
     * can be pasted repeatedly; failures are ignored and leave the node as it was.
     */
    void pasteNode(ConfigNode node) {
        if (ProjectTree.isPageSection(node) && ProjectTree.matchesFilter(node, copyBuffer)) {
            try {
                // The stored text is turned back into UTF-8 bytes for the ProjectImporter, which reads
                // it into the given node.
                ByteArrayInputStream stream = new ByteArrayInputStream(copyBuffer.getSecond().getBytes("UTF8"));
                ProjectImporter reader = new ProjectImporter(project);
                reader.importComponent(stream, node);
            } catch (UnsupportedEncodingException e) {
                // ignore
            } catch (IOException e) {
                // ignore
            }
        }
    }

    /**
     * Same rule as the delete enabled state: insertable nodes outside a page section, and only
     * after the user confirms.
     */
    void deleteProjectNode(ConfigNode node) {
        if (node.isInsertable()) {
            if (!((ConfigNode) node.getParent()).getKey().equals("sectionId.page")
                    && Dialogs.confirmOkCancel(this, Messages.getString("item.confirmDelete"))) {
                project.getProjectModel().removeSection(node);
            }
        }
    }

    /**
     * Only address nodes whose level has bits can be removed, and only after the user confirms.
     */
    void deleteAddress(AddressNode node) {
        if (node.getAddressLevel().hasBits() && Dialogs.confirmOkCancel(this, Messages.getString("item.confirmDelete"))) {
            project.getAddressList().removeNode(node);
        }
    }
}
