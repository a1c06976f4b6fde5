/*
 * Lays out and paints form pages built from rows of cells, where each row splits a pipe-separated
 * cell string over a column layout. A concrete model registers layouts in fillCols and forms in
 * fillFormList while it is constructed. Each EAForm fills its rows in setRowIndex, and
 * setEditIndex then turns every cell of type "Edt" into an EAEdit with a fixed rectangle. paint
 * walks the same rows again: it draws text cells with fonts and colors picked from tags and hands
 * edit cells to drawEdit, which gets their values through getPos. Row height, fonts, colors and
 * the form list are static and shared by every instance.
 */
package ch.beldador.et.lib;

import ch.beldador.compos.CharToggleButton;
import ch.beldador.compos.CharToggleMenu;
import ch.beldador.compos.CompoLib;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Hashtable;
import java.util.Properties;

public abstract class AbstractEAVModel {

    public static AbstractEAVModel eavModel;
    
    /**
     * When true, drawEdit adds previous-year amounts and paint keeps "vj" cells; both apply only
     * on screen, never in print.
     */
    public static boolean showVJ = false;
    
    public static final String PLACEHOLDER_STEUERJAHR   = "##STEUERJAHR##";
    public static final String PLACEHOLDER_VORJAHR      = "##VORJAHR##";
    public static final String PLACEHOLDER_BEGINNJAHR   = "##BEGINNJAHR##";
    public static final String PLACEHOLDER_STICHTAG     = "##STICHTAG##";
    public static final String PLACEHOLDER_STICHTAG_VJ  = "##STICHTAGVJ##";
    
    /**
     * Returns s unchanged when it has no '#', so AbstractDaten is only asked for values when a
     * placeholder may be present. Otherwise each of the five tokens is replaced everywhere by the
     * matching value from AbstractDaten.getInstance(). paint calls this on every row's cell string
     * before splitting it.
     */
    public static String replacePlaceholders(String s) {
        
        if (!s.contains("#"))
            return s;
        String rv = s;
        AbstractDaten d = AbstractDaten.getInstance();
        rv = rv.replace(PLACEHOLDER_STEUERJAHR, ""+d.getSteuerjahr());
        rv = rv.replace(PLACEHOLDER_VORJAHR, ""+d.getVorjahr());
        rv = rv.replace(PLACEHOLDER_BEGINNJAHR, ""+d.getBeginnJahr(d.getSteuerjahrKurz()));
        rv = rv.replace(PLACEHOLDER_STICHTAG, ""+d.getStichTag(d.getSteuerjahrKurz()));
        // The previous-year cut-off date is built as "31.12." followed by the short previous year.
        rv = rv.replace(PLACEHOLDER_STICHTAG_VJ, "31.12."+d.getVorjahrKurz());
        return rv;
    }
    
    protected static boolean formularmodus;                          // true = Edits werden auf dem Bildschirm in schwarzer statt blauer Schrift gezeichnet
    
    /**
     * A registered form holds the key that getRForm looks up, a title, a shortcut, a display color
     * and the EAForm with its layout; the constructor leaves mnu and btn unset.
     */
    public static final class RForm {
        public char              key;
        public String            title;
        public char              shortcut;
        public CharToggleMenu    mnu;
        public CharToggleButton  btn;
        public Color             clr;
        public EAForm            form;
        public RForm(char key, String title, char shortcut, Color clr, EAForm form) {
            this.key      = key;
            this.title    = title;
            this.shortcut = shortcut;
            this.clr      = clr;
            this.form     = form;
        }
    }
    /**
     * Adds only getTyped, which casts the entry at index to RForm and passes null entries through;
     * an index out of range throws as get does.
     */
    public static final class LstForms extends ArrayList {
        public final RForm getTyped(int index) {
            return  super.get(index)!=null ? (RForm) super.get(index) : null;
    }}
    
