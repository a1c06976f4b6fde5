/*
 * Print panel: writes the return as PDF (ETPdfPrint) and shows it in the print preview, from
 * which it can be printed, or in the PDF window.
 */
package ch.beldador.et.app;

import ch.beldador.compos.HwiButtonGroup;
import ch.beldador.compos.HwiDialog;
import ch.beldador.compos.HwiRadioButton;
import ch.beldador.et.lib.AbstractFraMain;
import ch.beldador.et.lib.DlgDrucken;
import ch.beldador.et.lib.ETPdfPrint;
import ch.beldador.et.lib.Functions;
import ch.beldador.et.lib.HwiPDFPrintPreview;
import ch.beldador.et.lib.HwiPDFViewer;

import com.qoppa.pdfViewer.PDFViewerBean;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;
import java.io.File;

/**
 * Print panel shown in DlgDrucken; all the work happens in abrechnen, so a false result there
 * keeps the dialog open after OK.
 */
public class PnlDrucken extends DlgDrucken.PnlAbstractDrucken {
	public final HwiRadioButton rbVorschau = new HwiRadioButton(), rbPDF = new HwiRadioButton();
	final HwiButtonGroup grp = new HwiButtonGroup();
	/** zuletzt geschriebenes PDF */
	public File pdf;

	public PnlDrucken() {
		setLayout(new GridLayout(0, 1));
		setBorder(createTitledBorder("Ausgabe"));
		rbVorschau.setText("Druckvorschau");
		rbPDF.setText("PDF-Datei anzeigen");
		grp.add(rbVorschau);
		grp.add(rbPDF);
		add(rbVorschau);
		add(rbPDF);
		helpNr = 300;
	}

	/**
	 * Preview is the preselected choice each time the panel is set up.
	 */
	public void einrichten() {
		rbVorschau.setSelected(true);
	}

	/** Die Deklaration als druckbare Seite */
	static class Ausdruck implements Printable {
		/**
		 * Draws the whole return on a single page: page 0 exists and any later index ends the job.
		 * A null Graphics only reports that page 0 exists.
		 */
		public int print(Graphics g, PageFormat pf, int page) {
			if (page > 0) return NO_SUCH_PAGE;
			if (g == null) return PAGE_EXISTS;
			Daten d = Daten.get();
			// The heading baseline sits 20 points below the top of the printable area. Each later
			// line moves y down by 25 for the header lines and by 15 for each security.
			int x = (int) pf.getImageableX(), y = (int) pf.getImageableY() + 20;
			g.setFont(new Font("SansSerif", Font.BOLD, 14));
			g.drawString("Steuererklärung " + d.getSteuerjahr(), x, y);
			g.setFont(new Font("SansSerif", Font.PLAIN, 10));
			g.drawString(d.stpfl + ", " + d.plz + " " + d.ort, x, y += 25);
			g.drawString("Wertschriftenverzeichnis", x, y += 25);
			// Securities are printed in list order, one line each, with the tax value to 2
			// decimals.
			for (int i = 0; i < d.wertschriften.size(); i++) {
				Wertschrift w = (Wertschrift) d.wertschriften.get(i);
				g.drawString(w.valor + "  " + w.name + "  " + Functions.fmtDouble(w.getSteuerwert(), (byte) 2), x, y += 15);
			}
			return PAGE_EXISTS;
		}
	}

	/**
	 * A4 in points is 595 × 842. The printable area leaves margins of 42 left, 71 top, 595 − 42 −
	 * 524 = 29 right and 842 − 71 − 737 = 34 bottom.
	 */
	static PageFormat a4() {
		PageFormat pf = new PageFormat();
		Paper p = new Paper();
		p.setSize(595, 842);
		p.setImageableArea(42, 71, 524, 737);
		pf.setPaper(p);
		return pf;
	}

	public boolean abrechnen() {
		try {
			// The PDF goes beside the open return, or into the system temp directory if the return
			// was never saved; tax year N gives the name SteuererklaerungN.pdf.
			File dir = AbstractFraMain.currFile == null ? new File(System.getProperty("java.io.tmpdir")) : AbstractFraMain.currFile.getAbsoluteFile().getParentFile();
			pdf = new File(dir, "Steuererklaerung" + Daten.get().getSteuerjahr() + ".pdf");
			// The PDF is written before either output choice uses it.
			new ETPdfPrint(pdf.getPath(), a4(), new Ausdruck());
			// With the PDF choice, the file is handed to the PDF window and the method ends here.
			if (rbPDF.isSelected()) {
				HwiPDFViewer.loadPDF(pdf.getPath());
				return true;
			}
			// With the preview choice, the written file is loaded into a viewer and the preview's
			// modal result is read. Printing then renders Ausdruck again on A4 after the printer
			// dialog.
			PDFViewerBean bean = new PDFViewerBean();
			bean.setZoomMode(2);
			bean.loadPDF(pdf.toURI().toURL());
			HwiPDFPrintPreview preview = new HwiPDFPrintPreview(bean);
			preview.setVisible(true);
			if (preview.getModalResult() == HwiPDFPrintPreview.MR_PRINT) {
				PrinterJob job = PrinterJob.getPrinterJob();
				job.setPrintable(new Ausdruck(), a4());
				if (job.printDialog()) job.print();
			}
			// Cancelling the preview or the printer dialog still counts as success.
			return true;
		} catch (Exception e) {
			HwiDialog.error("Drucken fehlgeschlagen: " + e.getLocalizedMessage());
			return false;
		}
	}
}
