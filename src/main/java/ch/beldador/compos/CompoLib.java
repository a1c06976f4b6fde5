/*
 * Static helpers shared by the Swing components: a year and century-threshold source for expanding
 * short years, decimal formatting with '.' as the decimal point and an apostrophe for grouping,
 * date normalisation and comparison on d.M.yyyy strings, text-width measurement, and recursive
 * walks over container trees that clear, fill, verify, show or un-highlight YelIntf components.
 * The constructor sets the shared decFmt symbols, fills TraversalKeys and registers one
 * focus-owner listener on the current KeyboardFocusManager. That listener copies each newly
 * focused component's tooltip into a status-bar label and moves focus from a panel to its first
 * eligible child. Status text goes to currentStatusBar while it is showing, else to
 * defaultStatusBar; callers must set both static fields for that output to appear.
 */
package ch.beldador.compos;

import ch.beldador.et.lib.AbstractDaten;
import ch.beldador.et.lib.Functions;

import java.awt.AWTKeyStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.DefaultFocusTraversalPolicy;
import java.awt.Dimension;
import java.awt.FocusTraversalPolicy;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;

import javax.swing.BorderFactory;
import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JTextPane;
import javax.swing.UIManager;

/**
 * <h4>Title: </h4> divers hilfreiche Klassen für unsere Komponenten
 */

public class CompoLib {

    // ----------------------------------------------------------------------
    // Centenary Threshold (für Jahrhundert-Grenze (88:1988, 87:2087)
    // ----------------------------------------------------------------------

    public static byte getCentThres() {
        // With no yearPresetter the threshold is the current year minus 2000 plus 20, narrowed to
        // a byte. For example, in 2024 it is 44, so fmtDate turns two-digit years above 44 into
        // 19xx and years from 00 to 44 into 20xx.
        if (yearPresetter != null) return yearPresetter.getCentThres();
        return (byte)((getYear() - 2000) + 20); // TODO Quick&Dirty mit dem Jahr 2000 als Referenz
    }

    public static int getYear() {
        // Without a presetter the year comes from a new GregorianCalendar, which uses the system
        // clock and default time zone.
        if (yearPresetter != null) return yearPresetter.getYear();
        return new GregorianCalendar().get(Calendar.YEAR); 
    }

    /**
     * Global hook: while non-null, getYear and getCentThres both delegate to it, so a fixed year
     * and threshold can replace the system clock for every date expansion.
     */
    public static YearPresetter yearPresetter = null;

    // ----------------------------------------------------------------------
    // Konstanten fuer allg. Formate
    // ----------------------------------------------------------------------

	public static DecimalFormat decFmt = 
        new DecimalFormat ("###,###,###,##0.##");

    /**
     * Pads to at least two integer digits using default-locale symbols, e.g. 5 becomes "05" and
     * 123 stays "123".
     */
    public static DecimalFormat df00 = 
        new DecimalFormat ("00");

    /**
     * Builds a new Font on every call from HwiFont's static fields, so later changes to
     * HwiFont.font, style or Functions.schriftFaktor affect subsequent calls.
     */
    public static Font hwiFont() {return new Font(HwiFont.font,HwiFont.style,HwiFont.getSize());}
    /**
     * A temporary HwiTextField is created only to obtain FontMetrics for hwiFont(); the field
     * itself is discarded.
     */
    public static FontMetrics fontMetr() {return (new HwiTextField()).getFontMetrics(hwiFont());}

    /** Liste aller Zeichen welche einen ToNextComponent bewirken. */
    public static HashSet TraversalKeys = new HashSet();

    /**
     * Disabled and title colours are read once from Functions when the class initialises and do
     * not follow later changes.
     */
    public static final Color DEF_DISABLED_COLOR = 
        Functions.getDisabledColor();

    public static final Color DEF_TITLE_COLOR = 
        Functions.getTitleColor();

    /**
     * Optional extra target for setCursor besides all frames; when null, only the frames are
     * updated.
     */
    public static Component DEF_PARENT;

    public static void fmtTitle(JLabel lbl) {
        Functions.fmtTitle(lbl);
    }