    public abstract class EAForm {           // define one LstEARows and multiple LstEAEdits
        /**
         * Bottom y of the last row as returned by setEditIndex, which is the form's layout height
         * before paint adds its margin.
         */
        public int          yMax;
        public LstEARows    rows  = new LstEARows();
        public LstEAEdits   edits = new LstEAEdits();
        /**
         * Field initializers for rows and edits run before this body, so setRowIndex can append to
         * rows, and edits are indexed only after all rows exist. Because setRowIndex is called
         * from this superclass constructor, it runs before the subclass's own field initializers.
         */
        public EAForm() {
            setRowIndex();
            yMax = setEditIndex(rows, edits);
        }
        protected abstract void setRowIndex();          // abstract () is called by constructor for subclass !!!
        /**
         * Appends one row. ulined lists underlined column indices as single digits, e.g. "02" sets
         * bits 0 and 2, so paint underlines the first and third cells. Only indices 0 to 9 can be
         * given; any other character makes Byte.parseByte throw.
         */
        protected final void rowAdd(LstEACols cls, int offset, String ulined, String cells) {
            BitSet bs = new BitSet(10);
            for (byte i=0; i<ulined.length(); i++)
                bs.set(Byte.parseByte(ulined.substring(i, i+1)));   // each digit is an underlined column index
            rows.add(new EARow(cls, offset, bs, cells));
        }
    }
    
    /**
     * wid values are summed cell by cell to get x positions. align is the default alignment for
     * text and edits, and typ is the default cell type, which a "t" tag can replace.
     */
    protected final static class EACol implements Serializable {          // screen cordinates and code/typ of one cell
        public int      wid;                     // breite des Feldes auf Masken-Ebene
        public char     align;
        public String   typ;
        public EACol(int wid, char align, String typ) {
            this.wid   = wid;
            this.align = align;
            this.typ   = typ;
    }}
    public static final class LstEACols       extends ArrayList {       // screen cordinates and code/typ of eacht cell
        public final EACol getTyped(int index) {
            return  super.get(index)!=null ? (EACol) super.get(index) : null;
    }}

    /**
     * offset is extra vertical space added above this row on top of HIG; ulined marks which
     * columns get an underline.
     */
    protected final static class EARow  {                               // one row: column layout, offset, underlined columns and cells
        public LstEACols layout;
        public int       offset;
        public BitSet    ulined;
        public String    cells;
        public EARow(LstEACols cls, int offset, BitSet ulined, String cells) {
            this.layout   = cls;
            this.offset   = offset;
            this.ulined   = ulined;
            this.cells    = cells;
    }}
    public static final class LstEARows extends ArrayList {
        public final EARow getTyped(int index) {
            return  super.get(index)!=null ? (EARow) super.get(index) : null;
    }}
    
    /**
     * Edit field made by setEditIndex; row and col name the cell it came from, so drawEdit can
     * find it again during paint.
     */
    public static final class EAEdit  {                 // one cell
        byte          disp;                             // 0 = normal, EDTDISPL, EDTDISAB = Edit disabled
        int           row;                              // index into rows
        byte          col;                              // index into cells[]
        Rectangle     rect;
        String        edv;                              // edv-id
        String        oldEdv;                           // edv-id of related edit of old edv-model
        int           posX;                             // casted from edv
        int           oldPosX;                          // casted from oldEdv
        Properties    spec;                             // field-specific format
        public AbstractPanel pnl;
        public Rectangle getRect() { return rect; }
        public String    getEdv()  { return edv;  }
    }
    
    public static final class LstEAEdits extends ArrayList {
        public final EAEdit getTyped(int index) {
            return  super.get(index)!=null ? (EAEdit) super.get(index) : null;
    }}

    /**
     * Searches lstForms in order by key and returns the first match, or null when no form has that
     * key.
     */
    public static final RForm getRForm(char form) {
        for (byte i=0; i<lstForms.size(); i++) {
            RForm r = lstForms.getTyped(i);
            if (r.key == form)
                return r;
        }
        return null;
    }
    
