/*
 * Stand-in for the commercial PDF viewer component (only what the program calls). It loads a PDF
 * with Apache PDFBox, renders its pages to images and shows them one below the other in a
 * scroll pane under its toolbar; zoom mode 2 fits the pages to the width of the view.
 */
package com.qoppa.pdfViewer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.image.BufferedImage;
import java.awt.print.PrinterJob;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.printing.PDFPageable;
import org.apache.pdfbox.rendering.PDFRenderer;

public class PDFViewerBean extends JPanel {
	private final PDFToolbar toolbar = new PDFToolbar(this);
	private final SelectToolbar selectToolbar = new SelectToolbar();
	private final JPanel pages = new JPanel();
	private final JScrollPane scroll = new JScrollPane(pages);
	private final ArrayList images = new ArrayList();
	private PDFDocument document = new PDFDocument(0);
	private byte[] data;
	private float scale = 1f;
	private int rotation = 0;
	private int zoomMode = 0;
	int page = 1;

	public PDFViewerBean() {
		super(new BorderLayout());
		JPanel bars = new JPanel(new BorderLayout());
		bars.add(toolbar, BorderLayout.CENTER);
		bars.add(selectToolbar, BorderLayout.EAST);
		add(bars, BorderLayout.NORTH);
		pages.setLayout(new BoxLayout(pages, BoxLayout.Y_AXIS));
		pages.setBackground(Color.GRAY);
		scroll.getVerticalScrollBar().setUnitIncrement(20);
		add(scroll, BorderLayout.CENTER);
	}

	public PDFToolbar getToolbar() { return toolbar; }
	public SelectToolbar getSelectToolbar() { return selectToolbar; }
	public PDFDocument getDocument() { return document; }
	public void setZoomMode(int mode) { zoomMode = mode; }

	/** Lädt das PDF und zeigt seine Seiten */
	public void loadPDF(URL url) throws Exception {
		InputStream in = url.openStream();
		try {
			data = in.readAllBytes();
		} finally {
			in.close();
		}
		PDDocument doc = Loader.loadPDF(data);
		try {
			images.clear();
			PDFRenderer renderer = new PDFRenderer(doc);
			for (int i = 0; i < doc.getNumberOfPages(); i++) images.add(renderer.renderImage(i, 1.5f));
			document = new PDFDocument(doc.getNumberOfPages());
		} finally {
			doc.close();
		}
		toolbar.getjlTotalPages().setText(" of " + document.getPageCount());
		page = 1;
		if (zoomMode == 2) fitToWidth();
		else showPages();
	}

	void showPages() {
		pages.removeAll();
		for (int i = 0; i < images.size(); i++) {
			BufferedImage img = (BufferedImage) images.get(i);
			int w = Math.max(1, (int) (img.getWidth() * scale / 1.5f));
			int h = Math.max(1, (int) (img.getHeight() * scale / 1.5f));
			BufferedImage out = new BufferedImage(rotation % 180 == 0 ? w : h, rotation % 180 == 0 ? h : w, BufferedImage.TYPE_INT_RGB);
			java.awt.Graphics2D g = out.createGraphics();
			g.rotate(Math.toRadians(rotation), out.getWidth() / 2.0, out.getHeight() / 2.0);
			g.drawImage(img, (out.getWidth() - w) / 2, (out.getHeight() - h) / 2, w, h, null);
			g.dispose();
			JLabel lbl = new JLabel(new ImageIcon(out));
			lbl.setAlignmentX(Component.CENTER_ALIGNMENT);
			lbl.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			pages.add(lbl);
		}
		pages.revalidate();
		pages.repaint();
	}

	void setScale(float s) {
		scale = s;
		showPages();
	}

	void fitToWidth() {
		if (images.isEmpty()) return;
		int view = scroll.getViewport().getWidth();
		if (view <= 0) view = 800;
		setScale((view - 30) * 1.5f / ((BufferedImage) images.get(0)).getWidth());
	}

	void rotate(int deg) {
		rotation = (rotation + deg) % 360;
		showPages();
	}

	void gotoPage(int nr) {
		if (pages.getComponentCount() == 0) return;
		page = Math.max(1, Math.min(nr, pages.getComponentCount()));
		toolbar.getjtfPage().setText(String.valueOf(page));
		pages.scrollRectToVisible(pages.getComponent(page - 1).getBounds());
	}

	void print() {
		try {
			PDDocument doc = Loader.loadPDF(data);
			PrinterJob job = PrinterJob.getPrinterJob();
			job.setPageable(new PDFPageable(doc));
			if (job.printDialog()) job.print();
			doc.close();
		} catch (Exception e) {
			System.err.println("Drucken fehlgeschlagen: " + e.getLocalizedMessage());
		}
	}
}
