/*
 * Draws table grids, column titles and wrapped text onto a Graphics2D, and checks the options
 * chosen in the print dialog. The grid painters shade the chosen columns in light gray first, then
 * draw black borders over them. Each one shifts x by the shared offset hp, except PrintGridWV.
 * Text placement works through Width, which measures with the font currently set on the
 * Graphics2D, so callers must set the font before measuring. showPrintDialog reopens the dialog
 * after each corrected setting.
 */
package ch.beldador.et.lib;

import ch.beldador.compos.HwiDialog;
import ch.beldador.compos.HwiIBANField;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.print.PrinterJob;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.stream.IntStream;

import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.Media;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.OrientationRequested;
import javax.print.attribute.standard.PageRanges;
import javax.print.attribute.standard.PrintQuality;
import javax.print.attribute.standard.Sides;

public class PrintTools implements PrintToolsConstants {

	/**
	 * Implemented by anything that can report the page regions a user may click.
	 */
	public static interface Clickable {
		public ClickArea[] getClickAreas();
	}
	
	/**
	 * One clickable region in unzoomed page units: x runs from links to rechts, y runs from start
	 * to end.
	 */
	public static class ClickArea {
		 public ClickArea(short pnr) { pnl2go = pnr; }
		 /**
		  * rechts defaults to 455, so a new area spans x 0 to 455 and has zero height until start
		  * and end are set.
		  */
		 public int start = 0, end = 0, links = 0, rechts = 455;
		 /**
		  * Fixed at construction and carried along with the area unchanged.
		  */
		 public final short pnl2go;
		 public Rectangle getRectangle() { return new Rectangle(links, start, rechts - links, end - start); }
		 /**
		  * Scales each part and truncates it to int. For example, links 0, rechts 455, start 100,
		  * end 120 at zoom 1.5 gives x 0, y 150, w 682 (from 682.5) and h 30.
		  */
		 public Rectangle getRectangle(double zoom) { 
			 int x = (int)(links * zoom);
			 int y = (int)(start * zoom);
			 int w = (int)((rechts - links) * zoom);
			 int h = (int)((end - start) * zoom);
			 return new Rectangle(x, y, w, h);
		 }
	}
	
    /**
     * Every method here takes a parameter named vp, which hides this field inside that method.
     */
    public static int vp = 0;
    public static int pages = 0;
    /**
     * Horizontal offset added to the x coordinates of most grid painters: 7 * 4 = 28 when the
     * globals report isAG(), otherwise 0.
     */
    public static final int hp = Functions.getGlobals().isAG() ? 7 * 4 : 0;

    /**
     * @param g2d
     * @param vp   - vertical position
     * @param z    - number of lines
     * @param gC   - grid columns to fill
     * @param aL   - x positions of the column borders
     */
    public static void PrintGrid(Graphics2D g2d, int vp, int z, BitSet gC, int[] aL) {
        // Shaded height is z * ZEILE_I + VC / 2, so three lines give 3 * 8 + 6 = 30. Bit i of gC
        // shades the column between aL[i] and aL[i+1].
        g2d.setPaint(Color.lightGray);
        for (int i=0; i<aL.length-1; i++) {
            if (gC.get(i)) {
                // hp cancels out of the width, so each column is aL[i+1] - aL[i] wide.
                g2d.fillRect(hp + aL[i], vp, hp + aL[i+1] - (hp + aL[i]), z * ZEILE_I + VC / 2); 
            }
        }
        g2d.setPaint(Color.black);
        // Leaves the Graphics2D with black paint and a 0.1 stroke, and the caller inherits that
        // state.
        g2d.setStroke(new BasicStroke(0.1f));

        for (int i=0; i<aL.length; i++) {
            g2d.drawLine(hp + aL[i], vp, hp + aL[i], vp + z * ZEILE_I + VC / 2); 
        }
        // Top and bottom rules run from the first border to the last, which closes the box.
        g2d.drawLine(hp + aL[0], vp, hp + aL[aL.length-1], vp); 
        g2d.drawLine(hp + aL[0], vp + z * ZEILE_I + VC / 2, hp + aL[aL.length-1], vp + z * ZEILE_I + VC / 2);
    }
    
