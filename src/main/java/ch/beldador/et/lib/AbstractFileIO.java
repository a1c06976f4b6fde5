/*
 * Supports saving and loading data as XML DOM trees. Subclasses build a Document in makeXml and
 * read one in loadFromDom, using the static helpers to read attributes, index child nodes, add
 * text nodes and attributes, and store JaArrayList settings. file2dom reads a file either as
 * zlib-compressed XML, inflated in memory, or as plain XML, depending on the static compress flag,
 * and returns null on any failure. Both paths turn off the parser's external entity features.
 */
package ch.beldador.et.lib;

import com.jcraft.jzlib.JZlib;
import com.jcraft.jzlib.ZStream;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

public abstract class AbstractFileIO {

    public static final byte JOB_SAVE = 0;
    public static final byte JOB_BC_ALL = 1;
    public static final byte JOB_BC_WS = 2;

    public abstract Document makeXml(byte job);

    public abstract byte loadFile(File file);

    /**
     * Returns "" for a null node or attribute name; otherwise hands off to the NamedNodeMap
     * version.
     */
    public static String getAttrValue(Node node, String attr) {
        if (node == null || attr == null)
            return "";
        NamedNodeMap nodemap = node.getAttributes();
        return getAttrValue(nodemap, attr);
    }

    /**
     * For a missing attribute getNamedItem returns null; the resulting exception is caught and ""
     * returned, so callers never get null.
     */
    public static String getAttrValue(NamedNodeMap nodemap, String attr) {
        if (nodemap == null || attr == null)
            return "";
        try {
            return nodemap.getNamedItem(attr).getNodeValue();
        }
        catch (Exception e) {
            return "";
        }
    }

    /**
     * Maps each direct child's node name to that child. When names repeat, the later sibling
     * replaces the earlier one, and text nodes are included under their DOM name, such as "#text".
     */
    public static final Hashtable node2Hashtable(Node node) {
        Hashtable ret = new Hashtable();
        if (node == null)
            return ret;
        Node n;
        for ( n = node.getFirstChild(); n != null; n = n.getNextSibling() )
            ret.put(n.getNodeName(), n);
        return ret;
    }

    public static final boolean isJa(Node node) {
        try {  return "1".equals(getAttrValue(node, "Ja")) ; }
        catch (Exception e) { return false; }
    }

    /**
     * Reads the Ja, SortCol and SortAsc attributes into list and returns the Ja value. A missing
     * SortCol becomes -1. A missing SortAsc gives "" and so false, because the catch defaults
     * apply only when reading throws.
     */
    public static final boolean parseListAttribs(Node node, JaArrayList list) {
        try {  list.ja = "1".equals(getAttrValue(node, "Ja")) ; }
        catch (Exception e) { list.ja = false; }
        try {  list.sortCol = Functions.str2IntDef(getAttrValue(node, "SortCol"), -1) ; }
        catch (Exception e) { list.sortCol = -1; }
        try {  list.sortAsc = "1".equals(getAttrValue(node, "SortAsc")) ; }
        catch (Exception e) { list.sortAsc = true; }
        return list.ja;
    }

    /**
     * Returns the first direct child with the given name, or null if there is none; a null node
     * throws inside the try, prints a message and also gives null.
     */
    public static final Node childNodeByName(Node node, String search) {
        try {
            for ( Node n = node.getFirstChild(); n != null; n = n.getNextSibling() )
                if ( n.getNodeName().equals(search))
                    return n;
        }
        catch (Exception e) { System.out.println("Exception in childNodeByName()!"); }
        return null;
    }

    public abstract byte loadFromDom(Document doc) throws DOMException, ParseException;