    public static void fmtTitle(JTextPane txtTitle) {
        Functions.fmtTitle(txtTitle);
    }

    
    /** Konvertiert double Wert in einen formatierten String. 
     * So formatiert: ###,###,###,###,###,###,##0.########
     * @param dbl - double auftrunden/wert
     * @param decimals - wieviele nachkomastellen
     * @return formatierter string.
    */
    public static String dbl2strF(double dbl, int decimals) {
        // NaN yields an empty string instead of "NaN". Otherwise the value is rounded by
        // Functions.round to the requested places and printed with exactly that many fraction
        // digits. For example, decimals 2 builds "###,...,##0.00", so 1234.5 prints as "1'234.50";
        // zero or negative decimals give no fraction part.
        if (Double.isNaN(dbl))
            return "";

        String format = "###,###,###,###,###,###,##0";
        if (decimals > 0) {
            format += ".";
            for (int i=0; i < decimals; i++) {
                format += "0";
            }
        }

        DecimalFormat df = new DecimalFormat(format);

        // Decimal-Format Symbole korrekt setzen
        DecimalFormatSymbols ds = new DecimalFormatSymbols();
        // Symbols are set explicitly so the output does not depend on the default locale: '.' is
        // the decimal point and an apostrophe groups thousands.
        ds.setDecimalSeparator('.');
        ds.setGroupingSeparator("'".charAt(0));
        df.setDecimalFormatSymbols(ds);

        return df.format(Functions.round(dbl,decimals));
    }

    
    /** Konvertiert double Wert in einen formatierten String. 
     * So formatiert: ####################0.########
     * @param dbl - double auftrunden/wert
     * @param decimals - wieviele nachkomastellen
     * @return formatierter string.
    */
    public static String dbl2str(double dbl, int decimals) {
        // Same NaN handling and rounding as dbl2strF, but the pattern has no comma, so no grouping
        // separator appears: 1234.5 with 2 decimals prints as "1234.50".
        if (Double.isNaN(dbl))
            return "";

        String format = "####################0";
        if (decimals > 0) {
            format += ".";
            for (int i=0; i < decimals; i++) {
                format += "0";
            }
        }

        DecimalFormat df = new DecimalFormat(format);

        // Decimal-Format Symbole korrekt setzen
        DecimalFormatSymbols ds = new DecimalFormatSymbols();
        ds.setDecimalSeparator('.');
        ds.setGroupingSeparator("'".charAt(0));
        df.setDecimalFormatSymbols(ds);

        return df.format(Functions.round(dbl,decimals));
    }

    
    /**
     * One shared instance is registered by enableToolTipListener. It reacts only to "focusOwner"
     * changes whose new value is a JComponent; null new values, which occur when focus leaves, are
     * ignored. Every exception is swallowed so focus handling never propagates an error.
     */
    static final PropertyChangeListener PROPERTY_CHANGE_LISTENER = 
            new PropertyChangeListener() {

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            try {
                if (evt.getNewValue() != null) {
                    if ("focusOwner".equals(evt.getPropertyName())
                            && evt.getNewValue() instanceof JComponent) {
                        JComponent c = (JComponent)evt.getNewValue();
                        try {
                            // Each "20##" in the tooltip is replaced with AbstractDaten's
                            // getSteuerjahr() and written back into the component, so the
                            // placeholder is gone after the first focus. A null tooltip throws
                            // here and the catch clears the status bar instead.
                            c.setToolTipText(c.getToolTipText().replaceAll(
                                    "20##", "" + AbstractDaten.getInstance().
                                    getSteuerjahr()));
                            CompoLib.setToolTip(c.getToolTipText());
                        } catch (Exception ex) {
                            CompoLib.setToolTip("");
                        }

                        // A scroll bar that receives focus is made non-focusable, so later
                        // traversal passes over it.
                        if (c instanceof JScrollBar) {
                            c.setFocusable(false);
                        }
                        else if (c instanceof JPanel) {
                            // When a panel itself takes focus, focus is forwarded to a child. If
                            // the focus cycle root has no policy, a DefaultFocusTraversalPolicy is
                            // used to walk it.
                            try {
                                Container root = c.getFocusCycleRootAncestor();
                                FocusTraversalPolicy policy = root.getFocusTraversalPolicy();
                                if (policy == null) {
                                    policy = new DefaultFocusTraversalPolicy();
                                }
                                Component target = policy.getFirstComponent(root), first = target;
                                // Steps through the traversal order from the first component until
                                // one lies inside the panel, is focusable and, if it is an
                                // HwiRadioButton, is selected. If none qualifies, the walk is back
                                // at the first component and target is set to null, the call below
                                // throws, and the catch leaves focus where it is.
                                while (target != null
                                        && (!c.isAncestorOf(target) || !target.isFocusable() || (target instanceof HwiRadioButton && !((HwiRadioButton)target).isSelected()))) {
                                    target = policy.getComponentAfter(root, target);
                                    if (target == first) target = null;
                                }
                                target.requestFocusInWindow();
                            } catch (Exception ex) {
                            }
                        }
                    }
                }
            } catch (Exception ex) {
            }
        }

    };
        
    /**
     * Any existing registration is removed first, because the focus manager accepts the same
     * listener more than once. Repeated calls, such as one per CompoLib instance, therefore leave
     * a single registration.
     */
    public static void enableToolTipListener() {
        PropertyChangeListener[] listeners = KeyboardFocusManager.getCurrentKeyboardFocusManager().getPropertyChangeListeners();
        for (int i = 0; i < listeners.length; i++) {
            if (listeners[i] == PROPERTY_CHANGE_LISTENER) {
                disableToolTipListener();
            }
        }
        KeyboardFocusManager.getCurrentKeyboardFocusManager().addPropertyChangeListener(PROPERTY_CHANGE_LISTENER);
    }

    public static void disableToolTipListener() {
        // Removes the listener from whichever KeyboardFocusManager is current at the time of the
        // call.
        KeyboardFocusManager.getCurrentKeyboardFocusManager().removePropertyChangeListener(PROPERTY_CHANGE_LISTENER);
    }

    /**
     * Configures shared static state: decFmt receives fixed symbols for every user, and Tab and
     * Enter, each with and without Ctrl, are added to TraversalKeys. The HashSet ignores repeats
     * when more than one instance is created; the tooltip listener is then registered.
     */
    public CompoLib() {
        DecimalFormatSymbols ds = new DecimalFormatSymbols();
        ds.setDecimalSeparator('.');
        ds.setGroupingSeparator('\'');
        decFmt.setDecimalFormatSymbols(ds);

        // Zeichen welche den Fokus zum nächsten Komponent führen
        TraversalKeys.add(AWTKeyStroke.getAWTKeyStroke(KeyEvent.VK_TAB,0));  // 0x9
        TraversalKeys.add(AWTKeyStroke.getAWTKeyStroke(KeyEvent.VK_TAB,KeyEvent.CTRL_DOWN_MASK));    // 0x9 CTRL
        TraversalKeys.add(AWTKeyStroke.getAWTKeyStroke(KeyEvent.VK_ENTER,0));// 0xa
        TraversalKeys.add(AWTKeyStroke.getAWTKeyStroke(KeyEvent.VK_ENTER,KeyEvent.CTRL_DOWN_MASK));// 0xa CTRL

        enableToolTipListener();
    }

    /** Gruppe an zentralen char-Konstanten fuer Textfelder */
    public interface CharGrp {
        /** 0 Zeichen */
        public static String CHAR_ALL = "";
        /** ack akzeptiertes Zahlen-Zeichen 0-9 */
        public static String CHAR_NUM = "0123456789";
        /** ack evtl. akzeptiertes Minus-Zeichen */
        public static String CHAR_MIN = "-";
        /** ack evtl. akzeptiertes Dezimal-Zeichen */
        public static String CHAR_DEC = ".";
        /** ack evtl. akzeptiertes Tausender-Zeichen */
        public static String CHAR_TSD = "'";
        /** gültiger Zeichensatz für PLZ. */
        public static String CHAR_PLZ = CHAR_NUM;
        /** telefon akzeptiert zahlen-Zeichen und Leerschlag */
        public static String CHAR_TEL = CHAR_NUM+" ";
        /**
         * Digits plus '-' and '.', the two separators fmtDate accepts because it turns '-' into
         * '.'.
         */
        public static String CHAR_DATE = CHAR_NUM + CHAR_MIN + CHAR_DEC;
        /** ack akzeptierte Gross-Zeichen */
        public static String CHAR_UPPER = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        /** ack akzeptierte Klein-Zeichen */
        public static String CHAR_LOWER = "abcdefghijklmnopqrstuvwxyz";
        /** ack akzeptierte Klein-/Gross-Zeichen */
        public static String CHAR_ALPHA = CHAR_UPPER+CHAR_LOWER;
        /** gültiger Zeichensatz für email. */
        public static String CHAR_MAIL = CHAR_ALPHA + CHAR_NUM;
        /** email-Zeichensatz inkl. Umlaute (IDNA) */
        public static String CHAR_MAIL_IDNA = CHAR_MAIL+"áàâåäãæçéèêëíìîïñóòôöõøúùûüýÿðþoe";
        /**
         * Extra symbols permitted in the local part of an address; CHAR_MAIL_ALL below combines
         * them with the letters, digits and '-', '_', '@' and '.'.
         */
        public static String CHAR_MAIL_LOCAL = "!#$%&\'*+/=?^`{|}~";
        public static String CHAR_MAIL_ALL = CHAR_MAIL_IDNA + CHAR_MAIL_LOCAL + ("-_@"+CHAR_DEC);
    }

    /** Schriftdefinition für Prog. */
    public final static class HwiFont {

        /** siehe java.awt.Font */
        public static String font = "SansSerif";
        public static int style = Font.PLAIN;
        public static int getSize() {
            // A base of 12 points scaled by Functions.schriftFaktor and truncated, e.g. a factor
            // of 1.25 gives 15.
            return (int)(12.0 * Functions.schriftFaktor);
        }

    }

    /** 
     * Formatiert ein Datum als 'dd.MM.yyyy'. Ein- oder zweistellige Jahre über der
     * Jahrhundert-Grenze werden ins 19. Jahrhundert gesetzt, sonst ins 20.
     * Fehlt das Jahr, wird das aktuelle Jahr verwendet.
     * @param strDat - Ausgang
     * @return formatiertes Datum
     * @throws java.text.ParseException
    */
    public static String fmtDate(String strDat) throws ParseException {
        // Uses the current century threshold, which follows yearPresetter when it is set.
        return fmtDate(strDat, getCentThres());
    }
    public static String fmtDate(String strDat, int nThres) throws ParseException {
        // A missing year defaults to getYear(), so "5.3" becomes "05.03." followed by the current
        // year.
        return fmtDate(strDat, nThres, getYear());
    }

    /** 
     * Formatiert ein Datum als 'dd.MM.yyyy'. Ein- oder zweistellige Jahre über nThres
     * werden ins 19. Jahrhundert gesetzt, sonst ins 20. Fehlt das Jahr, gilt nDefYear.
     * @param strDat - Ausgang
     * @param nThres - Jahrhundert-Grenze
     * @param nDefYear - Default Year.
     * @return formatiertes Datum
     * @throws java.text.ParseException
    */
    public static String fmtDate(String strDat, int nThres, int nDefYear) throws ParseException {
        // An empty input returns an empty string; a null input throws a NullPointerException.
        if (strDat.equals("")) {
            return "";
        }
        String     strInput = "";
        String[]   strDate = null;
        final String[] dateOutput = new String[3];
        
        char cSep='.';
        // Dashes are normalised to dots, so "5-3-87" and "5.3.87" are treated alike.
        strInput=strDat.replace('-',cSep);

        strDate = strInput.split("\\.");
        switch (strDate.length) {
            case 2:
                dateOutput[0] = strDate[0];
                dateOutput[1] = strDate[1];
                dateOutput[2] = String.valueOf(nDefYear);
                break;
            case 3:
                dateOutput[0] = strDate[0];
                dateOutput[1] = strDate[1];

                // Worked with nThres 44: "5.3.7" gives 2007 and "5.3.87" gives 1987 because 87 >
                // 44. "5.3.44" gives 2044 because the comparison is strict. A one-digit year maps
                // to 190x only when the threshold is below that digit.
                if (strDate[2].length() == 1) {
                    dateOutput[2] = (Integer.parseInt(strDate[2]) > nThres
                            ? "190" + strDate[2] : "200" + strDate[2]);
                } else if (strDate[2].length() == 2) {
                    dateOutput[2] = (Integer.parseInt(strDate[2]) > nThres
                            ? "19" + strDate[2] : "20" + strDate[2]);
                } else if (strDate[2].length() == 4) {
                    dateOutput[2] = strDate[2];
                } else {
                    // Three-digit years, and years longer than four digits, are rejected.
                    throw new ParseException("Year must me either 1, 2, or 4 digits.", 7);
                }

                break;
        }

        // Non-lenient parsing rejects impossible dates such as 31.2.2020. The pattern is then
        // switched to pad day and month, e.g. "5.3.87" ends as "05.03.1987".
        SimpleDateFormat sdf = new SimpleDateFormat("d.M.yyyy");
        sdf.setLenient(false);
        Date d = sdf.parse(dateOutput[0] + "." + dateOutput[1] + "."
                + dateOutput[2]);
        sdf.applyPattern("dd.MM.yyyy");
        return sdf.format(d);
    }  // fn

    /**
     * Only name, style and size are copied into the new Font.
     */
    public static Font cloneFont(Font fnt) {
        return new Font(fnt.getName(),fnt.getStyle(),fnt.getSize());
    }

    /**
     * Bounds are inclusive: false only when the date is before min or after max. A null or empty
     * bound is ignored, and an unparsable date or bound yields false. For example, "15.6.2020"
     * with min "1.1.2020" and max "" returns true.
     */
    public static boolean dateMinMax(String strDate, String strMin, String strMax) {
        SimpleDateFormat sdf = new SimpleDateFormat("d.M.yyyy");
        sdf.setLenient(false);

        try {
            Date dtDate = sdf.parse(strDate);
            Date dtMin = null;
            if (strMin != null && strMin.length() != 0)
                dtMin = sdf.parse(strMin);
            Date dtMax = null;
            if (strMax != null && strMax.length() != 0)
                dtMax = sdf.parse(strMax);

            if ((dtMin != null) && (dtDate.before(dtMin))) return false;
            if ((dtMax != null) && (dtDate.after(dtMax))) return false;
            return true;
        }
        catch (ParseException pex) {}
        return false;
    }

    /**
     * True when the first date is before or equal to the second. Any parse failure returns false
     * instead of throwing.
     */
    public static boolean dateChronology(String strDate1, String strDate2) {
        SimpleDateFormat sdf = new SimpleDateFormat("d.M.yyyy");
        sdf.setLenient(false);

        try {
            Date dtDate1 = sdf.parse(strDate1);
            Date dtDate2 = sdf.parse(strDate2);

            if (dtDate1.before(dtDate2)) return true;
            if (dtDate1.equals(dtDate2)) return true;
            return false;
        }
        catch (ParseException pex) {}
        return false;
    }

    /** Bestimmt Bildschirmdim.eines Strings.
     * @param cmp - TextCompo (z.B.Hwi-TxtFld)
     * @param len - anzahl Zeichen Buchstabe 'm'
    */
    public final static Dimension getStrDim(Component cmp, int len) {
        // Width is len times the width of 'm' plus 10 pixels padding, with height from the font
        // metrics; e.g. 'm' at 9 pixels and len 5 gives 55.
        FontMetrics fm = cmp.getFontMetrics(cmp.getFont());
        int charWid = fm.stringWidth("m");

        return (new Dimension(charWid*len+10,fm.getHeight()));
    }
    /** Bestimmt Bildschirmdim.eines Strings.
     * @param cmp - TextCompo (z.B.Hwi-TxtFld)
     * @param str - Wort
    */
    public final static Dimension getStrDim(Component cmp, String str) {
        // The string's measured width plus the same 10-pixel padding used by the length-based
        // overloads.
        FontMetrics fm = cmp.getFontMetrics(cmp.getFont());
        return (new Dimension(fm.stringWidth(str)+10,fm.getHeight()));
    }
    /** Bestimmt Bildschirmbreite eines Strings.
     * @param cmp - TextCompo (z.B.Hwi-TxtFld)
     * @param len - anzahl Zeichen Buchstabe 'm'
    */
    public final static int getStrWidth(Component cmp, int len) {
        // Same formula as the length-based getStrDim, returning only the width.
        FontMetrics fm = cmp.getFontMetrics(cmp.getFont());
        int charWid = fm.stringWidth("m");

        return charWid*len+10;
    }
    /** Bestimmt Bildschirmbreite eines Strings.
     * @param cmp - TextCompo (z.B.Hwi-TxtFld)
     * @param str - Wort
    */
    public final static int getStrWidth(Component cmp, String str) {
        FontMetrics fm = cmp.getFontMetrics(cmp.getFont());
        return fm.stringWidth(str)+10;
    }

    /** konvertiert boolean in leer oder '1'
     * @param b - boolean
    */
    public static String bool2Str(boolean b) {
        // False becomes the empty string, not "0".
        return b ? "1" : "";
    }
    /** konvertiert boolean in 0/1
     * @param b - boolean
    */
    public static int bool2int(boolean b) {
        return b ? 1 : 0;
    }

    /** Kontrolliert ob alle Compos auf Clear stehen.
     * @param comp - Komponenten-Array
    */
    public static boolean allClear(YelIntf[] comp) {
        // Stops at the first element that is not clear. An exception from an element, such as a
        // null entry, is ignored and counts as clear, and an empty array returns true.
        boolean result=true;
        for (int i=0; i < comp.length; i++) {
            try {
                if (!comp[i].isClear()) {
                    result=false;
                    break;
                }
            } catch (Exception e) {
            }
        }
        return result;
    }
    
    /** Loescht alle Compos.
     * @param comp - Komponenten-Array
    */
    public static void clearAll(YelIntf[] comp) {
        // Clears the value and then removes the yellow mark on each element; a null entry throws
        // and stops the loop.
        for (int i=0; i < comp.length; i++) {
            comp[i].clearValue();
            comp[i].notYellow();
        }
    }

    /** Loescht alle Compos.
     * @param c - Container
    */
    public static void clearAll(Container c) {
        // A YelIntf component is cleared but not descended into; any other Container is walked
        // recursively.
        Component[] compos = c.getComponents();
        for (int i=0; i < compos.length; i++) {
            if (compos[i] instanceof YelIntf) {
                ((YelIntf)compos[i]).clearValue();
                ((YelIntf)compos[i]).notYellow();
            } else if (compos[i] instanceof Container) {
                clearAll((Container)compos[i]);
            }
        }
    }

    /** Setzt bei allen Compos die gelbe Markierung zurueck.
     * @param c - Container
    */
    public static void notYellow(Container c) {
        // Same walk as clearAll(Container), but only the yellow mark is reset and values stay
        // untouched.
        Component[] compos = c.getComponents();
        for (int i=0; i < compos.length; i++) {
            if (compos[i] instanceof YelIntf) {
                ((YelIntf)compos[i]).notYellow();
            } else if (compos[i] instanceof Container) {
                notYellow((Container)compos[i]);
            }
        }
    }

    /** Kontrolliert ob alle Compos auf Clear stehen.
     * @param c - Container
    */
    public static boolean allClear(Container c) {
        // Depth-first and returns false at the first YelIntf that is not clear; an empty tree
        // returns true.
        Component[] compos = c.getComponents();
        for (int i=0; i < compos.length; i++) {
            if (compos[i] instanceof YelIntf) {
                if (!((YelIntf)compos[i]).isClear())
                    return false;
            } else if (compos[i] instanceof Container) {
                if (!allClear((Container)compos[i]))
                    return false;
            }
        }
        return true;
    }

    /** Initialisiert alle Compos.
     * @param c - Container
    */
    public static void fillAll(Container c, boolean bForce) {
        // Hidden components are skipped unless bForce is true. A YelIntf panel is walked
        // recursively. Any other enabled YelIntf without a value gets fill().
        Component[] compos = c.getComponents();
        for (int i=0; i < compos.length; i++) {
            if (!(bForce || compos[i].isShowing()))
                continue;
            if (compos[i] instanceof YelIntf) {
                if (compos[i] instanceof JPanel) {
                    fillAll((Container)compos[i], bForce);
                } else if (compos[i].isEnabled() && 
                        !((YelIntf)compos[i]).hasValue()) {
                    ((YelIntf)compos[i]).fill();


                    // begin debug fill text fields with 1's
                    if (compos[i] instanceof HwiTextField) {

                        final HwiTextField txt = (HwiTextField)compos[i];

                        // After fill, a text field whose text starts with "!" or "$" is
                        // overwritten and the method returns. Later siblings at this level are
                        // then not visited, while callers higher in the recursion continue.
                        if (txt.getText().startsWith("!")) {
                            txt.setText("11");
                            return;
                        } else if (txt.getText().startsWith("$")) {
                            txt.setText("1111-1111-11");
                            return;
                        }
                    }
                    // end debug fill text fields with 1's


                    if (!(compos[i] instanceof HwiTextField) || 
                            compos[i] instanceof HwiDateField || 
                            compos[i] instanceof HwiNumField) {
                        // Focus is requested for filled components other than plain HwiTextFields,
                        // whereas date and number fields do get it.
                        compos[i].requestFocusInWindow();
                    }
                }
            } else if (compos[i] instanceof Container) {
                fillAll((Container)compos[i], bForce);
            }
        }
    }

    /**
     * The int overload stores the bounds through HwiNumField's int setters.
     */
    public static void setDecMinMax(HwiNumField c, int nDecimals, int nMin, int nMax) {
        c.setDecimals(nDecimals);
        c.setMin(nMin);
        c.setMax(nMax);
    }

    /**
     * The double overload passes fractional bounds through HwiNumField's double setters.
     */
    public static void setDecMinMax(HwiNumField c, int nDecimals, double fMin, double fMax) {
        c.setDecimals(nDecimals);
        c.setMin(fMin);
        c.setMax(fMax);
    }

    /**
     * Takes effect only where a caller adds it to a field; on focus loss an HwiNumField source is
     * rounded through roundValue.
     */
    public static final FocusAdapter ROUNDING_FOCUS_LISTENER =
        new FocusAdapter() {
            public void focusLost(FocusEvent e) {
                if (e.getSource() instanceof HwiNumField) {
                    roundValue((HwiNumField)e.getSource());
                }
            }
        };

    /**
     * Preferred by setToolTip while it is showing; MOUSEADAPTER sets it to defaultStatusBar when
     * it is null.
     */
    public static JLabel currentStatusBar;

    /**
     * Fallback label used by setToolTip when currentStatusBar is null or not showing.
     */
    public static JLabel defaultStatusBar;

    public static void roundValue(HwiNumField c) {
        // Reads the value with getValue(true), rounds it with Functions.roundFive and writes it
        // back.
        c.setValue(Functions.roundFive(c.getValue(true)));
    }

    /** Entfernt die InputVerifier aller Compos.
     * @param c - Container
    */
    public static void disableVerifiers(Container c) {
        // Each JComponent loses its verifier, and every Container, JComponents included, is
        // searched recursively.
        Component[] comps = c.getComponents();
        
        for (int i=0; i < comps.length; i++) {
            if (comps[i] instanceof JComponent) {
                ((JComponent)comps[i]).setInputVerifier(null);
            }
            if (comps[i] instanceof Container) {
                disableVerifiers((Container)comps[i]);
            }
        }
    }

    /** Prueft alle Compos mit ihren InputVerifiern.
     * @param c - Container
    */
    public static boolean verifyAll(Container c) {
        // Depth-first check of enabled JComponents. The first failing component receives focus and
        // false stops the walk; disabled components are not verified, but their children still
        // are.
        Component[] comps = c.getComponents();
        
        for (int i=0; i < comps.length; i++) {
            if (comps[i] instanceof JComponent && ((JComponent)comps[i]).isEnabled()) {

                // HwiExactNumField mit Wert wird uebersprungen
                if (comps[i] instanceof HwiExactNumField
                        && ((HwiExactNumField)comps[i]).getValue() != 0) {
                    // The continue also skips the recursion below, so children of such a field are
                    // not checked.
                    continue;
                }

                InputVerifier verifier = ((JComponent)comps[i]).getInputVerifier();
                if ((verifier != null) && (!verifier.verify((JComponent)comps[i]))) {
                    ((JComponent)comps[i]).requestFocusInWindow();
                    return false;
                }
            }
            if (comps[i] instanceof Container && !verifyAll((Container)comps[i]))
                return false;
        }
        return true;
    }

    /** Macht alle Compos sichtbar.
     * @param c - Container
    */
    public static void showAll(Container c) {
        // Sets every descendant visible, parents before children.
        Component[] comps = c.getComponents();
        for (int i=0; i < comps.length; i++) {
            comps[i].setVisible(true);
            if (comps[i] instanceof Container)
                showAll((Container)comps[i]);
        }
    }

    /**
     * Acts only on the current focus owner: its verifier and every focus listener are removed, so
     * no check or handler runs when focus leaves it. A null focus owner changes nothing.
     */
    public static void disableVerifier(Window w) {
            Component focused=w.getFocusOwner();
            if ((focused != null) && (focused instanceof JComponent)) {
                ((JComponent)focused).setInputVerifier(null);
                FocusListener[] focusListeners=focused.getFocusListeners();
                for (int i=0; i<focusListeners.length; i++)
                  focused.removeFocusListener(focusListeners[i]);
            }
    }

    // ---------------------------------------------------------------------
    // Cursor
    // ---------------------------------------------------------------------

    /** Setzt Cursor in "busy" Zustand */
    public static void setWaitCursor() {
        // The wait cursor is applied through setCursor to every frame and to DEF_PARENT.
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }

    /** Setzt Cursor auf Standard */
    public static void setDefaultCursor() {
        // Restores the default cursor on the same set of components as setWaitCursor.
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }
        
    public static void setCursor(Cursor c) {
        // Frame.getFrames returns every frame created by the application, including hidden ones,
        // so all of them change cursor.
        Frame[] frames = Frame.getFrames();
        for(int i=0;i<frames.length; i++) {
            frames[i].setCursor(c);
        }

        if (DEF_PARENT != null) {
            DEF_PARENT.setCursor(c);
        }
    }

    /**
     * A null text becomes empty. HTML text gets a non-breaking space before its first non-space
     * character, e.g. "<html> Hallo" becomes "<html>&nbsp;Hallo". Plain text gets a leading space.
     * When both labels are null, the exception is swallowed and nothing is shown.
     */
    public static void setToolTip(String text) {
        JLabel statusBar = null;

        try {
            // GET ACTIVE LABEL
            if ((currentStatusBar != null) && currentStatusBar.isShowing())
                statusBar = currentStatusBar;
            else 
                statusBar = defaultStatusBar;

            if (null == text) {
                text = "";
            }

            if (text.startsWith("<html>"))
                statusBar.setText(text.replaceFirst("<html>\\s*([^ ])","<html>&nbsp;$1"));
            else
                statusBar.setText(" "+text);

        } catch (Exception ex) {
        }

        try {
            // When Functions.getGlobals().isBL() is true, a non-blank text makes the label opaque
            // with tooltip colours. A blank text restores the label background and makes it
            // transparent again.
            if (Functions.getGlobals().isBL() && null != statusBar) {
                boolean hastext = (null != text) && text.trim().length() > 0;

                statusBar.setForeground(UIManager.getColor("ToolTip.foreground"));
                if (hastext)
                    statusBar.setBackground(UIManager.getColor("ToolTip.background"));
                else
                    statusBar.setBackground(UIManager.getColor("Label.background"));

                statusBar.setOpaque(hastext);
            }
        } catch (Exception ex) {
        }

    }

    /**
     * Attached by debugLayout. A click shows the component's class and bounds in the status bar
     * and prints its sizes, position, parent layout and, for GridBagLayout, its constraints to
     * standard output. Exceptions, such as a null parent, are swallowed.
     */
    final static MouseAdapter MOUSEADAPTER = new MouseAdapter() { 
        @Override
        public void mouseClicked(MouseEvent e) {
            if (currentStatusBar == null)
                currentStatusBar = defaultStatusBar;

            try {
                Component c = e.getComponent();
                currentStatusBar.setText(c.getClass().getName()+": "+c.getBounds());

                System.out.println("-------------------------------------");
                System.out.println("Class Name: "+c.getClass().getName());
                if (c.getName() != null)
                    System.out.println("Compo Name: "+c.getName());
                System.out.println("Width/Height: "+c.getWidth()+"x"+c.getHeight());
                System.out.println("MinimumSize: "+c.getMinimumSize() );
                System.out.println("PreferredSize: "+c.getPreferredSize() );
                System.out.println("MaximumSize: "+c.getMaximumSize() );
                System.out.println("X/Y: "+c.getX()+"x"+c.getY());
                System.out.println("ParentLayout: "+c.getParent().getLayout().getClass().getName());
                if (c.getParent().getLayout() instanceof GridBagLayout) {
                    // GridBagLayout.getConstraints returns a copy, so printing it leaves the
                    // layout unchanged.
                    GridBagConstraints cnstr = ((GridBagLayout)c.getParent().getLayout()).getConstraints(c);
                    Insets in = cnstr.insets;
                    System.out.println("Constraints: gridx="+cnstr.gridx+";gridy="+cnstr.gridy+
                            ";weightx="+cnstr.weightx+";weighty="+cnstr.weighty+
                            ";gridwidth="+cnstr.gridwidth+";gridheight="+cnstr.gridheight+
                            ";anchor="+cnstr.anchor+";fill="+cnstr.fill+";insets=["+in.top+","+in.left+","+in.bottom+","+in.right+"]");
                } else
                    System.out.println(" "+c.getParent().getLayout());
                System.out.println("toString: "+c.toString());
                
            } catch (Exception ex) {
            }
        }
    };

    /**
     * Recursively gives every child a random light background, with red and green between 0.5 and
     * 1 and blue between about 0.67 and 1. Labels get a black line border, and each JComponent
     * gets MOUSEADAPTER; each further call adds the listener again.
     */
    public static void debugLayout(JComponent c) {
        Component[] components = c.getComponents();
        for (int i=0; i < components.length; i++) {
            if (components[i] instanceof JLabel) {
                ((JLabel)components[i]).setBorder(BorderFactory.createLineBorder(Color.BLACK));
            }
            
            components[i].setBackground(new Color((float)(1f-Math.random()/2d), (float)(1f-Math.random()/2d), (float)(1f-Math.random()/3d)));
            if (components[i] instanceof JComponent) {
                ((JComponent)components[i]).addMouseListener(MOUSEADAPTER);
                debugLayout((JComponent)components[i]);
            }
        }
    }
    
}
