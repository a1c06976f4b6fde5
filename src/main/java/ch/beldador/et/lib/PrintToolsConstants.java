/*
 * Shared layout metrics, in page units, and Arial fonts for printed output. PrintTools implements
 * this interface, so its grid and title painters use the names without qualification.
 */
package ch.beldador.et.lib;

import java.awt.Font;

public interface PrintToolsConstants {
	/**
	 * Base line spacing. The WV spacing ZEILE_WV adds 3 to it, giving 17.
	 */
	public static final int ZEILE = 14;
	public static final int ZEILE_I = 8; // Zeilenabstand innerhalb von Boxen
	/**
	 * Half of ZEILE_I, which is 4.
	 */
	public static final int ZEILE_I_H = ZEILE_I / 2; // Zeilenabstand innerhalb von Titelboxen
	/**
	 * 11 units, the row height used by PrintGridBox and PrintGridWV.
	 */
	public static final int ZEILE_I_BOX = ZEILE_I + 3; // Zeilenabstand innerhalb von Boxen
	public static final int ZEILE_WV = ZEILE + 3; // Zeilenabstand innerhalb von Boxen im WV-Ausdruck
	/**
	 * Also 11, the row height used by PrintGrid2 and PrintGridTitle2.
	 */
	public static final int ZEILE_WV_I = ZEILE_I + 3; // Zeilenabstand innerhalb von Boxen im WV-Ausdruck
	/**
	 * Half of this (6) pads every grid below its last text line, so one ZEILE_I row is 14 tall.
	 */
	public static final int VC = 12;
	public static final int PAGELENGTH = 695;
	public static final double SCALE_X = 0.65d;
	public static final double SCALE_Y = 0.65d;
	public static final int XLATE_X = 40;
	public static final int XLATE_Y = 48;
	/**
	 * "arial" is looked up among installed fonts. If no such family exists, Java falls back to its
	 * default logical font with the same style and size.
	 */
	public static final Font HEADERTITLE_FONT = new Font("arial", Font.BOLD, 12);
	public static final Font HEADERTEXT_FONT = new Font("arial", Font.PLAIN, 8);
	public static final Font TEXTTITLEFONT = new Font("arial", Font.BOLD, 7);
	public static final Font TEXTTITLEFONT_ERWERB = new Font("arial", Font.BOLD, 9);
	/**
	 * The title font for PrintGridTitle and PrintGridTitle3.
	 */
	public static final Font TEXTFONT = new Font("arial", Font.PLAIN, 7);
	public static final Font TEXTTOTALFONT = new Font("arial", Font.BOLD, 7);
	public static final Font TEXTFONTKURSIV = new Font("arial", Font.ITALIC, 7);
	public static final Font TEXTFONT_9 = new Font("arial", Font.PLAIN, 9);
	public static final Font TEXTFONT_9_BOLD = new Font("arial", Font.BOLD, 9);
	
	public static final Font WV_TITLE_FONT = new Font("arial", Font.PLAIN, 14);
	public static final Font WV_TITLE_FONT_BOLD = new Font("arial", Font.BOLD, 14);
	public static final Font WV_TITLE_FONT_YEAR = new Font("arial", Font.PLAIN, 18);
	public static final Font WV_FONT_7 = new Font("arial", Font.PLAIN, 7);
	public static final Font WV_FONT_7_BOLD = new Font("arial", Font.BOLD, 7);
	public static final Font WV_FONT_8 = new Font("arial", Font.PLAIN, 8);
	public static final Font WV_FONT_8_BOLD = new Font("arial", Font.BOLD, 8);
	public static final Font WV_FONT_8_ITALIC = new Font("arial", Font.ITALIC, 8);
	/**
	 * The title font for PrintGridTitle2.
	 */
	public static final Font WV_FONT_9 = new Font("arial", Font.PLAIN, 9);
	public static final Font WV_FONT_9_BOLD = new Font("arial", Font.BOLD, 9);
	public static final Font WV_FONT_9_ITALIC = new Font("arial", Font.ITALIC, 9);
	public static final Font WV_FONT_10 = new Font("arial", Font.PLAIN, 10);
	public static final Font WV_FONT_10_BOLD = new Font("arial", Font.BOLD, 10);
	public static final Font WV_FONT_11 = new Font("arial", Font.PLAIN, 11);
	public static final Font WV_FONT_12 = new Font("arial", Font.PLAIN, 12);
	public static final Font WV_FONT_12_BOLD = new Font("arial", Font.BOLD, 12);
	public static final Font WV_FONT_24_BOLD = new Font("arial", Font.BOLD, 24);
}