    protected static final void addNode(Document doc, Node parent, String tag, String txt) {
        try {
            // Skips empty text and values that start with '0' and are below 1e-8 in size, e.g. "0"
            // or "0.00"; "00.5" is written. Text that does not parse, such as "0a", throws inside
            // the try and is written as it is.
            if (Functions.isEmpty(txt) || ((txt.charAt(0) == '0') && Math.abs(Double.valueOf(txt).doubleValue()) < 1e-8)) {
                return;
            }
        }
        catch (Exception e) { }
        try {
            Node child = parent.appendChild( doc.createElement(tag));
             Text tn = doc.createTextNode( txt == null ? "" : txt);
             child.appendChild( tn );
        }
        catch (Exception e) {
            System.out.println("Wert f\u00FCr XML '" + tag + "' konnte nicht gespeichert werden");
        }
    }

    protected static final void addAttrib(Node node, String nam, String txt) {
        Element elm = (Element)node;
        elm.setAttribute(nam, txt);
    }

    /**
     * Writes the Ja, SortCol and SortAsc attributes that parseListAttribs reads back.
     */
    protected static final void addListAttibs(Node node, JaArrayList list) {
        Element elm = (Element)node;
        elm.setAttribute("Ja", Functions.bool2Str(list.ja));
        elm.setAttribute("SortCol", "" + list.sortCol);
        elm.setAttribute("SortAsc", Functions.bool2Str(list.sortAsc));
    }

    public static boolean compress      = true;
    public static byte[] compressedData = null;
    public static int    totalOut;

    public abstract boolean export(File file);

    public static final Document file2dom(File file) {
        try {
             Document document = null;
             if (compress) {
                 byte[] compressData = null;
                 InputStream is = new FileInputStream(file);
                 // The whole file is read into one array sized by file.length(); a short read
                 // raises an IOException, which the outer catch turns into a null result.
                 long length = file.length();
                 compressData = new byte[(int) length];
                 int offset = 0;
                 int numRead = 0;
                 while (offset < compressData.length && (numRead = is.read(compressData, offset, compressData.length - offset)) >= 0) {
                     offset += numRead;
                 }
                 if (offset < compressData.length)
                   throw new IOException("Could not completely read file " + file.getName());
                 is.close();
                 // Inflation writes into a fixed 500000-byte buffer and stops once that many bytes
                 // are out, all input is used, or the stream ends; only total_out bytes are
                 // parsed.
                 int uncomprLen = 500000;
                 byte[] uncompressedData = new byte[uncomprLen];
                 ZStream d_stream = new ZStream();
                 d_stream.next_in = compressData;
                 d_stream.next_in_index = 0;
                 d_stream.next_out = uncompressedData;
                 d_stream.next_out_index = 0;
                 int err = d_stream.inflateInit();
                 CHECK_ERR(d_stream,err, "inflateInit");
                 while (d_stream.total_out < uncomprLen && d_stream.total_in < compressData.length)
                     { d_stream.avail_out = 128; /* force small buffers */
                     d_stream.avail_in = 128; /* force small buffers */
                     err = d_stream.inflate(JZlib.Z_NO_FLUSH);
                     // Z_STREAM_END is checked before CHECK_ERR because CHECK_ERR throws on every
                     // code other than Z_OK.
                     if (err == JZlib.Z_STREAM_END) break;
                     CHECK_ERR(d_stream,err, "inflate");
                 }
                 err = d_stream.inflateEnd();
                 CHECK_ERR(d_stream,err, "inflateEnd");
                 DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                 factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                 factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                 DocumentBuilder builder = factory.newDocumentBuilder();
                 document = builder.parse( new ByteArrayInputStream( uncompressedData, 0, (int)d_stream.total_out ));
             } else {
                 DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                 factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                 factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                 DocumentBuilder builder = factory.newDocumentBuilder();
                 document = builder.parse( file );
             }
             return document;
        }
       catch (Exception e) { }
       return null;
    }

    /**
     * Prints the stream message and the step name, then throws for any code other than Z_OK, which
     * aborts file2dom.
     */
    public static final void CHECK_ERR(ZStream z, int err, String msg) throws Exception {
        if (err != JZlib.Z_OK) {
          if (z.msg != null) System.out.print(z.msg + " ");
          System.out.println(msg + " error: " + err);
          throw new Exception(msg);
        }
}

}
