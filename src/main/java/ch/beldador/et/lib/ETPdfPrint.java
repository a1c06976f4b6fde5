/*
 * Renders a Printable into a PDF with iText: each page is drawn through a Graphics2D onto a
 * template the size of the PageFormat, which is then placed on its own PDF page. Title, subject
 * and creator come from the globals and the current tax year. All the work happens in the
 * constructor, which closes the output stream when it is done.
 */
package ch.beldador.et.lib;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.DefaultFontMapper;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfTemplate;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ETPdfPrint {
	
	/**
	 * Creates the PDF document as file
	 */
	public ETPdfPrint(String strFileName, PageFormat pageFormat,
			Printable printable) throws FileNotFoundException,
			DocumentException, PrinterException {
		// Opening the FileOutputStream creates or truncates the file before any page is rendered.
		this(new FileOutputStream(strFileName), pageFormat, printable);
	}
	
	/**
	 * Creates the PDF document as OutputStream
	 */
	public ETPdfPrint(OutputStream stream, PageFormat pageFormat,
			Printable printable) throws DocumentException, PrinterException {
		Document document = new Document();
		
		PdfWriter writer = PdfWriter.getInstance(document, stream);
		
		GlobalsIntf glob = Functions.getGlobals();
		document.addTitle("EasyTax " + glob.getKanton() + " " + glob.getEasyTaxJahr());
		document.addSubject("Steuererklärung " + AbstractDaten.getInstance().getSteuerjahr());
		document.addCreator("EasyTax " + glob.getKanton() + " " + glob.getEasyTaxJahr() + " (by www.vendor.example)");
		
		document.open();

		DefaultFontMapper defaultFontMapper = new DefaultFontMapper();
		// Each iteration first calls print with a null Graphics to ask whether the page exists, so
		// the Printable must cope with null and decide from the index alone; e.g. one returning
		// NO_SUCH_PAGE from index 3 on yields three PDF pages, with print called twice for each.
		for (int nPageIndex = 0; printable.print(null, pageFormat, nPageIndex) != Printable.NO_SUCH_PAGE; nPageIndex++) {
			document.newPage();
			PdfContentByte cb = writer.getDirectContent();
			PdfTemplate tpl = cb.createTemplate((float) pageFormat.getWidth(), (float) pageFormat.getHeight());
			Graphics2D g = tpl.createGraphics(	(float) pageFormat.getWidth(),
												(float) pageFormat.getHeight(),
												defaultFontMapper );
			printable.print(g, pageFormat, nPageIndex);
			g.dispose();
			// The template is placed at 0,0, which is the lower-left origin in PDF coordinates.
			cb.addTemplate(tpl, 0, 0);
		}

		// Closing the document writes the rest of the PDF; the stream is then flushed and closed,
		// and an IOException there is only printed.
		document.close();
		
		try {
			stream.flush();
			stream.close();
		} catch (IOException e) {
			System.err.println("IOException: " + e.getLocalizedMessage());
		}
	}
}