    /**
     * lstForms starts out null, so it must be given a list before this is called. Duplicate keys
     * are all kept, but getRForm only ever finds the first.
     */
    protected final static void addForm(char key, char shortcut, EAForm form, Color clr, String title) {
        lstForms.add(new RForm(key, title, shortcut, clr, form));
    }
    
    /**
     * The constructor overwrites HIG with its rowHeight argument.
     */
    protected static byte         HIG      = 22;              // rowheight
    protected static byte         LFT_MARG = 3;               // border-margin(left)
    
    protected static byte         EDTDISPL    = 1;            // Edit wird auf dem Bildschirm immer blau gezeichnet
    protected static byte         EDTDISAB    = 2;            // Edit disabled (grau, ohne Wert)
    
    protected static Color        EDT_CLR     = Color.white;  
    protected static Color        EDT_CLR_DIS = new Color(220,220,220);
    protected static Color        FNT_CLR     = Color.black;
    protected static Color        FNT_CLR_DSP = Color.blue;
    protected static Color        BG_CLR      = Color.white;
    protected static Color        EDV_CLR     = new Color(220,220,220);

    /**
     * Maps a cell type name to its font; the constructor fills it, paint looks it up by col.typ or
     * "H" plus a digit, and drawEdit by "Edt".
     */
    protected static Hashtable    fntStyles   = new Hashtable();
    
    protected static byte         fontSize = 12;
    protected static Font         FNT;                        // font for painting the form
    
    public static LstForms        lstForms;
    protected abstract void       fillFormList();
    /**
     * Target list for addCol; it must point to a list before any column is added.
     */
    protected static LstEACols    currCls;
    protected abstract void       fillCols();
    protected final static void   addCol(int wid, char align, String typ) {
        currCls.add(new EACol(wid, align, typ));
    }
    
    /**
     * Uses the current static defaults, 22 for row height and 12 for font size, unless they were
     * changed before.
     */
    public AbstractEAVModel() {
        this(HIG, fontSize);
    }
    
    public AbstractEAVModel(byte rowHeight, byte FontSize) {
        HIG = rowHeight;
        // The base font takes its family from CompoLib.hwiFont() at the given size, and the styles
        // below derive from it. With size 12: H1, CT1 and CT2 are bold 12, H2 is bold 14, Sfx is
        // italic 11, Edv and Zif are plain 11.
        FNT = new Font(CompoLib.hwiFont().getName(), Font.PLAIN, FontSize);
        fntStyles.put("H1",   new Font(FNT.getName(), Font.BOLD,  FNT.getSize()));
        fntStyles.put("H2",   new Font(FNT.getName(), Font.BOLD,  FNT.getSize() +2));
        fntStyles.put("Sfx",  new Font(FNT.getName(), Font.ITALIC, FNT.getSize() -1));
        fntStyles.put("CT1",  new Font(FNT.getName(), Font.BOLD,  FNT.getSize()));
        fntStyles.put("CT2",  new Font(FNT.getName(), Font.BOLD,  FNT.getSize()));
        fntStyles.put("Edv",  new Font(FNT.getName(), Font.PLAIN, FNT.getSize() -1));
        fntStyles.put("Zif",  new Font(FNT.getName(), Font.PLAIN, FNT.getSize() -1));
        
        // fillCols runs first so the column layouts exist before fillFormList; an EAForm reads the
        // column widths of its rows while it is being constructed.
        fillCols();
        fillFormList();
    }
    
//
//**** Helpers **************************************************************

 protected abstract String    convText(String text, String typ, Properties tags);  // used by paint()
 /**
  * Splits a leading "[...]" tag block from a cell. The text between the brackets goes to
  * Functions.Str2Props with ";" as separator, and the rest after "]" is returned, e.g.
  * "[t=Edt]105" returns "105". p is cleared first, so tags never carry over from the previous
  * cell. Text without a leading "[" or a closing "]" comes back unchanged with p empty.
  */
 protected static final String stripTags(String s, Properties p) {
    p.clear();
    if (s.startsWith("[")) {
        int x = s.indexOf("]");
        if (x>0) {
            Functions.Str2Props(s.substring(1, x), ";", p);
            s = s.substring(x+1);
    }}
    return s;
}
 
