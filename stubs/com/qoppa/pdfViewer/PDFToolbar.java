/*
 * Stand-in for the commercial PDF viewer component (only what the program calls): the toolbar of
 * a PDFViewerBean. Paging, fit-to-width, actual size, rotation and print act on the bean.
 */
package com.qoppa.pdfViewer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.JToolBar;

public class PDFToolbar extends JToolBar {
	private final JButton jbPrint = new JButton("Drucken");
	private final JButton jbOpen = new JButton("Öffnen");
	private final JButton jbPageFirst = new JButton("|<");
	private final JButton jbPageUp = new JButton("<");
	private final JTextField jtfPage = new JTextField("1", 3);
	private final JLabel jlTotalPages = new JLabel(" of 0");
	private final JButton jbPageDown = new JButton(">");
	private final JButton jbPageLast = new JButton(">|");
	private final JButton jbFitToWidth = new JButton("Breite");
	private final JButton jbActualSize = new JButton("100%");
	private final JButton jbRotateCW = new JButton("\u21bb");
	private final JButton jbRotateCCW = new JButton("\u21ba");

	PDFToolbar(final PDFViewerBean bean) {
		add(jbPrint);
		add(jbOpen);
		add(new JToolBar.Separator());
		add(jbPageFirst);
		add(jbPageUp);
		add(jtfPage);
		add(jlTotalPages);
		add(jbPageDown);
		add(jbPageLast);
		add(new JToolBar.Separator());
		add(jbFitToWidth);
		add(jbActualSize);
		add(jbRotateCW);
		add(jbRotateCCW);
		jbPageFirst.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { bean.gotoPage(1); } });
		jbPageUp.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { bean.gotoPage(bean.page - 1); } });
		jbPageDown.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { bean.gotoPage(bean.page + 1); } });
		jbPageLast.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { bean.gotoPage(Integer.MAX_VALUE); } });
		jtfPage.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try { bean.gotoPage(Integer.parseInt(jtfPage.getText().trim())); } catch (NumberFormatException ex) {}
			}
		});
		jbFitToWidth.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { bean.fitToWidth(); } });
		jbActualSize.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { bean.setScale(1f); } });
		jbRotateCW.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { bean.rotate(90); } });
		jbRotateCCW.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { bean.rotate(270); } });
		jbPrint.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { bean.print(); } });
	}

	public JButton getjbPrint() { return jbPrint; }
	public JButton getjbOpen() { return jbOpen; }
	public JButton getjbPageFirst() { return jbPageFirst; }
	public JButton getjbPageUp() { return jbPageUp; }
	public JTextField getjtfPage() { return jtfPage; }
	public JLabel getjlTotalPages() { return jlTotalPages; }
	public JButton getjbPageDown() { return jbPageDown; }
	public JButton getjbPageLast() { return jbPageLast; }
	public JButton getJbFitToWidth() { return jbFitToWidth; }
	public JButton getJbActualSize() { return jbActualSize; }
	public JButton getjbRotateCW() { return jbRotateCW; }
	public JButton getjbRotateCCW() { return jbRotateCCW; }
}