    /**
     * Same as PrintGrid, but uses the WV row height ZEILE_WV_I (11), so one line is 11 + 6 = 17
     * units tall.
     */
    public static void PrintGrid2(Graphics2D g2d, int vp, int z, BitSet gC, int[] aL) {
        g2d.setPaint(Color.lightGray);
        final int za =  VC / 2;
        for (int i=0; i<aL.length-1; i++) {
            if (gC.get(i)) {
                g2d.fillRect(hp + aL[i], vp, hp + aL[i+1] - (hp + aL[i]), z * ZEILE_WV_I + za); 
            }
        }
        g2d.setPaint(Color.black);
        g2d.setStroke(new BasicStroke(0.1f));

        for (int i=0; i<aL.length; i++) {
            g2d.drawLine(hp + aL[i], vp, hp + aL[i], vp + z * ZEILE_WV_I + za); 
        }
        g2d.drawLine(hp + aL[0], vp, hp + aL[aL.length-1], vp); 
        g2d.drawLine(hp + aL[0], vp + z * ZEILE_WV_I + za, hp + aL[aL.length-1], vp + z * ZEILE_WV_I + za);
    }
    
    public static void PrintGridBox2(Graphics2D g2d, int vp, int vp2, BitSet gC, int[] aL) {
        // Turns a vertical span into a line count with truncating division. For example, vp 100
        // and vp2 130 give 30 / 8 = 3, plus 1 is 4 lines, so the grid ends at 100 + 38 = 138.
        int z = ((vp2 - vp) / ZEILE_I) + 1;	  
        PrintGrid(g2d, vp, z, gC, aL);
    }
    
    /**
     * @param g2d
     * @param vp   - vertical position
     * @param z    - number of lines
     * @param gC   - grid columns to fill
     * @param aL   - x positions of the column borders
     */
    public static void PrintGridBox(Graphics2D g2d, int vp, int z, BitSet gC, int[] aL) {
        // Same as PrintGrid, but each row is ZEILE_I_BOX (11) tall instead of ZEILE_I (8).
        g2d.setPaint(Color.lightGray);
        for (int i=0; i<aL.length-1; i++) {
            if (gC.get(i)) {
                g2d.fillRect(hp + aL[i], vp, hp + aL[i+1] - (hp + aL[i]), z * ZEILE_I_BOX + VC / 2); 
            }
        }
        g2d.setPaint(Color.black);
        g2d.setStroke(new BasicStroke(0.1f));

        for (int i=0; i<aL.length; i++) {
            g2d.drawLine(hp + aL[i], vp, hp + aL[i], vp + z * ZEILE_I_BOX + VC / 2); 
        }
        g2d.drawLine(hp + aL[0], vp, hp + aL[aL.length-1], vp); 
        g2d.drawLine(hp + aL[0], vp + z * ZEILE_I_BOX + VC / 2, hp + aL[aL.length-1], vp + z * ZEILE_I_BOX + VC / 2);
    }
    
    /**
     * Uses the ZEILE_I_BOX row height like PrintGridBox, but places borders at the raw aL
     * positions without adding hp.
     */
    public static void PrintGridWV(Graphics2D g2d, int vp, int z, BitSet gC, int[] aL) {
        g2d.setPaint(Color.lightGray);
        final int za =  VC / 2;
        for (int i=0; i<aL.length-1; i++) {
            if (gC.get(i)) {
                g2d.fillRect(aL[i], vp, aL[i+1] - (aL[i]), z * ZEILE_I_BOX + za); 
            }
        }
        g2d.setPaint(Color.black);
        g2d.setStroke(new BasicStroke(0.1f));

        for (int i=0; i<aL.length; i++) {
            g2d.drawLine(aL[i], vp, aL[i], vp + z * ZEILE_I_BOX + za); 
        }
        g2d.drawLine(aL[0], vp, aL[aL.length-1], vp); 
        g2d.drawLine(aL[0], vp + z * ZEILE_I_BOX + za, aL[aL.length-1], vp + z * ZEILE_I_BOX + za);
    }
    
