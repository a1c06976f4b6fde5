/*
 * Builds an abstract Swing panel that lists securities in a single-selection table, with add, edit
 * and delete buttons, keyboard and mouse shortcuts, four buttons that move the selected row, and a
 * footer of read-only figures. Subclasses supply the data list, the table model, the cell values
 * and every footer figure through abstract hooks; this class handles layout, selection, dialogs
 * and list changes. The constructor builds and wires the components, and einrichten must then run
 * to size the fields, join the two order radio buttons, apply the stored order mode and select the
 * first row. The nested model shows either the list in its own order or a copy rebuilt from
 * getWsSorted, depending on that mode. Adding or editing ends in setMask, which recomputes the
 * footer, and each settled selection change calls it too.
 */
package ch.beldador.et.lib;

import ch.beldador.compos.CompoLib;
import ch.beldador.compos.HwiButton;
import ch.beldador.compos.HwiButtonGroup;
import ch.beldador.compos.HwiDialog;
import ch.beldador.compos.HwiNumField;
import ch.beldador.compos.HwiRadioButton;
import ch.beldador.compos.HwiTable;
import ch.beldador.compos.HwiTableModel;
import ch.beldador.compos.HwiTextField;
import ch.beldador.et.lib.listpanels.ListPanelIntf;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A subclass decides which list is shown, how each cell and footer figure is computed and which
 * detail panel opens; this class only calls those hooks and keeps the table, buttons and footer in
 * step with them.
 */