 /**
  * Color of the form with the given key, or black when no such form is registered; paint uses it
  * for the "fc" tag.
  */
 protected final static Color getFormColor(char form) {
     RForm r = getRForm(form);
     if (r != null)
         return r.clr;
     return Color.black;
 }

 public final static String fi(long i) {
     return Functions.fmtLong(i);
 }

 protected static final Color getBGColor(String s) {
     if (s.equals("no")) {                  // full transparency
         return null;
     }
     return null;                           // default
 }
//
//**** Main **************************************************************

 protected final int setEditIndex(LstEARows rows, LstEAEdits edits) {                     // auf Grund der rows werden die edits indexiert
     EAEdit edit;
     Rectangle  rect  = new Rectangle();
     EARow      row;
     Properties tags = new Properties();
     int y = 0;
     for (int r=0; r<rows.size(); r++) {
         row  = rows.getTyped(r);
         y   += HIG+ row.offset;
         // Cell c uses column c of the row's layout, and an empty string between two bars is a
         // blank cell that only moves left on. split drops trailing empty cells, which changes
         // nothing because left is not used after the last cell.
         String[] cells = row.cells.split("\\|");
         int left = LFT_MARG;
         for (byte c=0; c<cells.length; c++) {                                            // each cell
             EACol col = (EACol) Functions.seriaClone(row.layout.getTyped(c));
             rect.setBounds(left, y -HIG, col.wid, HIG);
             String s = cells[c];                                                         // get edv-id into s
             if (!s.equals("")) {
                 // Placeholders are not replaced here; what remains after the tags is the edit's
                 // edv-id.
                 s = stripTags(s, tags);                   // typ=<t> could override default typ (= maskentyp)
                 String tp = tags.getProperty("t");
                 if (tp != null  &&  !tp.equals(""))
                     col.typ = tp;
                 if (col.typ.equals("Edt")) {
                     // Makes sure every edit's spec holds an "a" value, which drawEdit reads
                     // without a null check.
                     tp = tags.getProperty("a");                                          // default alignment unless given
                     if (tp == null)
                         tags.setProperty("a", ""+col.align);
                     // "m" widens the rectangle over neighbouring columns. m=2 at c=1 adds the
                     // widths of columns 2 and 3; m=-1 at c=2 moves the left edge back by column
                     // 1's width and widens it by the same amount. A missing or non-numeric "m"
                     // stays 0 through the caught exception, so the width is unchanged.
                     int x = 0;                                                           // check for spanning across 1 ore more following cols
                     try {x = Integer.parseInt( tags.getProperty("m") );} catch (Exception e) { }
                     if (x > 0) {
                         for (int k=c+1; k<=c+x; k++)
                             rect.width += row.layout.getTyped(k).wid;
                     } else if (x < 0) {
                         for (int k=c+x; k<c; k++) {
                             int w = row.layout.getTyped(k).wid;
                             rect.x -= w;
                             rect.width += w;
                     }   }
                     tp = tags.getProperty("e");                                          // edit-modifier
                     // A "chk" edit is shrunk by 3 pixels at top and bottom, e.g. height 22
                     // becomes 16, starting 3 lower.
                     if (tp!=null && tp.equals("chk")) {
                         rect.y += 3;
                         rect.height -= 6;
                     }
                     edit = new EAEdit();
                     edit.row  = r;
                     edit.col  = c;
                     edit.rect = (Rectangle) Functions.seriaClone(rect);
                     edit.edv  = s;
                     // The old edv-id and both positions come from AbstractPosition. posX is later
                     // passed to getPos and getProps; oldPosX is used for the previous-year value.
                     edit.oldEdv = AbstractPosition.edv2oldEdv(s);
                     edit.oldPosX = AbstractPosition.oldEdv2x(edit.oldEdv);
                     edit.posX = AbstractPosition.edv2x(s);                               // casted fromedv-ID
                     tp        = tags.getProperty("dsp");
                     // "dsp" sets disp through Functions.str2ByteDef with default 0; the values 1
                     // and 2 match EDTDISPL and EDTDISAB.
                     edit.disp = tp!=null ? Functions.str2ByteDef(tp, 0) : 0;
                     // Tags from getProps for this position are merged last, so they override tags
                     // of the same name from the cell text.
                     Properties p = getProps(edit.posX);                                   // additional tags for this position
                     if (p != null)
                         tags.putAll(p);
                     edit.spec = (Properties) Functions.seriaClone(tags);
                     edits.add(edit);
             }   }                                                                        // no edit-field, or s=""
             // left moves on by the column's own width even when a span changed the rectangle, so
             // the cells a span covers keep their positions.
             left += col.wid;                                                             // next cell
     }   }
     return y;
}

