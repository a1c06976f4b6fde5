/*
 * A JTextField that limits input through two shared settings: a set of allowed character codes,
 * where an empty set allows every character, and a maximum length, where 0 means no limit. The
 * settings are checked in three places: the shared key listener rejects or rewrites typed
 * characters, setText strips disallowed characters, and the installed TextDocumentFilter checks
 * every document replace. The setters keep the filter's copies of both settings in step with the
 * field's own. Sizing methods derive minimum and preferred widths from the maximum length and the
 * text, and the colour methods switch between a yellow highlight and the look-and-feel colours.
 */
package ch.beldador.compos;

import ch.beldador.et.lib.AbstractDaten;
import ch.beldador.et.lib.Functions;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.BitSet;

import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * HwiTextField, is a custom TextField with alphanummberical functionality
 *
 * This class should be derived for more specific use 
 */
public class  HwiTextField
       extends JTextField implements CompoLib.CharGrp, YelIntf {
	private static final long serialVersionUID = 1L;
  /**
   * One listener instance serves every field; it reads the limits from the event's source field,
   * so it keeps no state of its own.
   */
  static MyKeyAdapter myKeyAdapter = new MyKeyAdapter();
  boolean customPreferredSize=false;
  /**
   * Indexed by character code; a set bit marks an allowed character and an empty set means no
   * restriction. The filter holds the same BitSet by reference, so the setters must update both.
   */
  protected BitSet allowedChars = new BitSet(256);
  /**
   * 0 means unlimited. The filter gets its own int copy at construction, so setMaxLength must also
   * update myDocumentFilter.maxSize.
   */
  protected int maxLength = 0;
  protected TextDocumentFilter myDocumentFilter = new TextDocumentFilter(maxLength,allowedChars);
  static Yellow.FieldExit faFieldExit = new Yellow.FieldExit();

  //*****************  for selectAll
  public static class SelectAllFocusAdapter extends FocusAdapter { 
    /**
     * Selects the whole text when focus arrives without a mouse press; when a press brought the
     * focus, the flag set by MousePressedAdapter keeps the user's caret or selection instead.
     */
    public void focusGained(FocusEvent e) {
    	if (!((HwiTextField)e.getSource()).mousePressed) {
                ((HwiTextField)e.getSource()).selectAll();
    	}
    }
    /**
     * Resets the flag so that the next focus gain without a mouse press selects all again.
     */
    public void focusLost(FocusEvent e) {
      ((HwiTextField)e.getComponent()).mousePressed = false;
    }
  } // class SelectAllFocusAdapter
  static SelectAllFocusAdapter faSelectAll = new SelectAllFocusAdapter();
  /** when the user selects the contents of a text field(e.g. using the mouse), 
   * the programm may not select the contents of all text fields concerned. */
  public boolean mousePressed = false;
  /**
   * Keeps the button state on the field itself, so the one shared instance can serve all fields.
   */
  public static class MousePressedAdapter extends MouseAdapter {
      public void mousePressed(MouseEvent e) {
	((HwiTextField)e.getComponent()).mousePressed = true;
      }
      public void mouseReleased(MouseEvent e) {
	((HwiTextField)e.getComponent()).mousePressed = false;
      }
  }
  static MousePressedAdapter mpSelectAll = new MousePressedAdapter();

  /**
   * Value to be given to method {@link #setCharCase}
   * @see #setCharCase(byte)
   */
  public static final byte CASE_UPPER=2;
  /**
   * Value to be given to method {@link #setCharCase}
   * @see #setCharCase(byte)
   */
  public static final byte CASE_LOWER=1;
  /**
   * Value to be given to method {@link #setCharCase}
   * @see #setCharCase(byte)
   */
  public static final byte CASE_NORMAL=0;

  //
  //*****************  properties
  //
  protected byte charCase = CASE_NORMAL;

  //
  //*****************  constructor
  //
  /**
   * Construct an empty HwiTextField
   */
  public HwiTextField() {
    addFocusListener(faFieldExit);
    addFocusListener(faSelectAll);
    addMouseListener(mpSelectAll);
    // Forward focus traversal uses CompoLib.TraversalKeys instead of the look-and-feel default
    // keys.
    setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, CompoLib.TraversalKeys);
    addKeyListener(myKeyAdapter);
    // Until setMaxLength runs, the minimum width is CompoLib's width for 4 characters, at the
    // current preferred height.
    setMinimumSize(getDimension(CompoLib.getStrWidth(this, 4)));
    super.setDisabledTextColor(Functions.getDisabledColor());
    // Per-field diagnostic: Ctrl+Shift+Alt with any key prints preferred, minimum and maximum size
    // and maxLength to standard output; lasttime allows a print only when more than 1000 ms have
    // passed since the last one for this field.
    addKeyListener(new KeyAdapter() {// for text width testing
		public void keyPressed(KeyEvent e) {
		  if (e.isControlDown() && e.isShiftDown() && e.isAltDown() 
		    && lasttime < e.getWhen()-1000) {
			lasttime = e.getWhen();
		    System.out.println("pref:"+dim2str(((HwiTextField) e.getSource()).getPreferredSize()) + 
		        	       " min:"+dim2str(((HwiTextField) e.getSource()).getMinimumSize()) + 
		        	       " max:"+dim2str(((HwiTextField) e.getSource()).getMaximumSize())+
		        	       " maxLenght: "+ ((HwiTextField) e.getSource()).maxLength);
		  }
		}
		long lasttime = 0;
	}
	);
    ((AbstractDocument)getDocument()).setDocumentFilter(myDocumentFilter);
  } // HwiTextField(constructor)
  /**
   * Formats as width x height, e.g. a 120 by 20 Dimension gives "120x20".
   */
  static String dim2str(Dimension d) {
    return ""+d.width+"x"+d.height;
  }
  /**
   * Same size dump as the per-field listener in the constructor, but as one shared instance its
   * lasttime throttle covers every field it is added to.
   */
  static KeyAdapter debugKeyAdapter = new KeyAdapter() {
    long lasttime = 0;
    public void keyPressed(KeyEvent e) {
      if (e.isControlDown() && e.isShiftDown() && e.isAltDown() && lasttime < e.getWhen()-1000) {
	lasttime = e.getWhen();
	System.out.println("pref:" +
			   dim2str(((HwiTextField) e.getSource()).getPreferredSize()) +
			   " min:" +
			   dim2str(((HwiTextField) e.getSource()).getMinimumSize()) +
			   " max:" +
			   dim2str(((HwiTextField) e.getSource()).getMaximumSize()) +
			   " maxLenght: " +
			   ((HwiTextField) e.getSource()).maxLength);
      }
    }
  }
  ;
  /**
   * Prints warnings to standard error on focus gain: when the minimum width is below 50 and also
   * below maxLength*8 pixels (maxLength 10 gives 80, so a width of 40 warns), and when maxLength
   * is below 1.
   */
  static FocusAdapter focusAdapter = new FocusAdapter() {
    public void focusGained(FocusEvent e) {
      if ( ((HwiTextField) e.getSource()).getMinimumSize().width<50 &&
          ( ((HwiTextField) e.getSource()).getMinimumSize().width <
           ((HwiTextField) e.getSource()).maxLength*8) ) {
        System.err.println("warning: minimum width of this field is only " +
                           ((HwiTextField) e.getSource()).getMinimumSize().width);
      }
      if (((HwiTextField) e.getSource()).maxLength<1) {
        System.err.println("warning: maxLenght is 0 (undefined)");
      }
    }
  }
  ;
  /**
   * enable or disable the field
   */
  public void setEnabled(boolean set) {
    // Editable follows enabled, and notYellow resets the colours only on an actual change of the
    // enabled state, so repeated calls with the same value keep a yellow highlight.
    boolean state = isEnabled();
    super.setEnabled(set);
    super.setEditable(set); //editable state follows the enabled state
    if (state != set) {
      notYellow();
    }
  }
  public void setEditable(boolean set) {
    // Delegates so that a read-only field is also disabled and both flags stay equal.
    setEnabled(set);
  }


  /**
   * creates a text field with a certain <i>maximal</i> length for the <i>value</i> of this text field.
   * the minimal length (minimumSize) is set to maxLength/2 (rounded)
   * @param maxLength int  max length of string that this field may contain
   */
  public HwiTextField(int maxLength) {
    // Runs the full no-argument setup first, then applies the limit and its minimum width.
    this();
    setMaxLength(maxLength);
  } // HwiTextField(public constructor)


  /**
   * Construct a field with a certain length for the <i>value</i> and allows only the given chars
   * @param maxLength int
   * @param allowedChars String
   */
  public HwiTextField(int maxLength, String allowedChars) {
    this(maxLength);
    // The string's characters become the allowed set; a null string fails in toCharArray with
    // NullPointerException.
    setAllowedChars(allowedChars);
  }
  /**
   * sets text, which will be checked for allowed Chars. If this method is called
   * with null, "" will be shown instead.
   * @param newString String
   */
  public void setText(String newString) {
    if (newString == null) {
      newString = "";
    }
    String newString2 = newString;
    // Each disallowed character found is removed wherever it occurs in the copy: with allowed
    // chars "0123456789", "12a3a" becomes "123". Nothing is removed when the allowed set is empty.
    if (!allowedChars.isEmpty() && !newString.equals("")) {
      for (int i=0; i<newString.length(); i++) {
	if (!allowedChars.get(newString.charAt(i))) {
	  newString2=newString2.replace(String.valueOf(newString.charAt(i)),"");
	}
      }
    }

    // For non-numeric use the filter then cuts oversized text to fit only when the field was
    // empty; over existing text, input longer than maxLength is refused with a beep, because only
    // a pure append is truncated.
    super.setText(newString2);
    // With no limit the minimum width can only grow, to the width of the first 12 characters, and
    // only when that exceeds the current minimum by more than 10 pixels.
    if (this.maxLength < 1) { //grow if value space needed
	    String t = getText().length()>12?getText().substring(0, 12):getText();
	    int w = CompoLib.getStrWidth(this, t);
      if (w - 10 > getMinimumSize().width) {
        setMinimumSize(getDimension(w));
      }
    }
  }