    /**
     * Draws a one-row, fully shaded header. aTit must have no more entries than there are columns
     * (aL.length - 1), because centring reads aL[j+1].
     */
    public static void PrintGridTitle(Graphics2D g2d, char t, int vp, int aL[], String[] aTit) {
        BitSet gC = new BitSet(16);
        int x;
        
        // The font is set before any measuring, so Cent measures the titles in TEXTFONT.
        g2d.setFont(TEXTFONT);
        for (int i = 0; i < aL.length -1; i++) {
            gC.set(i);
        }
        PrintGrid(g2d, vp, 1, gC, aL);

        for (int j=0; j<aTit.length; j++) {
        	// 'z' centres each title, 'l' indents it 3 units, and 's' indents column 1 and centres
        	// the others. Any other letter puts the text flush on the border.
        	switch(t) {
        	case 'z': // Zentriert
        		x = Cent(g2d, aTit[j], aL[j+1]-aL[j]);
        		break;
        	case 'l': // Linksbuendig
        		x = 3;
        		break;
        	case 's':
        		if (j == 1) {
        			x = 3;
            	} else {
            		x = Cent(g2d, aTit[j], aL[j+1]-aL[j]);
            	}
        		break;
            default:
            	x = 0;
            	break;
        	}
            // A baseline of vp + 9 sits the 7-point text inside the 14-unit row (8 + 6).
            g2d.drawString(aTit[j], hp + aL[j] + x, vp + 9);
        }    
        gC.clear();
    }

    /**
     * The WV variant: WV_FONT_9 on a 17-unit row drawn by PrintGrid2.
     */
    public static void PrintGridTitle2(Graphics2D g2d, char t, int vp, int aL[], String[] aTit) {
        BitSet gC = new BitSet(16);
        int x;
        
        g2d.setFont(WV_FONT_9);
        
        for (int i = 0; i < aL.length -1; i++) {
            gC.set(i);
        }
        PrintGrid2(g2d, vp, 1, gC, aL);

        for (int j=0; j<aTit.length; j++) {
        	switch(t) {
        	case 'z': // Zentriert
        		x = Cent(g2d, aTit[j], aL[j+1]-aL[j]);
        		break;
        	case 'l': // Linksbuendig
        		x = 3;
        		break;
        	case 's':
        		if (j == 1) {
        			x = 3;
            	} else {
            		x = Cent(g2d, aTit[j], aL[j+1]-aL[j]);
            	}
        		break;
            default:
            	x = 0;
            	break;
        	}
            // The baseline is lower than in PrintGridTitle (vp + 12) to suit the taller row and
            // the larger font.
            g2d.drawString(aTit[j], hp + aL[j] + x, vp + 12);
        }    
        gC.clear();
    }
    
    public static void PrintGridTitle3(Graphics2D g2d, char t, int vp, int aL[], String[] aTit) {
        BitSet gC = new BitSet(16);
        int x;
        
        g2d.setFont(TEXTFONT);
        
        // Starting at 1 leaves the first column unshaded, while its title is still drawn.
        for (int i = 1; i < aL.length -1; i++) {
            gC.set(i);
        }
        PrintGrid(g2d, vp, 1, gC, aL);

        for (int j=0; j<aTit.length; j++) {
        	switch(t) {
        	case 'z': // Zentriert
        		x = Cent(g2d, aTit[j], aL[j+1]-aL[j]);
        		break;
        	case 'l': // Linksbuendig
        		x = 3;
        		break;
        	case 's':
        		if (j == 1) {
        			x = 3;
            	} else {
            		x = Cent(g2d, aTit[j], aL[j+1]-aL[j]);
            	}
        		break;
            default:
            	x = 0;
            	break;
        	}
            g2d.drawString(aTit[j], hp + aL[j] + x, vp + 9);
        }    
        gC.clear();
    }
    