public abstract class PnlAbstractWertschriften2 extends ETPanel //
implements ListPanelIntf, WertschriftenConstants {

	/**
	 * Makes the two order radio buttons mutually exclusive; the buttons are added and its listener
	 * attached in einrichten, not in the constructor.
	 */
	private HwiButtonGroup sortGrp = new HwiButtonGroup();
	private JLabel lblErtraege = new JLabel();
	private JLabel lblA = new JLabel();
	private HwiNumField txtA = new HwiNumField();
	private HwiNumField txtB = new HwiNumField();
	private JLabel lblDa1 = new JLabel();
	private JLabel lblRus = new JLabel();
	private HwiNumField txtDA1 = new HwiNumField();
	private HwiNumField txtRUS = new HwiNumField();
	private JLabel lblSortierungDerAnsicht = new JLabel();
	/**
	 * Selected while rows appear in the user's own order, the only mode in which the move buttons
	 * are enabled; the radio group listener reads it to choose the mode.
	 */
	HwiRadioButton rbPersoenlich = new HwiRadioButton();
	private HwiRadioButton rbWieAusdruck = new HwiRadioButton();
	private JPanel pnlSortierung = new JPanel();
	protected HwiButton btnBemerkung = new HwiButton();
	private JPanel pnlButtons = new JPanel();
	private JLabel lblTotal = new JLabel();
	private HwiNumField txtTotalVermoegen = new HwiNumField();
	private HwiNumField txtTotalErtrag = new HwiNumField();
	private JLabel lblVstguthaben = new JLabel();
	private JPanel pnlFueller = new JPanel();
	private HwiNumField txtVST = new HwiNumField();
	private JLabel lblB = new JLabel();
	/**
	 * Blank spacer in the footer whose visibility follows the table's vertical scroll bar, so the
	 * footer shifts by the bar's width only while the bar is shown.
	 */
	JLabel lblScroll = new JLabel();
	private JLabel lblRand = new JLabel();
	private JPanel pnlDeepSouth = new JPanel();
	/**
	 * Move buttons for the selected row; they carry only icons, and setSortable enables them in
	 * the personal order mode only.
	 */
	private HwiButton btnTop = new HwiButton();
	private HwiButton btnBottom = new HwiButton();
	private HwiButton btnUp = new HwiButton();
	private HwiButton btnDown = new HwiButton();

	private final JPanel pnlSort = new JPanel();
	private final JPanel pnlTabelle = new JPanel();
	/**
	 * Single-selection table whose model comes from the subclass's getModel; the display order,
	 * the shortcuts and all index lookups below hang on it.
	 */
	protected final HwiTable tblWertschriften = new HwiTable();
	public final HwiTable getTable() { return tblWertschriften; }
	protected final JScrollPane scrlTable = new JScrollPane();
	/**
	 * Keyboard bindings on the table click these three buttons, so their enabled state also gates
	 * Insert, Enter, Space and Delete.
	 */
	protected final HwiButton btnNew = new HwiButton("Hinzufügen");
	protected final HwiButton btnEdit = new HwiButton("Ändern");
	protected final HwiButton btnDel = new HwiButton("Löschen");

	/**
	 * Konstruktor.
	 */
	public PnlAbstractWertschriften2() {

		// Vorbereitungen
		setLayout(new BorderLayout());
		add(pnlTabelle);
		pnlTabelle.setLayout(new BorderLayout());
		
		// Starts with the plain, unmarked border around the table area.
		notYellow();
		pnlTabelle.add(scrlTable, BorderLayout.CENTER);
		pnlTabelle.add(pnlSort, BorderLayout.EAST);
		pnlTabelle.add(pnlDeepSouth, BorderLayout.SOUTH);

		// Every lookup below uses getSelectedRow as the one row the user means, which single
		// selection guarantees.
		tblWertschriften.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Platzhalter fuer die Breite der Scrollbar ein- bzw. ausblenden
		scrlTable.getVerticalScrollBar() //
			.addComponentListener(new ComponentAdapter() {
			public void componentHidden(ComponentEvent e) {
				lblScroll.setVisible(false); }

			public void componentShown(ComponentEvent e) {
				lblScroll.setVisible(true); }
		});
		// The wheel moves the selection by the rotation count: with row 3 selected, one notch up
		// (rotation -1) selects row 2, and with nothing selected (-1) one notch down selects row
		// 0. Any exception from the selection call is swallowed.
		MouseWheelListener mouseWheelListener = new MouseWheelListener() {
			public void mouseWheelMoved(MouseWheelEvent e) {
				try {
					int i = tblWertschriften.getSelectedRow();
					i += e.getWheelRotation();
					tblWertschriften.setRowSelectionInterval(i, i);
				} catch (Exception e2) {} }
		};
		// These bindings fire while the table or a component inside it has focus; each action
		// clicks its button only if that button is enabled, so a key never does what the button
		// could not.
		InputMap im = tblWertschriften.getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		KeyStroke enter = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
		KeyStroke space = KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0);
		KeyStroke insert = KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, 0);
		KeyStroke delete = KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0);
		KeyStroke home = KeyStroke.getKeyStroke(KeyEvent.VK_HOME, 0);
		KeyStroke end = KeyStroke.getKeyStroke(KeyEvent.VK_END, 0);
		String insertAction = "insertAction";
		String editAction = "editAction";
		String deleteAction = "deleteAction";
		String homeAction = "homeAction";
		String endAction = "endAction";

		tblWertschriften.getActionMap().put(insertAction, new AbstractAction()
		{
			public void actionPerformed(ActionEvent e)
			{
				try {
					if (btnNew.isEnabled())
						btnNew.doClick();
				} catch (Exception e2) {}
			}
		});
		im.put(insert, insertAction);
		tblWertschriften.getActionMap().put(editAction, new AbstractAction()
		{
			public void actionPerformed(ActionEvent e)
			{
				try {
					if (btnEdit.isEnabled())
						btnEdit.doClick();
				} catch (Exception e2) {} }
		});
		// Enter and Space both open the editor through the edit button.
		im.put(enter, editAction);
		im.put(space, editAction);
		tblWertschriften.getActionMap().put(deleteAction, new AbstractAction()
		{
			public void actionPerformed(ActionEvent e) {
				try {
					if (btnDel.isEnabled())
						btnDel.doClick();
				} catch (Exception e2) {} }
		});
		im.put(delete, deleteAction);
		// Home and End reuse the top and bottom move buttons, so they only work while those
		// buttons are enabled.
		tblWertschriften.getActionMap().put(homeAction, new AbstractAction()
		{
			public void actionPerformed(ActionEvent e) {
				try {
					if (btnTop.isEnabled()) 
						btnTop.doClick();
				} catch (Exception e2) {} }
		});
		im.put(home, homeAction);
		tblWertschriften.getActionMap().put(endAction, new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				try {
					if (btnBottom.isEnabled())
						btnBottom.doClick();
				} catch (Exception e2) {} }
		});
		im.put(end, endAction);
		// The same listener on the scroll pane lets the wheel move the selection when the pointer
		// is over the pane as well.
		tblWertschriften.addMouseWheelListener(mouseWheelListener);
		scrlTable.addMouseWheelListener(mouseWheelListener);
		// Runs once per settled selection change, skipping adjusting events. Add stays enabled if
		// the globals report isAG or the list can still take rows; edit and delete follow whether
		// anything is selected. A selection also clears the yellow marking and scrolls the row
		// into view, and setMask recomputes the footer on every call.
		tblWertschriften.getSelectionModel().addListSelectionListener //
			(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				if (e.getValueIsAdjusting()) return;

				ListSelectionModel lsm = (ListSelectionModel)e.getSource();
				btnNew.setEnabled(
					Functions.getGlobals().isAG()
					|| getLstWertschriften().canAdd()
				);
				btnEdit.setEnabled(!lsm.isSelectionEmpty());
				btnDel.setEnabled(!lsm.isSelectionEmpty());
				
				if (!lsm.isSelectionEmpty()) {
					notYellow();
					tblWertschriften.scrollRectToVisible(//
						tblWertschriften.getCellRect(//
							tblWertschriften.getSelectedRow(), 0, true));  }
				setMask();
			}
		});
		// getModel is called here from the superclass constructor, before any subclass field
		// initializers have run, so its implementation must not depend on them.
		tblWertschriften.setModel(getModel());
		tblWertschriften.addMouseListener(new MouseListener() {
			public void mouseReleased(MouseEvent e) {}
			public void mousePressed(MouseEvent e) {}
			public void mouseExited(MouseEvent e) {}
			public void mouseEntered(MouseEvent e) {}
			// A double click is passed on to tblWertschriften_mouseClicked, which triggers the
			// edit button.
			public void mouseClicked(MouseEvent e) {
				tblWertschriften_mouseClicked(e); }
		});
		scrlTable.getViewport().add(tblWertschriften);
		// The footer grid has three rows: row 0 holds the A and DA-1 figures and the totals, row 1
		// the B, R-US and VST figures, and row 2 the order choice, the remark button and the
		// action buttons.
		pnlDeepSouth.setLayout(new GridBagLayout());
		GridBagConstraints gridBagConstraints_3 = new GridBagConstraints();
		gridBagConstraints_3.gridy = 0;	gridBagConstraints_3.gridx = 0;

		pnlDeepSouth.add(lblErtraege, gridBagConstraints_3);
		lblErtraege.setText("Erträge:  ");
		GridBagConstraints gridBagConstraints_4 = new GridBagConstraints();
		gridBagConstraints_4.anchor = GridBagConstraints.WEST;
		gridBagConstraints_4.insets = new Insets(0, 0, 0, 10);
		gridBagConstraints_4.gridy = 0;	gridBagConstraints_4.gridx = 1;
		pnlDeepSouth.add(lblA, gridBagConstraints_4);
		lblA.setText("A mit VST");
		GridBagConstraints gridBagConstraints_5 = new GridBagConstraints();
		gridBagConstraints_5.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints_5.gridy = 0;	gridBagConstraints_5.gridx = 2;
		
		pnlDeepSouth.add(txtA, gridBagConstraints_5);
		// Every footer number field is disabled and given open limits, so it only displays what
		// setMask writes; signed fields can show negative results.
		txtA.setSigned(true);
		txtA.setDecimals(2);
		txtA.setMax(Double.MAX_VALUE);
		txtA.setMin(Double.NEGATIVE_INFINITY);
		txtA.setEnabled(false);
		// These constraints place txtB in row 1 under txtA; they are used further down when txtB
		// is added.
		GridBagConstraints gridBagConstraints_6 = new GridBagConstraints();
		gridBagConstraints_6.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints_6.gridy = 1;	gridBagConstraints_6.gridx = 2;
		GridBagConstraints gridBagConstraints_7 = new GridBagConstraints();
		gridBagConstraints_7.insets = new Insets(0, 5, 0, 5);
		gridBagConstraints_7.gridy = 0;	gridBagConstraints_7.gridx = 3;
		pnlDeepSouth.add(lblDa1, gridBagConstraints_7);
		lblDa1.setText("DA-1");
		GridBagConstraints gridBagConstraints_9 = new GridBagConstraints();
		gridBagConstraints_9.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints_9.anchor = GridBagConstraints.WEST;
		gridBagConstraints_9.gridy = 0;	gridBagConstraints_9.gridx = 4;
		pnlDeepSouth.add(txtDA1, gridBagConstraints_9);
		txtDA1.setSigned(true);
		txtDA1.setDecimals(2);
		txtDA1.setMax(Double.MAX_VALUE);
		txtDA1.setMin(Double.NEGATIVE_INFINITY);
		txtDA1.setEnabled(false);
		GridBagConstraints gridBagConstraints_16 = new GridBagConstraints();
		gridBagConstraints_16.ipadx = 5;
		gridBagConstraints_16.anchor = GridBagConstraints.WEST;
		gridBagConstraints_16.weightx = 0.0;
		gridBagConstraints_16.gridy = 0;	gridBagConstraints_16.gridx = 6;
		// pnlFueller is an empty cell and the only one in this grid with horizontal weight, so it
		// takes all extra width and pushes the total columns to the right.
		GridBagConstraints gridBagConstraints_20 = new GridBagConstraints();
		gridBagConstraints_20.weightx = 1.0;
		gridBagConstraints_20.gridy = 0;	gridBagConstraints_20.gridx = 5;
		pnlDeepSouth.add(pnlFueller, gridBagConstraints_20);
		pnlFueller.setLayout(new GridBagLayout());
		pnlDeepSouth.add(lblTotal, gridBagConstraints_16);
		lblTotal.setText("Total");
		GridBagConstraints gridBagConstraints_17 = new GridBagConstraints();
		gridBagConstraints_17.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints_17.anchor = GridBagConstraints.WEST;
		gridBagConstraints_17.gridy = 0;
		gridBagConstraints_17.gridx = 7;
		pnlDeepSouth.add(txtTotalVermoegen, gridBagConstraints_17);
		txtTotalVermoegen.setMax(Double.MAX_VALUE);
		txtTotalVermoegen.setMin(Double.NEGATIVE_INFINITY);
		txtTotalVermoegen.setEnabled(false);
		GridBagConstraints gridBagConstraints_18 = new GridBagConstraints();
		gridBagConstraints_18.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints_18.anchor = GridBagConstraints.WEST;
		gridBagConstraints_18.insets = new Insets(0, 0, 0, 0);
		gridBagConstraints_18.gridy = 0;
		gridBagConstraints_18.gridx = 9;
		pnlDeepSouth.add(txtTotalErtrag, gridBagConstraints_18);
		txtTotalErtrag.setDecimals(2);
		txtTotalErtrag.setSigned(true);
		txtTotalErtrag.setMax(Double.MAX_VALUE);
		txtTotalErtrag.setMin(Double.NEGATIVE_INFINITY);
		txtTotalErtrag.setEnabled(false);
		// Constraints for lblB in row 1, used after the padding labels are added.
		GridBagConstraints gridBagConstraints_22 = new GridBagConstraints();
		gridBagConstraints_22.insets = new Insets(0, 0, 0, 5);
		gridBagConstraints_22.anchor = GridBagConstraints.WEST;
		gridBagConstraints_22.gridy = 1;	gridBagConstraints_22.gridx = 1;
		// lblScroll and lblRand pad the right end of row 0 by 16 and 26 pixels; only lblScroll is
		// toggled with the scroll bar.
		GridBagConstraints gridBagConstraints_23 = new GridBagConstraints();
		gridBagConstraints_23.ipadx = 16;
		gridBagConstraints_23.gridy = 0;
		gridBagConstraints_23.gridx = 10;
		pnlDeepSouth.add(lblScroll, gridBagConstraints_23);
		GridBagConstraints gridBagConstraints_24 = new GridBagConstraints();
		gridBagConstraints_24.ipadx = 26;
		gridBagConstraints_24.gridy = 0;
		gridBagConstraints_24.gridx = 11;
		pnlDeepSouth.add(lblRand, gridBagConstraints_24);
		pnlDeepSouth.add(lblB, gridBagConstraints_22);
		lblB.setText("B ohne VST");
		pnlDeepSouth.add(txtB, gridBagConstraints_6);
		txtB.setSigned(true);
		txtB.setDecimals(2);
		txtB.setMax(Double.MAX_VALUE);
		txtB.setMin(Double.NEGATIVE_INFINITY);
		txtB.setEnabled(false);
		GridBagConstraints gridBagConstraints_8 = new GridBagConstraints();
		gridBagConstraints_8.insets = new Insets(0, 5, 0, 5);
		gridBagConstraints_8.gridy = 1;	gridBagConstraints_8.gridx = 3;
		pnlDeepSouth.add(lblRus, gridBagConstraints_8);
		lblRus.setText("R-US");
		GridBagConstraints gridBagConstraints_10 = new GridBagConstraints();
		gridBagConstraints_10.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints_10.anchor = GridBagConstraints.WEST;
		gridBagConstraints_10.gridy = 1;	gridBagConstraints_10.gridx = 4;
		pnlDeepSouth.add(txtRUS, gridBagConstraints_10);
		txtRUS.setSigned(true);
		txtRUS.setDecimals(2);
		txtRUS.setMax(Double.MAX_VALUE);
		txtRUS.setMin(Double.NEGATIVE_INFINITY);
		txtRUS.setEnabled(false);
		// The order choice spans the first four columns of row 2.
		GridBagConstraints gridBagConstraints_12 = new GridBagConstraints();
		gridBagConstraints_12.anchor = GridBagConstraints.WEST;
		gridBagConstraints_12.weightx = 0.0;
		gridBagConstraints_12.gridwidth = 4;
		gridBagConstraints_12.gridy = 2;	gridBagConstraints_12.gridx = 0;
		GridBagConstraints gridBagConstraints_19 = new GridBagConstraints();
		gridBagConstraints_19.gridwidth = 2;
		gridBagConstraints_19.anchor = GridBagConstraints.WEST;
		gridBagConstraints_19.gridy = 1;	gridBagConstraints_19.gridx = 6;
		pnlDeepSouth.add(lblVstguthaben, gridBagConstraints_19);
		lblVstguthaben.setText("VST - Guthaben");
		GridBagConstraints gridBagConstraints_21 = new GridBagConstraints();
		gridBagConstraints_21.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints_21.anchor = GridBagConstraints.WEST;
		gridBagConstraints_21.gridy = 1;
		gridBagConstraints_21.gridx = 9;
		pnlDeepSouth.add(txtVST, gridBagConstraints_21);
		txtVST.setDecimals(2);
		txtVST.setMax(Double.MAX_VALUE);
		txtVST.setMin(Double.NEGATIVE_INFINITY);
		txtVST.setEnabled(false);
		pnlDeepSouth.add(pnlSortierung, gridBagConstraints_12);
		pnlSortierung.setLayout(new GridBagLayout());
		GridBagConstraints gridBagConstraints_11 = new GridBagConstraints();
		gridBagConstraints_11.ipadx = 10;
		gridBagConstraints_11.gridy = 0;	gridBagConstraints_11.gridx = 0;
		pnlSortierung.add(lblSortierungDerAnsicht, gridBagConstraints_11);
		lblSortierungDerAnsicht.setText("Sortierung der Ansicht");
		pnlSortierung.setVisible(true);
		GridBagConstraints gridBagConstraints_13 = new GridBagConstraints();
		gridBagConstraints_13.weightx = 1.0;
		gridBagConstraints_13.anchor = GridBagConstraints.WEST;
		gridBagConstraints_13.gridy = 0;
		gridBagConstraints_13.gridx = 1;
		pnlSortierung.add(rbPersoenlich, gridBagConstraints_13);
		rbPersoenlich.setText("persönlich");
		GridBagConstraints gridBagConstraints_14 = new GridBagConstraints();
		gridBagConstraints_14.anchor = GridBagConstraints.WEST;
		gridBagConstraints_14.gridy = 1;	gridBagConstraints_14.gridx = 1;
		pnlSortierung.add(rbWieAusdruck, gridBagConstraints_14);
		rbWieAusdruck.setText("wie Ausdruck");
		// The action buttons sit in row 2 from column 5 across six columns, aligned right, with
		// the remark button in column 4 beside them.
		GridBagConstraints gridBagConstraints_15 = new GridBagConstraints();
		gridBagConstraints_15.anchor = GridBagConstraints.EAST;
		gridBagConstraints_15.insets = new Insets(10, 0, 0, 0);
		gridBagConstraints_15.gridwidth = 6;
		gridBagConstraints_15.gridy = 2;	gridBagConstraints_15.gridx = 5;
		pnlDeepSouth.add(pnlButtons, gridBagConstraints_15);
		pnlButtons.setLayout(new GridBagLayout());

		GridBagConstraints gbc_bemerk = new GridBagConstraints();
		gbc_bemerk.gridy = 2;	gbc_bemerk.gridx = 4;
		gbc_bemerk.insets = new Insets(10, 0, 0, 0);
		gbc_bemerk.anchor = GridBagConstraints.EAST;
		gbc_bemerk.fill = GridBagConstraints.HORIZONTAL;
		
		btnBemerkung.setText("Bemerkung");
		// The remark button starts hidden; it is protected so a subclass can show and wire it.
		btnBemerkung.setVisible(false);
		btnBemerkung.setMargin(new Insets(2, 3, 2, 7));
		pnlDeepSouth.add(btnBemerkung, gbc_bemerk);

		GridBagConstraints gridBagConstraints =
			new GridBagConstraints();
		gridBagConstraints.gridy = 0;	gridBagConstraints.gridx = 1;
		gridBagConstraints.insets = new Insets(0, 0, 0, 10);
		pnlButtons.add(btnNew, gridBagConstraints);
		btnNew.setIcon(new ImageIcon(//
			getClass().getResource("/ch/beldador/compos/reso/new.gif")));
		btnNew.setMargin(new Insets(2, 3, 2, 7));
		// Each mnemonic is a letter of its button's label: H, n and L.
		btnNew.setMnemonic('H');
		btnNew.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) { btn_click(e); } });
		GridBagConstraints gridBagConstraints_1 = new GridBagConstraints();
		gridBagConstraints_1.insets = new Insets(0, 0, 0, 10);
		gridBagConstraints_1.gridy = 0;	gridBagConstraints_1.gridx = 2;
		pnlButtons.add(btnEdit, gridBagConstraints_1);
		btnEdit.setIcon(new ImageIcon(//
			getClass().getResource("/ch/beldador/compos/reso/edit.gif")));
		// Edit and delete start disabled until a row is selected, while add starts enabled.
		btnEdit.setEnabled(false);
		btnEdit.setMargin(new Insets(2, 3, 2, 7));
		btnEdit.setMnemonic('n');
		btnEdit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) { btn_click(e); } });
		GridBagConstraints gridBagConstraints_2 = new GridBagConstraints();
		gridBagConstraints_2.gridy = 0;	gridBagConstraints_2.gridx = 3;
		pnlButtons.add(btnDel, gridBagConstraints_2);
		btnDel.setIcon(new ImageIcon(//
			getClass().getResource("/ch/beldador/compos/reso/del.gif")));
		btnDel.setEnabled(false);
		btnDel.setMargin(new Insets(2, 3, 2, 7));
		btnDel.setMnemonic('L');
		// Delete has its own handler; add and edit share btn_click, which tells them apart by the
		// event source.
		btnDel.addActionListener(
  		new ActionListener() {
        public void actionPerformed(ActionEvent e) {
    			delete_click(); } });

		// A second selection listener also keeps edit and delete in step with the selection.
		tblWertschriften.getSelectionModel().addListSelectionListener //
			(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				if (e.getValueIsAdjusting()) return;

				ListSelectionModel lsm = (ListSelectionModel)e.getSource();
				btnEdit.setEnabled(!lsm.isSelectionEmpty());
				btnDel.setEnabled(!lsm.isSelectionEmpty());	}});
		
		pnlSort.setLayout(new GridBagLayout());
		// The two flags passed to moveRow differ per button: top passes (true, true), up (true,
		// false), down (false, false) and bottom (false, true), each for the selected row.
		btnTop.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				tblWertschriften.moveRow(//
					tblWertschriften.getSelectedRow(), true, true); } });
		btnTop.setMargin(new Insets(2, 8, 2, 12));
		btnUp.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				tblWertschriften.moveRow(//
					tblWertschriften.getSelectedRow(), true, false); } });
		btnUp.setMargin(new Insets(2, 8, 2, 12));
		btnDown.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				tblWertschriften.moveRow(//
					tblWertschriften.getSelectedRow(), false, false); } });
		btnDown.setMargin(new Insets(2, 8, 2, 12));
		btnBottom.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				tblWertschriften.moveRow(//
					tblWertschriften.getSelectedRow(), false, true); } });

		// The four move buttons stack in one column; the top and bottom cells carry vertical
		// weight 1 and anchor toward the middle, so the extra height is split above and below and
		// the group stays centred. An ipadx of -20 narrows each button below its preferred width.
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.insets = new Insets(0, 4, 0, 0);
		gridBagConstraints.ipadx = -20;
		gridBagConstraints.weighty = 1;
		gridBagConstraints.anchor = GridBagConstraints.SOUTHWEST;
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		pnlSort.add(btnTop, gridBagConstraints);
		btnTop.setText("");
		
		gridBagConstraints_1 = new GridBagConstraints();
		gridBagConstraints_1.insets = new Insets(0, 4, 0, 0);
		gridBagConstraints_1.ipadx = -20;
		gridBagConstraints_1.anchor = GridBagConstraints.WEST;
		gridBagConstraints_1.gridx = 0;
		gridBagConstraints_1.gridy = 1;
		pnlSort.add(btnUp, gridBagConstraints_1);
		btnUp.setText("");

		gridBagConstraints_2 = new GridBagConstraints();
		gridBagConstraints_2.insets = new Insets(0, 4, 0, 0);
		gridBagConstraints_2.ipadx = -20;
		gridBagConstraints_2.anchor = GridBagConstraints.WEST;
		gridBagConstraints_2.gridx = 0;
		gridBagConstraints_2.gridy = 2;
		pnlSort.add(btnDown, gridBagConstraints_2);
		btnDown.setText("");

		gridBagConstraints_3 = new GridBagConstraints();
		gridBagConstraints_3.insets = new Insets(0, 4, 0, 0);
		gridBagConstraints_3.ipadx = -20;
		gridBagConstraints_3.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints_3.weighty = 1;
		gridBagConstraints_3.gridx = 0;
		gridBagConstraints_3.gridy = 3;
		btnBottom.setMargin(new Insets(2, 8, 2, 12));
		pnlSort.add(btnBottom, gridBagConstraints_3);
		btnBottom.setText("");

		// Any exception while loading the four arrow icons is ignored, leaving those buttons with
		// neither text nor icon.
		try {
			btnTop.setIcon(new ImageIcon(
				getClass().getResource("/ch/beldador/compos/reso/top.png")));
			btnUp.setIcon(new ImageIcon(
				getClass().getResource("/ch/beldador/compos/reso/up.png")));
			btnDown.setIcon(new ImageIcon(
				getClass().getResource("/ch/beldador/compos/reso/down.png")));
			btnBottom.setIcon(new ImageIcon(
				getClass().getResource("/ch/beldador/compos/reso/bottom.png")));
		} catch (Exception e) {}
	}

	/**
	 * The live list; add, edit and delete change it directly, and its canAdd and maxRows limit new
	 * entries.
	 */
	public abstract JaArrayList getLstWertschriften();

	/**
	 * Creates the separate list the table model fills in print order; the model's constructor
	 * calls it once.
	 */
	public abstract JaArrayList getNewLstWertschriften();

	/**
	 * Returns the entries in print order; TblModWertschriften.sort copies them into lstSorted.
	 */
	protected abstract Object[] getWsSorted();

	/**
	 * Supplies the value of one cell for a list entry, used by the model's getValueAt.
	 */
	protected abstract Object getTableValue(//
		Object data, int col);

	/**
	 * These calculation hooks feed setMask; the numbers it passes go through unchanged, so their
	 * meaning lies with the subclass.
	 */
	protected abstract double getCalcWVTotal(int depot, int row);

	protected abstract double getVST();

	protected abstract double getCalcDepotTot(//
		int wg, int depot, int row);

	protected abstract double getCalcWV(int wg, int depot, int row);

	protected abstract double getCalcAvF(int wg, int col);

	/**
	 * True when the stored mode is the print order: einrichten selects rbWieAusdruck with this
	 * value, and abrechnen writes the choice back through setSort.
	 */
	protected abstract boolean getSort();

	protected abstract void setSort(boolean persoenlich);

	/**
	 * Builds the detail panel for adding or editing at index i of the displayed list; a null
	 * result cancels the action in btn_click.
	 */
	protected abstract ETDetailPanel showRadioDialog(//
		ActionEvent e, int i, JaArrayList displayedList);

	protected abstract String getListTitle();
	
	/**
	 * Must return the model the table uses; it is called from the constructor, btn_click and
	 * newTableModel.
	 */
	public abstract TblModWertschriften getModel();

	
	/**
	 * Starts as null; a subclass must assign it before setSortable or setModelSortable runs, or
	 * those calls throw a NullPointerException.
	 */
	protected TblModWertschriften model = null;

	public final void setModelSortable(boolean b)
	{ model.setSortable(b); }

	/**
	 * Switches the order mode. True keeps the list's own order, lets the table sort and enables
	 * the move buttons; false makes the model rebuild its print-order copy and disables them. The
	 * refresh comes last so the table reads the new displayed list.
	 */
	void setSortable(boolean b)
	{
		setModelSortable(b);
		tblWertschriften.setSortable(b);
		btnTop.setEnabled(b);
		btnUp.setEnabled(b);
		btnDown.setEnabled(b);
		btnBottom.setEnabled(b);
		tblWertschriften.refreshTable();
	}
	/**
	 * Marks the table border yellow, titled with getTableTitle; notYellow removes the marking.
	 */
	public void makeYellow() {
		HwiTable.makeBorderYellow(pnlTabelle, getTableTitle(), true);
	}
	public abstract Color getTitleColor();
	
	public void notYellow(){
		HwiTable.makeBorderYellow(pnlTabelle, getTableTitle(), false);
	}
	/**
	 * Handles add and edit: checks the row limit, asks the subclass for a detail panel, shows it
	 * in a DlgDetail, stores the result in the live list, re-sorts and reselects the entry. Any
	 * exception shows a generic error dialog. setMask and the tree refresh run afterwards in every
	 * case except the early returns.
	 */
	protected void btn_click(ActionEvent e) {
		try {	
			boolean isNew = e.getSource() == btnNew;
			JaArrayList lst = getLstWertschriften();
			// When the limit is reached, the message names maxRows only if the list is exactly
			// full; otherwise a general message is shown.
			if (isNew && !lst.canAdd()) {
				if(lst.maxRows == lst.size()) 
					HwiDialog.alert(
						"Maximale Anzahl von " + lst.maxRows +" ist erreicht.", 
						"Limit erreicht."
					);
				else HwiDialog.alert(
						"Maximale Anzahl ist erreicht.", "Limit erreicht."
					);
				return;	
			}

			int i = tblWertschriften.getSelectedRow();
			JaArrayList displayedList = (JaArrayList)getModel().getDisplayedList();

			// Without a selection, editing is refused while adding goes after the last row: with 3
			// displayed rows i becomes 2, then 3 after confirmation, so lst.add(3, ...) appends.
			if (i == -1) {
				if (isNew == false) {
					new HwiDialog(null, 
						"Es ist nicht bekannt welche Wertschrift geändert werden soll."
						+ "\nVorgang abgebrochen.",
						"Fehler",
						4,
						HwiDialog.OK);
					return;
				}
				i = displayedList.size() - 1;  }

				// For an edit, the entry shown at the selected row is kept so it can be found
				// again in the live list.
				Object original = (isNew ?	// detail data
					null : displayedList.get(i));
				ETDetailPanel detail = showRadioDialog(e, i, displayedList);
	
				if (detail == null) return;

				DlgDetail myDetail = new DlgDetail(//
					Frame.getFrames()[0], detail.getToolTipText(), detail, 
						true, isNew);

				// The result check covers only the insert or replace; the re-sort, refresh and
				// reselection further down run even when the dialog is not confirmed.
				if(myDetail.getResult())
				if (isNew) {
					i++;
					lst.add(i, detail.data); }
					
				else {
					// An edited imported entry loses its imported flag.
					if (detail.data instanceof Import) {
						((Import) detail.data).setImported(false); }  
					// lst and displayedlst -- might be different after sort
					i = lst.indexOf(original);
					lst.set(i, detail.data); }
				
				// In personal mode the table re-sorts only when a sort column is set, and the
				// entry is looked up in the live list; in print mode the model rebuilds lstSorted
				// and the entry is looked up there, since that is the list shown.
				if (tblWertschriften.isSortable()) {
					if (lst.sortCol > -1) {
						tblWertschriften.doSort();
						i = lst.indexOf(detail.data); }
			  } else {
					getModel().sort();
					i = ((TblModWertschriften)
						tblWertschriften.getModel()).lstSorted
							.indexOf(detail.data); }
				
				tblWertschriften.refreshTable();

				// A negative index, as indexOf gives for a missing entry, skips the reselection.
				if (i >= 0) {
					try {
						tblWertschriften.requestFocusInWindow();
						tblWertschriften.setRowSelectionInterval(i, i);
					} catch(Exception e1) {}  }

		} catch (Exception ex) {
			new HwiDialog(null, 
				"Ein unerwarteter Fehler ist aufgetreten. "
					+ "Der Vorgang konnte nicht durchgeführt werden.",
					"Fehler", 4, HwiDialog.OK);
			ex.printStackTrace(); }
		
		setMask();
		AbstractFraMain.PNL_BISHER.refreshTree();	
	}

	/**
	 * Deletes the selected row after a confirmation: the entry is taken from the displayed list,
	 * removed from the live list with remove(Object), then the print-order copy is rebuilt and the
	 * table refreshed.
	 */
	void delete_click() {
		// Relies on a row being selected; the delete button, and so the Delete key, is enabled
		// only then.
		int i = tblWertschriften.getSelectedRow();
		TblModWertschriften tblMod = (TblModWertschriften) tblWertschriften.getModel();
		ArrayList displist = tblMod.getDisplayedList();

		if (!HwiDialog.confirm(null,"Aktuelle Wertschrift löschen?"))
			return;
		
		Object w = displist.get(i);
		tblMod.getList().remove(w);
		tblMod.sort();
		tblWertschriften.refreshTable();

		if (displist.size() >= 0) {
			try {
				// If the deleted row was the last, the selection steps back one: with 5 rows and
				// row 4 deleted, 4 remain and row 3 is selected. Any exception from focusing or
				// selecting is ignored.
				if (i == tblMod.getList().size())
					i--;
				tblWertschriften.requestFocusInWindow();
				tblWertschriften.setRowSelectionInterval(i, i);
			} catch (Exception e1) {} }
		
		AbstractFraMain.PNL_BISHER.refreshTree();		
	}

	/**
	 * Finishes the setup the constructor leaves out: field sizes, the radio group and its
	 * listener, mouse handling on the scroll pane, the stored order mode, the first selection and
	 * the footer values. Each call adds these listeners again.
	 */
	public void einrichten(){	

		helpNr = getHelpNr();

		HwiTextField[] textfields = new HwiTextField[] { 
			txtA, txtB, txtDA1, txtRUS, 
			txtTotalErtrag, txtTotalVermoegen, txtVST };

		// Each number field gets the width CompoLib.getStrDim gives for 8, with its own preferred
		// height, as both preferred and minimum size, so the footer keeps its columns when the
		// panel shrinks.
		for (int i = 0; i < textfields.length; i++) {
			Dimension dim = CompoLib.getStrDim(//
				textfields[i], 8); 
			dim.height = textfields[i].getPreferredHeight();
			textfields[i].setPreferredSize(dim);
			textfields[i].setMinimumSize(dim);
		}
		
		// Edit and delete take the add button's preferred size, so all three match.
		btnEdit.setPreferredSize(btnNew.getPreferredSize());	
		btnDel.setPreferredSize(btnNew.getPreferredSize());

		sortGrp.add(rbPersoenlich);
		sortGrp.add(rbWieAusdruck);
		sortGrp.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The XOR is false when the chosen button already matches the table's mode, so
				// nothing changes. Otherwise the selected entry is remembered, the mode switched
				// and the entry reselected at its new index: entry X at row 2 in personal order
				// and row 0 in print order ends up selected at row 0.
				if(!(rbPersoenlich.isSelected() ^ tblWertschriften.isSortable()))
					return;

				Object wertschrift = null;

				TblModWertschriften tblModWertschriften = 
					(TblModWertschriften)tblWertschriften.getModel();
				
				try {
					int i = tblWertschriften.getSelectedRow();
					wertschrift = 
						tblModWertschriften.getDisplayedList().get(i);
				} catch (Exception e1) {}

				setSortable(rbPersoenlich.isSelected());

				try {
					int i = 
						tblModWertschriften.getDisplayedList().indexOf(wertschrift);
					tblWertschriften.setRowSelectionInterval(i, i);
				} catch (Exception e1) {} }
		});
			
		// Pressing or releasing the mouse on the scroll pane clears the yellow marking.
		scrlTable.addMouseListener(new MouseListener() {
			public void mouseReleased(MouseEvent e) {
				notYellow(); }
			public void mousePressed(MouseEvent e) {
				notYellow(); }
			public void mouseExited(MouseEvent e) {}
			public void mouseEntered(MouseEvent e) {}
			public void mouseClicked(MouseEvent e) {}
		});
		tblWertschriften.refreshTable();
		// getSort true means print order, so the personal mode and its radio button take the
		// negated value.
		setSortable(!getSort());
		
		rbPersoenlich.setSelected(!getSort());
		rbWieAusdruck.setSelected(getSort());

		// Selects the first row, ignoring any exception from the call.
		try {
			int i = 0;
			if (i >= 0) {
				tblWertschriften.requestFocusInWindow();
				tblWertschriften.setRowSelectionInterval(i, i); }
		} catch (Exception e) {}
		
		setMask();
	}
	
	/**
	 * Saves the order choice through setSort, then returns false when the list's ja flag is set
	 * but the list is empty, marking the border yellow if action is 0, 1 or 7; otherwise it
	 * returns true.
	 */
	public boolean abrechnen() {
		JaArrayList lst = getLstWertschriften();
		setSort(rbWieAusdruck.isSelected());

		if (lst.ja && lst.isEmpty()) {
			if ((action == ACTION_FWD) ||
				(action == ACTION_ANSICHT) ||
				(action == ACTION_DEFAULT))
					makeYellow();
			return false; }
		return true;
	}
	
	protected void tblWertschriften_mouseClicked(MouseEvent e) {
		// A double click has the same effect as the edit button.
		if (e.getClickCount() == 2)
			btnEdit.doClick();
	}

	/**
	 * Recomputes the seven footer fields from the calculation hooks. Most fields switch to 0
	 * decimals when their value is zero and to 2 otherwise, so a zero appears without decimals.
	 */
	public void setMask() 
	{
		double value;

		value = Functions.round(getCalcWV(2, 1, 0), 2, 0);
		if(value == 0) 
			txtA.setDecimals(0);
		else txtA.setDecimals(2);
		txtA.setValue(value);
		
		// B is the calculated value minus getCalcAvF(0, 1): 120 minus 20 shows 100.00.
		value = getCalcWV(2, 1, 1) - getCalcAvF(0, 1);
		if(value == 0) 
			txtB.setDecimals(0);
		else txtB.setDecimals(2);
		txtB.setValue(value);
		
		// If either row-3 value is positive, DA-1 adds getCalcDepotTot(2, 3, 1) and subtracts the
		// row-3 value: 100 + 20 - 30 - 10 gives 80.00. Otherwise it is the row-2 value minus
		// getCalcAvF(0, 2): 100 - 10 gives 90.00, with 0 decimals only when the result is zero.
		value = getCalcWV(2, 1, 3);
		if(getCalcWV(2, 0, 3) > 0 || value > 0) {
			txtDA1.setDecimals(2);
			txtDA1.setValue(
				getCalcWV(2, 1, 2) + getCalcDepotTot(2, 3, 1) 
				- value - getCalcAvF(0, 2)
			);
		} else {
			value = getCalcWV(2, 1, 2) - getCalcAvF(0, 2);
			if(value == 0) 
				txtDA1.setDecimals(0);
			else txtDA1.setDecimals(2);
			txtDA1.setValue(value);
		}
		
		// R-US is shown rounded by Functions.roundFive, but the decimals choice uses the unrounded
		// value.
		value = getCalcWV(2, 1, 3);
		if(value == 0) 
			txtRUS.setDecimals(0);
		else txtRUS.setDecimals(2);
		txtRUS.setValue(Functions.roundFive(value));
		
		// The first total is written without a decimals choice, keeping the field's own setting.
		txtTotalVermoegen.setValue(getCalcWVTotal(2, 0));
		
		// The decimals for txtTotalErtrag depend only on getCalcWVTotal(2, 1) before the
		// deductions: 500 - 10 - 5 is shown as 485.00.
		if(getCalcWVTotal(2, 1) == 0)
			txtTotalErtrag.setDecimals(0);
		else txtTotalErtrag.setDecimals(2);
		
		txtTotalErtrag.setValue(
		  Functions.round(
		    getCalcWVTotal(2, 1) - getCalcAvF(0, 2) - getCalcAvF(0, 1), 2, 0
		) );
		// The VST value is rounded with roundFive both for the decimals test and for display.
		if(Functions.roundFive(getVST()) == 0) 
			txtVST.setDecimals(0);
		else txtVST.setDecimals(2);
		txtVST.setValue(Functions.roundFive(getVST()));
	}

	/**
	 * Title drawn in the table border by makeYellow and notYellow; empty unless a subclass
	 * overrides it.
	 */
	public String getTableTitle() {
		return "";
	}

	public String getTip() { return ""; }

	/**
	 * Returns the subclass's model rather than creating a new one.
	 */
	public HwiTableModel newTableModel()
	{ return getModel(); }

	public MitBemerkung newDetailData() { return null; }
	public abstract int getHelpNr();
	
	/**
	 * Table model with two lists: the inherited lst in the user's order and lstSorted, a copy
	 * rebuilt from getWsSorted. It is static and keeps the panel as outer, whose hooks supply both
	 * the sorted entries and the cell values.
	 */
	public static abstract class TblModWertschriften extends HwiTableModel {
		public final JaArrayList lstSorted;
		boolean sortable;
		final PnlAbstractWertschriften2 outer;
		public TblModWertschriften(PnlAbstractWertschriften2 pnl) {
			outer = pnl;
			lstSorted = outer.getNewLstWertschriften();
			// sortable starts false, so a new model shows lstSorted, which stays empty until sort
			// runs.
			sortable = false; }
		
		/**
		 * Refills lstSorted in place from getWsSorted's array; since the list object stays the
		 * same, a reference taken earlier through getDisplayedList sees the new rows.
		 */
		public void sort() {
			lstSorted.clear();
			Object[] aw = outer.getWsSorted();
			for (int i = 0; i < aw.length; i++)
				lstSorted.add(i, aw[i]); }

		@Override
		public ArrayList getList() {
			return super.getList(); }

		/**
		 * Returns lst in personal mode and lstSorted otherwise; the table's row indexes always
		 * refer to this list.
		 */
		public ArrayList getDisplayedList() {
			return sortable ? lst : lstSorted; 
		}
		
		/**
		 * Turning sorting off rebuilds lstSorted at once so the print order is current.
		 */
		public void setSortable(boolean b) {
			sortable = b;
			if (!b) {
				sort();  }}
			
		/**
		 * A null entry is logged to standard output and returns null instead of reaching
		 * getTableValue.
		 */
		public   Object getValueAt(int row, int col) {
			Object data = getDisplayedList().get(row);
			if (data == null) {
				System.out.println(
 				"Fehler: lstWertschriften.get("+row+") == null");
				return null;  }
			return outer.getTableValue(data, col);  }}

	@Override
	public JaArrayList getLstDaten() {
		return getLstWertschriften();
	}
}