/**
 * @param list - bits set to true characters become allowed
 */
void setAllowedChars(BitSet list) {
  // The given set is then used by reference by both the field and its filter, so later changes to
  // it take effect at once.
  allowedChars.clear();
  allowedChars=list;
  myDocumentFilter.allowedChars=list;
}
/**
 * @param c char[] the allowed chars
 */
void setAllowedChars(char[] c) {
    // Codes at or above allowedChars.size() are skipped; for a 256-bit set, 'ä' (228) is kept and
    // any code from 256 upward is ignored.
    allowedChars.clear();
    for (int i = 0; i < c.length; i++) {
        int index= c[i];
        if ( index < allowedChars.size()) {
            allowedChars.set(index);
        }
    }
    // Keeps the filter pointing at the same set as the field.
    myDocumentFilter.allowedChars = allowedChars;
}

public void setAllowedChars(String allowedChars) {
	setAllowedChars(allowedChars.toCharArray());
}
public void fill() {
    // Builds a sample value as long as maxLength, treating 0 as 100 characters ending in a marker
    // instead of the number. Without allowed chars the value is 'W' padding ending in the length,
    // e.g. maxLength 5 gives "WWWW5".
    int ml = maxLength;
    String rv = String.valueOf(ml);
    if (maxLength ==0 ) {
	    ml = 100;
	    rv = "\u221E";
    }
    if (allowedChars.isEmpty()) {
      for (int j=rv.length();j<ml;j++) {
        rv='W'+rv;
      }
      setText(rv);
    } else {
      rv="";
      // With allowed chars, the value lists them in ascending code order, repeats the lowest one
      // until it is longer than ml, and is cut to ml: "0123456789" with maxLength 12 gives
      // "012345678900", with maxLength 4 just "0123".
      for (int i=0; i<allowedChars.length(); i++){
	if (allowedChars.get(i)) {
	  rv=rv+String.valueOf((char)i);
	}
      }
      // duplicate chars to fill max. length
      for (int k = rv.length(); k <= ml; k++) {
        rv += (char) allowedChars.nextSetBit(0);
      }
      this.setText( rv.substring(0, ml));
    }
  } //public void fill()