    /**
     * Left offset that centres s in a field f wide. For example, text 20 wide in a field of 40
     * gives 10. Text wider than the field gives a negative offset.
     */
    public static int Cent(Graphics2D g2d, String s, int f) {
        return (f - Width(g2d, s)) / 2;
    }

    /**
     * The x at which s must start so that it ends 3 units before r.
     */
    public static int Right(Graphics2D g2d, String s, int r) {
        return r - Width(g2d, s) - 3;
    }
    
    public static int Width(Graphics2D g2d, String s) {
        // null is measured as an empty string, so it gives width 0.
        if (s == null) s = "";
        FontMetrics metrics = g2d.getFontMetrics();
        int width = metrics.stringWidth(s);
        return width;
    }

    /**
     * Returns the longest prefix of s whose width is strictly below maxW, shortening one character
     * at a time from the end. It returns "" when nothing fits, and also for null input, a null g2d
     * or maxW 0.
     */
    public static String MaxW(Graphics2D g2d, String s, int maxW) {
        if (s == null) return "";
        if (g2d == null) return "";
        if (maxW == 0) return "";
        FontMetrics metrics = g2d.getFontMetrics();
        String text = s;
        String rt = "";
        int width = metrics.stringWidth(text);
        String tcut;
        // Each pass measures a new prefix, so a long string costs one measurement per character
        // removed.
        for (int i=0; i<text.length();i++) {
        	tcut = text.substring(0, text.length() - i);
            width = metrics.stringWidth(tcut);
            // The test is strict, so a string exactly maxW wide is still shortened.
            if (width < maxW) {
               rt = tcut;
               break;
            }
        }
        return rt;
    }
    
    /**
     * Wraps text into lines narrower than maxW. Words are split at spaces and tabs, and a word too
     * long for any line is cut with hyphens. Embedded newlines force breaks.
     */
    public static String[] lineBreak(Graphics2D g2d, String text, final int maxW) {
    	
    	int i;
    	String[] words; 
    	StringBuffer sb;
    	ArrayList list;
    	String[] split;
    	
    	// null gives an empty array. Any other input yields at least one line, because the last
    	// buffer is always added.
    	if (text == null) return new String[0];
    	
    	try {
    		// The limit -1 keeps empty tokens, so repeated spaces still take part in the width
    		// checks.
    		words = text.split("[ \t]", -1);

    		sb = new StringBuffer();
    		list = new ArrayList();

    		for (i = 0; i < words.length; i++) {

    			String word = words[i];

    			// Only a word wider than the whole line is hyphenated. Its leading pieces are
    			// emitted here, and the tail continues as a normal word.
    			if (Width(g2d, word) > maxW) {
    				boolean startOfLine;
    				boolean isLineBreak;
    				int offset = 0;

    				for (int j = 0; j < word.length(); j++) {
    					startOfLine = sb.length() == 0;
    					isLineBreak = word.charAt(j) == '\n';

    					// A piece is cut when a newline is reached, or when the line plus the
    					// piece through character j plus "-" would reach maxW. A newline cut gets
    					// no hyphen.
    					if (isLineBreak || Width(g2d, sb.toString() + (startOfLine ? "" : " ")
    							+ word.substring(offset, j + 1) + "-") >= maxW) {
    						if (j > 0) {
    							sb.append(startOfLine ? "" : " ");
    							sb.append(word.substring(offset, j));
    							sb.append(isLineBreak ? "" : "-");
    							// After a newline cut, offset points at the '\n' itself, so the
    							// next piece begins with it. That newline is removed here when the
    							// piece starts the line.
    							if (sb.charAt(0) == '\n') {
    								sb.deleteCharAt(0);
    							}

    							// Character j is not consumed, so it starts the next piece.
    							offset = j;
    						}

    						// With j == 0 nothing from the word is added, and the current line
    						// (possibly empty) is just closed.
    						list.add(sb.toString());
    						sb = new StringBuffer();
    					}
    				}

    				// Whatever remains after the last cut is treated like any other word below.
    				word = word.substring(offset, word.length());
    			}

    			// Closes the current line before a non-blank word that would push it to maxW or
    			// beyond. Blank tokens never force a break.
    			if (sb.length() > 0 && !"".equals(word.trim()) 
    					&& (Width(g2d, sb.toString() + " " + word)  >= maxW)) {
    				list.add(sb.toString());
    				sb = new StringBuffer();
    			}

    			// The text before the first newline finishes the current line, middle segments
    			// become lines of their own, and the last segment starts a new buffer.
    			if (word.indexOf('\n') > -1) {
    				split = word.split("\n", -1);
    				if (sb.length() > 0) {
    					list.add(sb.toString() + " " + split[0]);
    				} else {
    					list.add(split[0]);
    				}

    				for (int j = 1; j < split.length - 1; j++) {
    					list.add(split[j]);
    				}

    				sb = new StringBuffer(split[split.length - 1]);
    			} else {
    				if (sb.length() > 0) {
    					sb.append(' ');
    				}

    				sb.append(word);
    			}
    		}

    		// Flushes the final line, even when it is empty.
    		list.add(sb.toString());

    		return (String[])list.toArray(new String[list.size()]);
    	} catch (Exception e) {
    		System.err.println("lineBreak() failed breaking!");
    		return new String[]{text};
    	}

    }
    
