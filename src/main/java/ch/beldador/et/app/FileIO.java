/*
 * Reads and writes a return as XML, zlib-compressed as AbstractFileIO.file2dom reads it.
 */
package ch.beldador.et.app;

import ch.beldador.et.lib.AbstractFileIO;
import ch.beldador.et.lib.Functions;

import com.jcraft.jzlib.JZlib;
import com.jcraft.jzlib.ZStream;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.ParseException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Each return is written as one zlib-compressed XML document. loadFromDom reads back exactly the
 * tags and attributes that makeXml writes, so a field added on one side must be added on the
 * other.
 */
public class FileIO extends AbstractFileIO {

	/**
	 * The document is built from Daten.get(), the shared instance. Any exception is printed and
	 * turns the result into null.
	 */
	public Document makeXml(byte job) {
		try {
			Daten d = Daten.get();
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element root = doc.createElement("EasyTax");
			doc.appendChild(root);
			addAttrib(root, "Jahr", "" + d.getSteuerjahr());
			Element pers = doc.createElement("Person");
			root.appendChild(pers);
			addNode(doc, pers, "Vorname", d.stpfl.vorname);
			addNode(doc, pers, "Name", d.stpfl.name);
			addNode(doc, pers, "PartnerVorname", d.partner.vorname);
			addNode(doc, pers, "PartnerName", d.partner.name);
			addNode(doc, pers, "PLZ", d.plz);
			addNode(doc, pers, "Ort", d.ort);
			addNode(doc, pers, "RegNr", d.regNr);
			Element ws = doc.createElement("Wertschriften");
			root.appendChild(ws);
			// parseListAttribs in loadFromDom reads back these list attributes.
			addListAttibs(ws, d.wertschriften);
			// loadFromDom treats only the value "1" as true, here and for VST.
			addAttrib(ws, "Ausdruck", Functions.bool2Str(d.wsSortAusdruck));
			for (int i = 0; i < d.wertschriften.size(); i++) {
				Wertschrift w = (Wertschrift) d.wertschriften.get(i);
				Element e = doc.createElement("Wertschrift");
				ws.appendChild(e);
				// When reading, a missing or non-numeric owner attribute becomes 1.
				addAttrib(e, "Eigentuemer", "" + w.getEigentuemerArt());
				addAttrib(e, "VST", Functions.bool2Str(w.vst));
				addNode(doc, e, "Valor", w.valor);
				addNode(doc, e, "Name", w.name);
				// Numbers are written as Java prints a double, so 100 becomes "100.0", which
				// Double.parseDouble reads back.
				addNode(doc, e, "Anzahl", "" + w.anzahl);
				addNode(doc, e, "Kurs", "" + w.kurs);
				addNode(doc, e, "Ertrag", "" + w.ertrag);
				addNode(doc, e, "Bemerkung", w.getBemerkung().getText());
			}
			return doc;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * A missing tag reads as "" rather than null, so absent fields load as empty strings.
	 */
	static String text(Node parent, String tag) {
		Node n = childNodeByName(parent, tag);
		return n == null ? "" : n.getTextContent();
	}

	/**
	 * An empty or missing tag gives 0. Other non-numeric text throws NumberFormatException, which
	 * loadFile turns into -1.
	 */
	static double number(Node parent, String tag) {
		String s = text(parent, tag);
		return s.length() == 0 ? 0 : Double.parseDouble(s);
	}

	/**
	 * The result is -1 when file2dom yields no document or reading throws, otherwise the panel
	 * position from loadFromDom.
	 */
	public byte loadFile(File file) {
		Document doc = file2dom(file);
		if (doc == null) return -1;
		try {
			return loadFromDom(doc);
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}

	/** Liest die Deklaration in neue Daten; liefert die Position des ersten Panels */
	public byte loadFromDom(Document doc) throws DOMException, ParseException {
		Node root = doc.getDocumentElement();
		// new Daten() makes itself the shared instance and replaces JaArrayList.listOfLists before
		// any field is read. So after a load, Daten.get() is the loaded data even if reading fails
		// later, and callers such as FraMain.importFile must restore their own data.
		Daten d = new Daten();
		Node pers = childNodeByName(root, "Person");
		d.stpfl.vorname = text(pers, "Vorname");
		d.stpfl.name = text(pers, "Name");
		d.partner.vorname = text(pers, "PartnerVorname");
		d.partner.name = text(pers, "PartnerName");
		d.plz = text(pers, "PLZ");
		d.ort = text(pers, "Ort");
		d.regNr = text(pers, "RegNr");
		Node ws = childNodeByName(root, "Wertschriften");
		if (ws != null) {
			parseListAttribs(ws, d.wertschriften);
			d.wsSortAusdruck = "1".equals(getAttrValue(ws, "Ausdruck"));
			// Only direct children named Wertschrift count, so whitespace text nodes and other
			// elements are skipped.
			for (Node n = ws.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (!"Wertschrift".equals(n.getNodeName())) continue;
				Wertschrift w = new Wertschrift();
				w.setEigentuemerArt((byte) Functions.str2IntDef(getAttrValue(n, "Eigentuemer"), 1));
				w.vst = "1".equals(getAttrValue(n, "VST"));
				w.valor = text(n, "Valor");
				w.name = text(n, "Name");
				w.anzahl = number(n, "Anzahl");
				w.kurs = number(n, "Kurs");
				w.ertrag = number(n, "Ertrag");
				w.getBemerkung().setText(text(n, "Bemerkung"));
				d.wertschriften.add(w);
			}
		}
		// A successful read always points to the first panel.
		return 0;
	}

	/** Schreibt die Deklaration zlib-komprimiert in file */
	public boolean export(File file) {
		try {
			ByteArrayOutputStream xml = new ByteArrayOutputStream();
			TransformerFactory.newInstance().newTransformer().transform(new DOMSource(makeXml(JOB_SAVE)), new StreamResult(xml));
			byte[] in = xml.toByteArray();
			// The buffer is the input plus 1% plus 64 bytes, so one Z_FINISH call can hold the
			// whole stream. For example, 10,000 XML bytes give a 10,164-byte buffer. If the output
			// still does not fit, deflate does not end with Z_STREAM_END and export returns false.
			byte[] out = new byte[in.length + in.length / 100 + 64];
			ZStream z = new ZStream();
			CHECK_ERR(z, z.deflateInit(JZlib.Z_BEST_COMPRESSION), "deflateInit");
			z.next_in = in;
			z.next_in_index = 0;
			z.avail_in = in.length;
			z.next_out = out;
			z.next_out_index = 0;
			z.avail_out = out.length;
			if (z.deflate(JZlib.Z_FINISH) != JZlib.Z_STREAM_END) throw new Exception("deflate");
			CHECK_ERR(z, z.deflateEnd(), "deflateEnd");
			FileOutputStream fos = new FileOutputStream(file);
			// Only the total_out bytes actually produced are written, not the whole buffer.
			fos.write(out, 0, (int) z.total_out);
			fos.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
