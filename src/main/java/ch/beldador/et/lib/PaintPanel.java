/*
 * Surface on which AbstractEAVModel paints a form: the model sets rect, text, alignment
 * ('l', 'c' or 'r'), colours, font and margin (rand) for one cell and calls doBox, which fills the
 * background and draws the text in the cell; uline underlines the cell.
 */
package ch.beldador.et.lib;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JPanel;

public class PaintPanel extends JPanel {
	public Font defFont, currFont;
	public Color defColor, currColor, currBGColor;
	public final Rectangle rect = new Rectangle();
	public byte rand = 0;
	public char alignment = 'l';
	public String text = "";

	public void doBox(Graphics g) {
		if (currBGColor != null) {
			g.setColor(currBGColor);
			g.fillRect(rect.x, rect.y, rect.width, rect.height);
		}
		if (text == null || text.length() == 0) return;
		g.setFont(currFont != null ? currFont : defFont);
		g.setColor(currColor != null ? currColor : defColor);
		FontMetrics fm = g.getFontMetrics();
		int w = fm.stringWidth(text);
		int x = alignment == 'r' ? rect.x + rect.width - rand - w
				: alignment == 'c' ? rect.x + (rect.width - w) / 2 : rect.x + rand;
		g.drawString(text, x, rect.y + rect.height - fm.getDescent() - 1);
	}

	public void uline(Graphics g) {
		g.setColor(defColor);
		g.drawLine(rect.x, rect.y + rect.height, rect.x + rect.width, rect.y + rect.height);
	}
}