    /**
     * Splits an IBAN into lines no wider than maxW. Text that already fits, or any input with a
     * null g2d, comes back as one element.
     */
    public static String[] IBANBreak(Graphics2D g2d, String iban, int maxW) {
    	ArrayList list;
    	String line, linei;
    	int i;
    	StringBuffer formatted;
    	String shorted;
    	
    	if (g2d == null) return new String[] {iban};
    	if (Width(g2d, iban) <= maxW) return new String[] {iban};
    	
    	formatted = new StringBuffer();
    	// When HwiIBANField.parseIBAN accepts the text, the unspaced form is tried first. If that
    	// is still too wide, the buffer's contents are wrapped by lineBreak.
    	if (HwiIBANField.parseIBAN(iban, formatted)) {
    		shorted = iban.replaceAll("\\s+", "");
    		if (Width(g2d, shorted) <= maxW) {
    			return new String[] {shorted};
    		} else {
    			return lineBreak(g2d, formatted.toString(), maxW);
    		}
    	} else {
	    	list = new ArrayList();
	    	line = "";
	    	
	    	// For text the parser rejects, lines are filled character by character, and a new line
	    	// starts at the first character that would exceed maxW.
	    	for (i = 0; i < iban.length(); i++) {
	    		linei = line + iban.charAt(i);
	    		if (Width(g2d, linei) > maxW) {
	    			list.add(line);
	    			line = "" + iban.charAt(i);
	    		} else {
	    			line = linei;
	    		}
	    	}
	    	
	    	// Skips a trailing line that Functions.isEmpty reports as empty.
	    	if (!Functions.isEmpty(line)) {
	    		list.add(line);
	    	}
	    	
	    	return (String[])list.toArray(new String[list.size()]);
    	}
    }
    
    /**
     * Thousands grouping, at least one integer digit and up to three decimals in the default
     * locale's symbols. For example, 1234567.8912 becomes 1,234,567.891 with English symbols.
     */
    public static final DecimalFormat dF = new DecimalFormat("###,###,###,##0.###");

    public static final MediaSizeName DEFAULT_MEDIASIZE = MediaSizeName.ISO_A4;
    /**
     * On A4 (210 x 297 mm), this area leaves 15 mm left, 25 mm top, 10 mm right (15 + 185 = 200)
     * and 12 mm bottom (25 + 260 = 285).
     */
    public static final MediaPrintableArea DEFAULT_MPA = new MediaPrintableArea(15, 25, 185, 260, MediaPrintableArea.MM);

