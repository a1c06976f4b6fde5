/*
 * An immutable date value that acts as its text for CharSequence and toString, and as the
 * GregorianCalendar parsed from that text for ordering. Null text is stored as an empty string.
 */
package ch.beldador.compos;

import ch.beldador.et.lib.Functions;

import java.io.Serializable;
import java.util.GregorianCalendar;

/**
 * This class is used as a return value for getValue() from HwiDateField
 * it works mainly like a <code>String</code>.
 *
 */
public final class StringDate implements Serializable, Comparable, CharSequence {
    public final String date;
    public final GregorianCalendar cal;

    public StringDate(String date) {
      if (date == null) {
        date = "";
      }
      this.date = date;
      this.cal = Functions.parseCal(date);
    }
    /**
     * Returns 0 when this calendar is null, the argument is null or not a StringDate, or both
     * calendars are equal; otherwise 1 if this one is later, else -1.
     */
    public int compareTo(Object o) {
        int rv;
        if (o==null || cal==null) {
            rv=0;
        } else if (!(o instanceof StringDate)) {
            rv=0;
        } else if ( cal.equals( ((StringDate)o).cal ) ) {
            rv=0;
        } else if (cal.after( ((StringDate)o).cal )){
            rv=1;
        } else {
            rv=-1;
        }
        return rv;
    }
    public char charAt(int index) {
        return date.charAt(index);
    }
    public int length() {
        return date.length();
    }
    public CharSequence subSequence(int start, int end) {
        return date.subSequence(start, end);
    }
    public String toString() {
        return date;
    }
}