 protected abstract String  getPos(int mode, int posX);              // mode: 1 = current value, 0 = previous year value
 protected abstract Properties getProps(int posX);                   // additional tags for this position
//
//
//**** Painters *************************************************************

 public final int paint(PaintPanel ppn, Graphics g, char formKey, boolean screen) {                    // returns y-position of last painted row
     // Draws the rows of form formKey onto g through ppn and returns the last row's y plus a
     // 10-pixel margin. formKey must belong to a registered form, because getRForm's result is
     // used without a null check. screen turns on scaling, form colors, edit backgrounds and
     // previous-year amounts. Row and cell geometry repeats setEditIndex, so edits line up with
     // their stored rectangles.
     if (screen) {                                                 // !!! only screen !!!
         Graphics2D g2d = (Graphics2D)g;
         // Scales both axes by Functions.schriftFaktor, so every later coordinate is drawn scaled.
         g2d.transform(new AffineTransform(Functions.schriftFaktor, 0, 0, Functions.schriftFaktor, 0, 0));   // scale by font factor
     }
     ppn.defFont  = FNT;
     Font fnt  = FNT;
     ppn.defColor = FNT_CLR;
     ppn.setBackground(BG_CLR);
     Rectangle recBak = new Rectangle();
     EARow      row;
     RForm      currRForm;
     LstEARows rows;
     
     currRForm = getRForm(formKey);
     rows = currRForm.form.rows;
     Properties tags = new Properties();
     int y = 0;
     for (int r=0; r<rows.size(); r++) {
         row  =  rows.getTyped(r);
         y   +=  HIG+ row.offset;
         // Placeholders are resolved before splitting, so they may appear in any cell text.
         String[] cells = replacePlaceholders(row.cells).split("\\|");
         int left = LFT_MARG;                                                             // erste spalte
         for (byte c=0; c<cells.length; c++) {                                            // for each cell
             EACol col = (EACol) Functions.seriaClone(row.layout.getTyped(c));
             // Reset for each cell because drawEdit sets its own border width.
             ppn.rand  = 0;
             ppn.rect.setBounds(left, y -HIG, col.wid, HIG);
             String s = cells[c];                                                         // get edv-id into s
             if (!s.equals("")) {
                 s = stripTags(s, tags);
                 int x = 0;                                                               // check for spanning across 1 ore more following cols
                 try {x = Integer.parseInt( tags.getProperty("m") );} catch (Exception e) { }
                 if (x > 0) {
                     for (int k=c+1; k<=c+x; k++)
                         ppn.rect.width += row.layout.getTyped(k).wid;
                 } else if (x < 0) {
                     for (int k=c+x; k<c; k++) {
                         int w = row.layout.getTyped(k).wid;
                         ppn.rect.x -= w;
                         ppn.rect.width += w;
                 }   }
                 String tp = tags.getProperty("t");
                 if (tp != null  &&  !tp.equals(""))
                     col.typ = tp;
                 
                 /**
                  *  Vorjahr-Betraege
                  */
                 String vj = tags.getProperty("vj");
                 // A cell tagged "vj" is blanked unless it is drawn on screen with showVJ on. For
                 // edit cells this has no effect, since drawEdit gets its values from getPos.
                 if (vj != null && !"".equals(vj)) {
                     if (!screen || !showVJ) {
                         s = "";                                                          // nur anzeigen auf Bildschirm, bei Schalter
                     }
                 }
                 
                 if (col.typ.equals("Edt")) {                                             // EDIT-FELD
                     // drawEdit replaces ppn.rect with the edit's stored rectangle, so the cell
                     // rectangle is saved and restored for the underline that may follow.
                     recBak.setBounds(ppn.rect);
                     drawEdit(ppn, g, currRForm.form, r, c, screen);
                     ppn.rect.setBounds(recBak);
                 }
                 else if (!s.equals("")) {                                                // TEXT-FELD
                     // The later tags can override the earlier ones: the column-type font first,
                     // then the "h" heading font, then the "fc" form color on screen, then the
                     // "bc" background.
                     s  = convText(s, col.typ, tags);
                     tp = tags.getProperty("a");
                     if (tp != null  &&  !tp.equals(""))
                         col.align = tp.charAt(0);
                     ppn.currFont = ppn.defFont;
                     ppn.currColor  = ppn.defColor;
                     // Not every type has an entry in fntStyles; a type without one keeps the
                     // default font.
                     fnt = (Font) fntStyles.get(col.typ);                                 // col.typ = mask-typ
                     if (fnt != null)
                         ppn.currFont = fnt;
                     // On screen, Sfx and CT1 text takes the current form's color; in print it
                     // keeps the default color.
                     if (screen && (col.typ.equals("Sfx")  ||  col.typ.equals("CT1")))
                         ppn.currColor = currRForm.clr;  
                     tp = tags.getProperty("h");                                          // can overwrite col.typ
                     if (tp != null  &&  !tp.equals("")) {
                         // The first character of "h" is the heading level, e.g. "2" selects the
                         // H2 font and, on screen, the form color.
                         ppn.currFont = (Font) fntStyles.get("H"+tp.charAt(0));
                         if (screen && tp.charAt(0)=='2')
                             ppn.currColor = currRForm.clr;  
                     }
                     tp = tags.getProperty("fc");                                         // can overwrite col.typ
                     if (screen) {
                         if (tp != null  &&  !tp.equals(""))
                             ppn.currColor = getFormColor(tp.charAt(0));
                     }
                     ppn.currBGColor = BG_CLR;
                     tp = tags.getProperty("bc");                                         // can overwrite bgColor of aktuell form
                     if (tp != null  &&  !tp.equals(""))
                         ppn.currBGColor = getBGColor(tp);
                     // An "Edv" cell first draws an optional "pfx" prefix right-aligned across the
                     // full cell. Its text then goes into a box narrowed by 16 and moved 7 right,
                     // i.e. inset 7 on the left and 9 on the right, on the gray EDV_CLR
                     // background.
                     if (col.typ.equals("Edv")) {
                         tp = tags.getProperty("pfx");
                         if (tp != null  &&  !tp.equals("")) {
                             ppn.alignment = 'r';
                             ppn.text = tp;
                             ppn.doBox(g);
                         }
                         ppn.rect.width -= 16;
                         ppn.rect.x    += 7;
                         ppn.currBGColor    = EDV_CLR;
                     }
                     ppn.alignment = col.align;
                     ppn.text      = s;
                     ppn.doBox(g);
             }   }
             // Underlines whatever ppn.rect holds at this point, including any span or Edv inset;
             // blank cells are underlined too.
             if (row.ulined.get(c))
                 ppn.uline(g);
             left += col.wid;
     }   }
     return y + 10;                                        // margin below the last row
}
    
