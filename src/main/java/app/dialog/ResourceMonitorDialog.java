/*
 * Fills a read-only three-column table with the count and limit of each resource type, then a
 * project size row in kilobytes against the platform maximum, and shows the minimum firmware
 * version below it. The constructor builds the table and panels once. refresh rebuilds every row
 * from the current project, then packs, centres and shows the dialog, so it is the call that opens
 * it.
 */
package app.dialog;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;

import app.address.ProjectTree;
import app.address.KnxVersion;
import app.address.SectionLimits;
import app.config.AppConfig;
import app.config.ConfigApp;
import app.i18n.Messages;

/**
 * Dialog monitoring the usage of each resource type, as well as the overall
 * program size.
 */
public final class ResourceMonitorDialog extends BaseDialog
{
    private JTable table;
    private JLabel statusLabel;
    private DefaultTableModel tableModel;
    private ConfigApp app;

    /**
     * Static, so one renderer instance serves every dialog.
     */
    private static DefaultTableCellRenderer cellRenderer = new HighlightCellRenderer();

    /**
     * Each pair holds the message key for the row label and the section type used for the count
     * and limit lookups; rows follow this order.
     */
    private static final String[][] resourceItems = new String[][] {
            { "resourcemon.item.maps", "sectionId.map" },
            { "resourcemon.item.zones", "sectionId.zone" },
            { "resourcemon.item.pages", "sectionId.page" },
            { "resourcemon.item.scenes", "sectionId.scene" },
            { "resourcemon.item.sceneObjs", "sectionId.sceneObj" },
            { "resourcemon.item.timers", "sectionId.timerChannel" },
            { "resourcemon.item.alarms", "sectionId.alarm" },
            { "resourcemon.item.psimObjs", "sectionId.psimObj" },
            { "resourcemon.item.logic", "sectionId.logic" },
            {
                    "resourcemon.item.emailNotifications",
                    "sectionId.emailNotification" },
            { "resourcemon.item.gsmActions", "sectionId.gsmAction" },
            {
                    "resourcemon.item.gsmNotifications",
                    "sectionId.gsmNotification" },
            { "resourcemon.item.doorStations", "sectionId.doorStation" },
            { "resourcemon.item.cameras", "sectionId.camera" },
            {
                    "resourcemon.item.sharedVarObjs",
                    "sectionId.sharedVarObj" }, };

    public ResourceMonitorDialog(ConfigApp app, JFrame owner)
    {
        super(owner, Messages.getString("resourcemon.title"));
        this.app = app;

        tableModel = new NonEditableTableModel(this);
        tableModel.addColumn(Messages.getString("resourcemon.col.item"));
        tableModel.addColumn(Messages.getString("resourcemon.col.count"));
        tableModel.addColumn(Messages.getString("resourcemon.col.limit"));

        table = new JTable(tableModel);
        // Adds 2 pixels to the default row height.
        table.setRowHeight(table.getRowHeight() + 2);
        table.getTableHeader().setReorderingAllowed(false);
        table.setDefaultRenderer(Object.class, cellRenderer);

        TableColumnModel columnModel = table.getColumnModel();
        columnModel.getColumn(0).setPreferredWidth(160);
        columnModel.getColumn(1).setPreferredWidth(50);
        columnModel.getColumn(2).setPreferredWidth(50);

        statusLabel = new JLabel();

        JPanel tablePanel = new JPanel();
        tablePanel.setLayout(new BorderLayout());
        tablePanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory
                .createEmptyBorder(4, 4, 4, 4), BorderFactory
                .createEtchedBorder()));
        // The table is not in a scroll pane, so its header is added to the panel separately.
        tablePanel.add(table.getTableHeader(), BorderLayout.NORTH);
        tablePanel.add(table, BorderLayout.CENTER);

        JPanel contentPanel = new JPanel();
        contentPanel.setLayout(new BorderLayout());
        contentPanel.add(tablePanel, BorderLayout.CENTER);
        contentPanel.add(statusLabel, BorderLayout.SOUTH);
        statusLabel.setBorder(BorderFactory.createEmptyBorder(0, 7, 4, 7));

        bindCancelKey();
        getContentPane().add(contentPanel);
    }

    public final void refresh()
    {
        // Clearing first keeps repeated refreshes from appending duplicate rows.
        tableModel.setRowCount(0);

        final ProjectTree project = app.getProjectModel();
        final SectionLimits limits = project.getSectionLimits();
        // When shared variables are off, their row is left out completely.
        final boolean sharedVars = AppConfig.isSet("features.sharedVars");

        // row counts table rows apart from the array position, because skipped items add no row.
        int row = 0;
        for (String[] item : resourceItems) {
            if (!sharedVars && item[1].equals("sectionId.sharedVarObj")) {
                continue;
            }

            tableModel
                    .addRow(new Object[] { Messages.getString(item[0]), null,
                            null });

            int count = limits.getCount(item[1]);
            int limit = limits.getLimit(item[1]);

            tableModel.setValueAt(Integer.valueOf(count), row, 1);
            tableModel.setValueAt(Integer.valueOf(limit), row, 2);
            row++;
        }

        int size = ConfigApp.archiveSize();
        // The size cell then shows 0.
        if (size == -1) {
            // No file to read from
            size = 0;
        }

        // Round up to KB
        tableModel.addRow(new Object[] {
                Messages.getString("resourcemon.item.projectSize"), null, null });
        // Example: 1 byte gives (1 + 1023) / 1024 = 1 KB, 1024 bytes give 1, 1025 give 2, and 0
        // gives 0.
        tableModel.setValueAt(Integer.valueOf((size + 1023) / 1024), row, 1);
        tableModel
                .setValueAt(Integer.valueOf(project.getPlatform().getMaxSizeKb()), row, 2);

        KnxVersion version = project.computeVersion();
        statusLabel.setText(Messages.getString("resourcemon.minFirmware") + ": "
                + version.getToolVersion());

        // Packing after the rows are filled sizes the dialog to them; it is then centred on its
        // owner.
        pack();
        setLocationRelativeTo(getOwner());
        setVisible(true);
    }
}