/**
 * Runs for each typed character before it reaches the document; consuming the event stops the
 * insertion, so text that arrives by paste or setText is checked only by the filter.
 */
static final class MyKeyAdapter extends KeyAdapter {
      public void keyTyped(KeyEvent e) {
	HwiTextField txtField =(HwiTextField)e.getComponent();
	BitSet allowedChars = txtField.allowedChars;
	char keyChar=e.getKeyChar();
	// Backspace and tab pass, as does every character when no restriction is set.
	if (allowedChars.isEmpty() || keyChar=='\b' || keyChar=='\t' ) {
	  //nix mache
	} else {
	  // Date fields turn ',', '-' and '/' into '.', and number fields with decimals turn ',' into
	  // '.'; the replacement is not checked here but later by the filter.
	  if (txtField instanceof HwiDateField && (keyChar==','||keyChar=='-'||keyChar=='/')
	      || keyChar==',' && txtField instanceof HwiNumField && ((HwiNumField)txtField).getDecimals()>0) {
	    e.setKeyChar('.');
	    e.setKeyCode(KeyEvent.VK_PERIOD);
	  } else if (!allowedChars.get(keyChar)) {
	    // For a number field a refused '.' or ',' means decimals are not allowed, so a message is
	    // shown in addition to the beep.
	    if (txtField instanceof HwiNumField && (keyChar=='.' || keyChar==',')) {
	      HwiDialog.alert("Nur ganze Zahlen erlaubt.","Information");
	    }
	    e.consume();
	    Toolkit.getDefaultToolkit().beep();
	  }
	}
      }
      }
    /**
     * Checks each replace against the allowed set and, for non-numeric use, maxSize; refused input
     * leaves the document unchanged and beeps.
     */
    public static class TextDocumentFilter extends DocumentFilter {
      /**
       * If this filter works for a subclass of HwiTextField, this flag has to be set to <code>true</code>
       *
       * to allow correct dealing with TSD signs (').
       */
      protected boolean isNum=false;
      /**
       * 0 means unlimited; kept in step by setMaxLength.
       */
      protected int      maxSize;
      protected BitSet   allowedChars;
      public TextDocumentFilter(int maxLength, BitSet allowedChars) {
        this.maxSize=maxLength;
        this.allowedChars=allowedChars;
      }
      public void replace(FilterBypass fb, int offset, int length, String str, AttributeSet attrs) throws BadLocationException {
        if (isNum) {
          str=str.trim();
        }
        String s=str;

        // Numeric input is trimmed, and s, the copy used for the character check, drops
        // apostrophes, dots and hyphens, so those pass even when not in the allowed set; a lone
        // apostrophe is inserted as empty text.
        if (isNum) {
          s=s.replaceAll("['.\\-]","");
          if (str.equals("'")) {
            str=s;
          }
        } else {//maxlength is only checked for non-numeric fields
          // Only a pure append at the end is truncated to the remaining space: with maxSize 5 and
          // "abc" in the field, pasting "defgh" at the end inserts "de" and beeps. Other oversized
          // changes are refused later by checkLength.
          if (maxSize>0 && offset==fb.getDocument().getLength() && length==0 && str.length()>maxSize-fb.getDocument().getLength()) {
            str=str.substring(0,Math.max(0,maxSize-fb.getDocument().getLength()));
            s=str;
            Toolkit.getDefaultToolkit().beep();
          }
        }

        if (checkAllowedChars(s)) {
          // A numeric value may hold one dot: the change is refused if the new text has two dots,
          // or has one while the kept text before or after the replaced range already has one.
          if (isNum && ((
              str.matches(".*\\..*\\..*")
              ) || (!(str.indexOf('.')==-1 || fb.getDocument().getText(0, offset).indexOf('.')==-1 &&
              fb.getDocument().getText(offset+length, fb.getDocument().getLength()-offset-length).indexOf('.')==-1)))) {
            Toolkit.getDefaultToolkit().beep();
          } else if (isNum || checkLength(fb.getDocument().getLength(), offset, length, s)) {
            fb.replace(offset, length, str, attrs);
          } else {
            Toolkit.getDefaultToolkit().beep();
          }
        } else {
          Toolkit.getDefaultToolkit().beep();
        }

      }
      /**
       * Test how often the TSD sign (') is contained in any given String.
       * @param s String to search in
       * @return int number of ocurances of the TSD sign in the given String
       */
      int countTSD(String s) {
        // Counts apostrophes one by one: "1'234'567" gives 2.
        int rv=0;
        char[] chars=s.toCharArray();
        for (int i=0; i<chars.length; i++) {
          if (chars[i]=='\'') {
            rv++;
          }
        }
        return rv;
      }
      protected final boolean checkLength(int docLength, int offset, int length, String str) {
        int newLength;
        if (maxSize == 0 || str == null) {
          return true; //no limit, or nothing to insert
        } else {
          // Length after replacing length characters with str: with maxSize 4, replacing one
          // character of "1234" with "56" gives 4-1+2=5, which is refused.
          newLength = docLength - length + str.length();
          return (newLength <= maxSize);
        }
      }
      protected final boolean checkAllowedChars(String s) {
        if (allowedChars.isEmpty()) {
          return true; //empty char bitset => every char is allowed
        } else {
          for (int i=0; i<s.length(); i++) {
            // A code beyond the set's highest bit reads as not allowed.
            if (!allowedChars.get(s.charAt(i))) {
              return false;
            }
          }
          return true;
        }
      }
    }
  /**
   * @return int the maximal length of the value
   */
  public int getMaxLength() {
    return maxLength;
  }
  /**
   * sets the maximal length of the value and adapts the minimum size
   * @param maxLength int
   */
  public void setMaxLength(int maxLength) {
    // The minimum width is that of maxLength/2 'W' characters with integer division, so 7 gives
    // three and 1 gives none.
    myDocumentFilter.maxSize=maxLength;
    this.maxLength = maxLength;
    if (maxLength>0) {
      StringBuffer s = new StringBuffer();
      for (int i = 0; i < maxLength/2; i++) {
	s.append('W');
      }
      setMinimumSize(getDimension(CompoLib.getStrWidth(this, s.toString())));
    } else {//infinite
      setMinimumSize(getDimension(CompoLib.getStrWidth(this, 4)));
    }
  }
  public int getPreferredWidth() {
    return getPreferredSize().width;
  }
  public void setPreferredWidth(int w) {
    // Goes through setPreferredSize, so the size becomes custom and getPreferredSize drops its
    // 12-character cap and minimum-width floor.
    Dimension size = getPreferredSize();
    size.width = w;
    setPreferredSize(size);
  }
  Dimension getDimension(int width) {
    // Keeps the current preferred height; used for the minimum sizes.
    return new Dimension(width, getPreferredHeight());
  }

  /**
   * set a preferred size for the control when it has to be any size.
   * @param preferredSize Dimension
   */
  public void setPreferredSize(Dimension preferredSize) {
    customPreferredSize = true;
    // Stores a clone, so later changes to the caller's Dimension do not alter this field's size.
    super.setPreferredSize((Dimension) preferredSize.clone());
  }
  public void setPreferredCharWidth(int w) {
    setPreferredWidth(getStrWidth(w));
  }

  public int getStrWidth(int len) {
      // Multiplies the width of "m" in the current font by len and adds 10 pixels: with an 8-pixel
      // "m", 4 characters give 42.
      int charWid = getFontMetrics(getFont()).stringWidth("m");
      return charWid * len+10;
  }


  public void setPreferredCharWidth(String t) {
    setPreferredWidth(getFontMetrics(getFont()).stringWidth(t)+10);
  }
  public int getPreferredCharWidth() {
    // Integer-divides the preferred width minus 10 by the width of "m" and returns at least 0:
    // width 90 with an 8-pixel "m" gives 80/8 = 10, the inverse of setPreferredCharWidth(int).
    return Math.max(0,(getPreferredSize().width-10)/(getStrWidth(1)-10));
  }
  public void setPreferredHeight(int h) {
    // Like setPreferredWidth, this makes the preferred size custom.
    Dimension size = getPreferredSize();
    size.height = h;
    setPreferredSize(size);
  }
  public int getPreferredHeight() {
    return getPreferredSize().height;
  }
  public byte getCharCase() {
        return charCase;
      }

      //
      //*****************  getter/setter
      //
      public void setCharCase(byte charCase) {
        this.charCase = charCase;
      }

      public void setCharCase(int charCase) {
        // Narrowed to byte, so values outside -128..127 wrap: 258 becomes 2.
        this.charCase = (byte)charCase;
      }

      /**
       * Sets this component to have regular background and foreground
       * colors.
       */
  public void notYellow() {
    // A disabled field gets the inactive background and the disabled text colour instead of the
    // normal pair.
    if (this.isEnabled()) {
      this.setBackground(UIManager.getColor("TextField.background"));
      this.setForeground(UIManager.getColor("TextField.foreground"));
    } else {
      this.setBackground(UIManager.getColor("TextField.inactiveBackground"));
      this.setForeground(getDisabledTextColor());
    }
  }
  public void makeYellow() {
    if (!this.isEnabled()) {
      return; //a disabled component does not become yellow
    }
    // Black on yellow marks the field.
    this.setBackground(Color.YELLOW);
    this.setForeground(Color.BLACK);
  }
  public void clearValue() {
    this.setText("");
  }
  public boolean hasValue() {
    if (getText().length()>0) {
      return true;
    } else {
      return false;
    }
  }
  public boolean isClear() {
    return !hasValue();
  }

  public Dimension getPreferredSize() {
	  // Unless a custom size is set, text longer than 12 characters is measured by its first 12:
	  // the UI delegate's width is reduced by the width of the rest, so the document, caret and
	  // selection stay as they are.
	  String t = getText();
	  if (t.length()>12 && !customPreferredSize) {//occurs if setText with long value is called.
		  Dimension size = ui.getPreferredSize(this);
		  FontMetrics fm = getFontMetrics(getFont());
		  if (size!=null) size.width -= fm.stringWidth(t) - fm.stringWidth(t.substring(0, 12));
		  return size!=null?size:super.getPreferredSize();
	  } else {
		  Dimension rv = super.getPreferredSize();
		  if(rv.width<12) { //das heisst, man versucht gerade die ursprünglichen Grenzen zu setzen
			// A width below 12 becomes CompoLib's width for min(maxLength, 12) characters.
			rv.width=CompoLib.getStrWidth(this, Math.min(maxLength,12));//Mindestgrösse je nach maximaler Länge (max. 12)
		  }
		  if (!customPreferredSize) {
			  //the size of the component may only grow not shrink due to too short entries
			  rv.width = Math.max(getMinimumSize().width, rv.width);
		  }
		  return rv;	    
	  }

  }

  public void setToolTipText(String s) {
	  // Each "20##" in the tip is replaced by AbstractDaten.getInstance().getSteuerjahr(); null is
	  // passed on as null.
	  super.setToolTipText(s == null ? null : s.replaceAll("20##", ""+AbstractDaten.getInstance().getSteuerjahr()));
  }
  /**
   * sets the given text while the restrictions of the correct document filter 
   * are not cared (e.g. allowed chars or max length)
   * @param msg text to be set to the component
   */
  public void faultyValue(String msg) {
      // Calling super.setText also skips this class's character stripping; whatever filter was
      // installed is removed only for that call and put back afterwards.
      AbstractDocument document = ((AbstractDocument) getDocument());
	DocumentFilter filter = document.getDocumentFilter();
	document.setDocumentFilter(null);
	super.setText(msg);
	document.setDocumentFilter(filter);
}



}