 /**
  * Draws the first edit made from cell (row, col); if no edit matches, nothing is drawn.
  */
 private final void drawEdit(PaintPanel ppn, Graphics g, EAForm form, int row, byte col, boolean screen) {
    for (int i=0; i<form.edits.size(); i++) {
        if (form.edits.getTyped(i).row==row  &&  form.edits.getTyped(i).col==col) {
            drawEdit(ppn, g, form, i, screen);
            break;
    }   }
}
    
 /**
  * Draws one edit and ignores indices outside the edits list. The value comes from getPos(1,
  * posX); a disabled edit shows an empty gray box.
  */
 private final void drawEdit(PaintPanel ppn, Graphics g, EAForm form, int edtX, boolean screen) {
    if (edtX < 0  ||  edtX >= form.edits.size())
        return;
    // Falls back to the panel's default font when there is no "Edt" style. When printing with
    // Functions.getGlobals().isAG(), the base font two points larger is used instead.
    Font fnt = (Font) fntStyles.get("Edt");
    if (fnt==null)
        fnt = ppn.defFont;
    if (!screen  &&  Functions.getGlobals().isAG())
        fnt = new Font(FNT.getName(), Font.PLAIN, FNT.getSize() +2);
    EAEdit edit = form.edits.getTyped(edtX);
    ppn.currFont   = new Font(fnt.getName(), fnt.getStyle(), fnt.getSize());    
    // On screen the value is blue when disp is EDTDISPL or formularmodus is off, and black
    // otherwise. The background is gray for disabled edits, white on screen, and null in print.
    ppn.currColor  = screen  &&  (edit.disp == EDTDISPL  ||  !formularmodus) ? FNT_CLR_DSP : FNT_CLR;
    ppn.currBGColor = edit.disp == EDTDISAB ? EDT_CLR_DIS : screen ? EDT_CLR : null;
    ppn.rect.setBounds(edit.rect);
    ppn.alignment = edit.spec.getProperty("a").charAt(0);
    // Border width is 2 on screen; in print it is 1 when isBL() and 3 otherwise.
    ppn.rand = screen ? (byte)2 : (Functions.getGlobals().isBL() ? (byte)1 : (byte)3);
    String s = edit.disp==EDTDISAB ? "" : getPos(1, edit.posX);
    String spc = edit.spec.getProperty("e");
    // A "chk" edit shows "x" for the value "1" and nothing otherwise. Other edits are formatted by
    // fmtLongStr, and an empty result becomes "0" when the spec has a "zer" tag.
    if (spc != null  &&  spc.equals("chk")) {
        s = "1".equals(s) ? "x" : "";
    } else {
        s = Functions.fmtLongStr(s);
        if (s.equals("")  &&  edit.spec.getProperty("zer") != null)
            s = "0";
    }
    ppn.text = s;
    ppn.doBox(g);                                           // text (number or "")
    // Check boxes never get a previous-year value.
    if (spc != null  &&  spc.equals("chk"))
        return;
    //  Vorjahr-Betrag der Zeile
    if (screen  &&  showVJ  &&  !"201".equals(edit.edv)) {
        // The previous-year value, taken from getPos(0, oldPosX), is drawn to the right of the
        // edit for every edv-id but "201": 100 pixels over when AbstractPnlForm.currForm is 'D',
        // 200 otherwise. Past x 800 it is pulled back 35, e.g. x 650 plus 200 gives 850 and then
        // 815.
        Rectangle rect = new Rectangle(edit.rect);
        rect.x += (AbstractPnlForm.currForm == 'D' ? 100 : 200) ; // Vorjahr nach rechts verschieben
        if (rect.x > 800) {
            rect.x -= 35;
        }
        ppn.rect.setBounds(rect);
        ppn.text = Functions.fmtLongStr(getPos(0, edit.oldPosX));
        ppn.doBox(g);
    }
}

}