    /**
     * Returns true only if the user confirms the dialog and every check passes. Cancelling, or any
     * Exception, returns false. A failed check shows an error, corrects the attribute in aset and
     * returns the result of a fresh dialog. Only a final, non-provisional print (provPrint false)
     * gets the checks beyond the page range.
     */
    public static boolean showPrintDialog(PrinterJob pjob, PrintRequestAttributeSet aset, boolean provPrint, int pagecount) {

        try {
            if (pjob.printDialog(aset)) {

                // Check Pageranges
                PageRanges pr=(PageRanges) aset.get(PageRanges.class);
                if (pr != null) {
                    if (!provPrint) {
                        // The range must include every page from 1 to the last. With pagecount 5,
                        // 1-5 passes, but 2-5, 1-3 or 1,5 is rejected with a message that single
                        // pages cannot be printed.
                        if (!IntStream.rangeClosed(1, pagecount).allMatch(pr::contains)) {
                            HwiDialog.error("Der Ausdruck von Einzelseiten ist nicht m\u00f6glich.\nW\u00e4hlen Sie "
                                    + "die Option \"Alle\" als Druckbereich.");
                            // Resets the range to all pages before the dialog reopens.
                            aset.add(new PageRanges(1,Integer.MAX_VALUE));
                            return showPrintDialog(pjob, aset, provPrint, pagecount);
                        }
                    }
                } else {
                    // With no range chosen, the job is limited to the document's pagecount pages.
                    aset.add(new PageRanges(1,pagecount));
                }

                if (!provPrint) {

                    // Check media
                    // A chosen tray is a Media too, but no size, and is not checked.
                    Object media = aset.get(Media.class);
                    MediaSizeName msn = media instanceof MediaSizeName ? (MediaSizeName) media : null;
                    if (msn!=null) {
                        // Paper size must be ISO A4. Any other size is reported, switched to A4
                        // and the dialog is shown again.
                        if (!msn.equals(MediaSizeName.ISO_A4)) {
                            HwiDialog.error("Der Ausdruck muss zwingend auf A4 erfolgen.");
                            aset.add(MediaSizeName.ISO_A4);
                            return showPrintDialog(pjob, aset, provPrint, pagecount);
                        }
                    }

                    // Check MediaPrintableArea
                    MediaPrintableArea mpa=(MediaPrintableArea) aset.get(MediaPrintableArea.class);
                    if (mpa!=null) {
                        // A different printable area is replaced silently with DEFAULT_MPA,
                        // without a message or a new dialog.
                        if (!mpa.equals(DEFAULT_MPA)) {
                            aset.add(DEFAULT_MPA);
                        }
                    }

                    // Check Orientation
                    OrientationRequested o=(OrientationRequested) aset.get(OrientationRequested.class);
                    if (o != null) {
                        // Only portrait orientation is accepted.
                        if (!o.equals(OrientationRequested.PORTRAIT)) {
                            HwiDialog.error("Es muss zwingend im Hochformat gedruckt werden.");
                            aset.add(OrientationRequested.PORTRAIT);
                            return showPrintDialog(pjob, aset, provPrint, pagecount);
                        }
                    }

                    // Check Sides
                    Sides s=(Sides) aset.get(Sides.class);
                    if (s != null) {
                        // Duplex is rejected for the final print, and the setting goes back to
                        // one-sided.
                        if (!s.equals(Sides.ONE_SIDED)) {
                            HwiDialog.error("Doppelseitiger Ausdruck ist beim definitiven Druck nicht erlaubt.");
                            aset.add(Sides.ONE_SIDED);
                            return showPrintDialog(pjob, aset, provPrint, pagecount);
                        }
                    }

                    // Check PrintQuality
                    PrintQuality pq=(PrintQuality) aset.get(PrintQuality.class);
                    if (pq!=null) {
                        // Only draft quality is refused, and it is raised to normal. High quality
                        // passes.
                        if (pq.equals(PrintQuality.DRAFT)) {
                            HwiDialog.error("Audruck in Entwurfsqualit\u00e4t ist nicht erlaubt.");
                            aset.add(PrintQuality.NORMAL);
                            return showPrintDialog(pjob, aset, provPrint, pagecount);
                        }
                    }
                }

                return true;
            }
        } catch (Exception e) {
            // The failure is only logged, and the method then returns false.
            e.printStackTrace();
        }
        return false;

    }
    
}
