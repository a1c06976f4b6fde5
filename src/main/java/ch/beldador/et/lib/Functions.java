/*
 * Static helpers for a Swing tax program. They cover look-and-feel colours and font scaling, de_CH
 * number and date parsing, Mod-10 check digits, rounding, OS and JRE detection, locating the
 * settings and install directories, opening a database per canton and year, recursive file search
 * and small array and string helpers. Several results are cached in static fields (OS, osVersion,
 * isVista, jarPath, dFS), so the first call computes them and later calls reuse them. getJarPath's
 * install directory feeds connect2db, canPerformUpdate and writeAccess. connect2db() reads canton
 * and year from the globals, so setGlobals must run before getDB first has to connect.
 */
package ch.beldador.et.lib;

import ch.beldador.compos.CompoLib;
import ch.beldador.compos.HwiDialog;
import ch.beldador.compos.HwiRadioButton;
import ch.beldador.compos.YelIntf;
import ch.beldador.et.lib.kursliste.DB;
import ch.beldador.et.lib.update.FileLoad;

import com.jcraft.jzlib.JZlib;
import com.jcraft.jzlib.ZStream;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.DefaultFocusTraversalPolicy;
import java.awt.Dimension;
import java.awt.FocusTraversalPolicy;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.Collator;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Properties;
import java.util.Random;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTextPane;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

public class Functions {
	//*************************************
	// Eigenes Krams
	//*************************************
    public final static Color DEF_TITLE_COLOR=getTitleColor();
    
    /**
     * Uses the look and feel's "textText" colour unless it is nearly black (R+G+B below 50, e.g.
     * (10,10,10) sums to 30), in which case it uses dark blue (0,0,127). Any exception, including
     * a null colour for a missing key, also yields dark blue.
     */
    public static Color getTitleColor() {
        Color blue=new Color(0,0,127);
        try {
            Color textText=UIManager.getColor("textText");
            if (textText.getRed()+textText.getGreen()+textText.getBlue()<50) return blue;
            else return textText;
        } catch (Exception exc) {
            return blue;
        }
    }
    /**
     * Chooses a readable disabled-text colour for the inactive text-field background. Backgrounds
     * with hue between 0.444 and 0.833, or brightness below 0.6, get the first candidate that
     * differs enough: the inactive foreground (over 0.3), then DARK_GRAY, BLACK or LIGHT_GRAY
     * (over 0.5), else WHITE. All other backgrounds get Color.BLUE. Both UIManager keys must be
     * defined, since nothing here is caught.
     */
    public static Color getDisabledColor() {
    	Color bg=UIManager.getColor("TextField.inactiveBackground");
    	Color ifg=UIManager.getColor("TextField.inactiveForeground");
    	float[] hsb=Color.RGBtoHSB(bg.getRed(), bg.getGreen(), bg.getBlue(), null);
    	if((hsb[0]<0.833 && hsb[0]>0.444) || hsb[2]<0.6) {
    		if(getColorDiff(bg, ifg)>0.3)
    			return ifg;
    		else
    			if(getColorDiff(bg, Color.DARK_GRAY)>0.5)
    				return Color.DARK_GRAY;
    			else if(getColorDiff(bg, Color.BLACK)>0.5)
    				return Color.BLACK;
    			else if(getColorDiff(bg, Color.LIGHT_GRAY)>0.5)
    				return Color.LIGHT_GRAY;
    			else
    				return Color.WHITE;
    	}
    	else
    		return Color.BLUE;
    }
    /**
     * Sums the absolute channel differences and divides by 765 (3 × 255), giving 0 for equal
     * colours and 1 for black against white; DARK_GRAY (64,64,64) against BLACK gives 192/765 ≈
     * 0.25.
     */
    public static double getColorDiff(Color a, Color b) {
    	double res=0;
    	res+=Math.abs(a.getRed()-b.getRed());
    	res+=Math.abs(a.getGreen()-b.getGreen());
    	res+=Math.abs(a.getBlue()-b.getBlue());
    	return res/765.0;
    }
    
    //***********************************************************
    // Skalierung und Schriften
    //***********************************************************
    public static double schriftFaktor=1;
    /**
     * The product is truncated toward zero: with a factor of 1.25, scale(15) gives 18 (18.75 cut
     * off).
     */
    public static int scale(int i) {
    	return (int)(i*schriftFaktor);
    }
    public static int scale(double d) {
    	return (int)(d*schriftFaktor);
    }
    /**
     * Each axis is scaled and truncated independently.
     */
    public static Dimension scale(int x, int y) {
    	return new Dimension((int)(x*schriftFaktor), (int)(y*schriftFaktor));
    }
	/**
	 * Replaces every Font-valued entry in the UIManager defaults with a FontUIResource wrapping
	 * the given font, so components created afterwards use it. Components that already exist keep
	 * their fonts.
	 */
	public static void setDefaultFont(Font font) {
		Enumeration keys=UIManager.getDefaults().keys();
		while (keys.hasMoreElements()) {
			Object key=keys.nextElement();
			Object value=UIManager.get (key);
			if (value instanceof Font) UIManager.put(key, new FontUIResource(font));
		}
	}
	
	//*************************************
	// Sortieren von was auch immer
	//*************************************
	public static Locale locale=new Locale("de","CH");


	/** Prozedur, um zu sortieren */
	public static void sort(Object[] strArray) {
	    // Exchange sort with O(n²) comparisons: each pair i<j is compared with a de_CH collator on
	    // toString() and swapped when out of order, so after pass i position i holds the smallest
	    // remaining element. Elements must be non-null, and an empty array simply skips both
	    // loops.
	    if (strArray.length==1) return;
	    for (int i=0; i<strArray.length; i++)
	        for (int j=i+1; j<strArray.length; j++)
	            if (Collator.getInstance(locale).compare(strArray[i].toString(),strArray[j].toString())>0) {
	                Object tmp=strArray[i];
	                strArray[i]=strArray[j];
	                strArray[j]=tmp;
	            }
	}
	//*************************************
	// Konvertieren von Zahlen nach Strings u.a.
	//*************************************
	public static final DecimalFormat dF = new DecimalFormat("###,###,###,##0.###");
    /**
     * Bold 12-point Dialog font scaled by schriftFaktor, coloured with the current title colour;
     * the JTextPane overload below does the same.
     */
    public static void fmtTitle(JLabel lbl) {
        lbl.setFont(new Font("Dialog", Font.BOLD, (int) (12 * schriftFaktor)));
        lbl.setForeground(getTitleColor());
    }
    public static void fmtTitle(JTextPane txtTitle) {
        txtTitle.setFont(new Font("Dialog", Font.BOLD, (int) (12 * schriftFaktor)));
        txtTitle.setForeground(getTitleColor());
	}
	/**
	 * Clamps negatives to 0 and leaves zero and positive values unchanged.
	 */
	public static long minZero(long lg) {
		if (lg >= 0)
			return lg;
		else
			return 0;
	}
	/**
	 * Paints the icon at its own size into a translucent image compatible with the target's
	 * graphics configuration. The target must be part of a displayable hierarchy, because
	 * getGraphicsConfiguration returns null otherwise and createCompatibleImage would then throw.
	 */
	public static BufferedImage iconToImage(Icon icon, 
			Component targetComponent) {
			int w = icon.getIconWidth();
			int h = icon.getIconHeight();
			GraphicsConfiguration gc = targetComponent.getGraphicsConfiguration();
			BufferedImage image = gc.createCompatibleImage(w, h, Transparency.TRANSLUCENT);
			Graphics2D g = image.createGraphics();
			icon.paintIcon(targetComponent, g, 0, 0);
			g.dispose();
			return image;
		}
	/**
	 * Returns the original icon when the width already matches, or when any step throws (for
	 * instance an undisplayed target in iconToImage). Otherwise the height keeps the aspect ratio:
	 * 32×24 resized to width 16 gives 24 / (32/16) = 12.
	 */
	public static Icon resizeIcon(Icon icon, int newWidth, Component targetComp) {
		try {
			BufferedImage image = iconToImage(icon, targetComp);
			int w = icon.getIconWidth();
			int h = icon.getIconHeight();
			if (w == newWidth) {
				// no scaling necessary
				return icon;
			} else {
				//  scale the new height to retain same aspect ratio
				int newHeight = (int) round(h / ((double) w / newWidth), 0);
				// ARGB keeps the icon's transparency in the scaled copy.
				BufferedImage bi = new BufferedImage(newWidth, newHeight, BufferedImage.TYPE_INT_ARGB);
				Graphics2D g = (Graphics2D) bi.getGraphics();
				HashMap hints = new HashMap(7);
				hints.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
				hints.put(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
				hints.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
				hints.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
				hints.put(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
				hints.put(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_DISABLE);
				hints.put(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
				g.addRenderingHints(hints);
				// The source is a fully painted BufferedImage, so no image observer is needed.
				g.drawImage(image, 0, 0, newWidth, newHeight, null);
				return new ImageIcon(bi);
			}
		} catch (Exception exc) {
			return icon;
		}
	}
	/** Konvertiert einen String zu einer Liste von Properties.
	  * @param s Der umzuwandelnde String muss aus Tokens bestehen,
	  * welche durch delim getrennt sind.
	  * Jedes Token muss die Property-Key-Bezeichnung und seinen Wert
	  * durch ein = getrennt enthalten. Also Bsp. mit Leerzeichen als delim:
	  * Vorname=Anna Nachname=Beispiel Wohnort=Musterstadt Beruf=Gaertnerin
	  */
	public final static void Str2Props(String s, String delim, Properties p) {
	    // delim is a regular expression because split takes one. p is cleared first, so it ends up
	    // holding only the parsed tokens: "a=1;b=2" with ";" gives a→1 and b→2. A token without
	    // '=' throws ArrayIndexOutOfBoundsException, and a value containing a second '=' keeps
	    // only the part before it.
	    String[] aTag=s.split(delim);
	    p.clear();
	    for (int i=0; i<aTag.length; i++) {
	        String[] aProp=aTag[i].split("=");
	        p.setProperty(aProp[0], aProp[1]);
	    }
	}
	/**
	 * Linear search returning the index of the first equal element, or -1; a null element in ary
	 * throws NullPointerException.
	 */
	public final static int aryX(String[] ary, String elm) {
	    int result=-1;
	    for (int i=0; i<ary.length; i++)
	        if (ary[i].equals(elm)) {
	            result=i;
	            break;
	        }
	    return result;
	}
	/**
	 * Same first-match search for primitive ints, compared with ==.
	 */
	public final static int aryX(int[] ary, int elm) {
	    int result=-1;
	    for (int i=0; i<ary.length; i++)
	        if (ary[i]==elm) {
	            result=i;
	            break;
	        }
	    return result;
	}

	/**
	 * Zero is shown as an empty string, while fmtLong0 shows it as "0"; other values are formatted
	 * by CompoLib with no decimals.
	 */
	public final static String fmtLong(long i) {
	    if (i==0)
	        return "";
	    else
	        return fmtDouble(i,(byte)0);
	}
	public final static String fmtLong0(long i) {
	    if (i==0)
	        return "0";
	    else
	        return fmtDouble(i,(byte)0);
	}
	public final static String fmtDouble(double dbl, byte decimals) {
	    return CompoLib.dbl2strF(dbl,decimals);
	}

	/**
	 * Created on first request with '.' as decimal separator and an apostrophe for grouping, then
	 * reused by every later call.
	 */
	static DecimalFormatSymbols dFS=null;
	static DecimalFormatSymbols getDecimalFormatSymbols() {
	    if (dFS==null) {
	        dFS=new DecimalFormatSymbols();
	        dFS.setDecimalSeparator('.');
	        dFS.setGroupingSeparator('\'');
	    }
	    return dFS;
	}

    /**
     * Copies every character except c, keeping the order; all occurrences are removed.
     */
    public static String removeChar(String s, char c) {
        StringBuffer r=new StringBuffer();
        for (int i=0; i<s.length(); i++)
            if (s.charAt(i)!=c) r.append(s.charAt(i));
        return r.toString();
    }
	/**
	 * null or "" gives 0. Parsing uses the de_CH integer format, stops at the first character it
	 * cannot use ("12abc" gives 12), and intValue narrows to 32 bits before widening, so numbers
	 * beyond the int range wrap.
	 */
	public static long str2long(String s) throws ParseException {
		if (s == null || s.equals(""))
			return 0;
		NumberFormat nf =
			NumberFormat.getIntegerInstance(Functions.locale);
		return nf.parse(s).intValue();
	}
	/**
	 * null or "" gives 0; otherwise parsed with de_CH number symbols and returned as a double.
	 */
	public static double str2double(String s) throws ParseException {
		if (s == null || s.equals(""))
			return 0;
		NumberFormat nf =
			NumberFormat.getNumberInstance(Functions.locale);
		return nf.parse(s).doubleValue();
	}

	/**
	 * Character.getNumericValue returns 0–9 for digits, 10–35 for letters ('a' gives 10), -1 for
	 * characters with no numeric value and -2 for fractions such as '½'; the cast keeps these
	 * values.
	 */
	public static byte char2byte(char s) {
	    try {
	        return (byte)Character.getNumericValue(s);
	    }
	    catch (Exception exc) {
	        return -1;
	    }
	}
	public static final String bool2Str(boolean b) {
	    return b?"1":"0";
	}
	public static final int bool2int(boolean b) {
	    return b?1:0;
	}
	/**
	 * Only the exact string "1" is true; null and every other text are false.
	 */
	public static final boolean str2bool(String b) {
	    return "1".equals(b);
	}
	/**
	 * Non-numeric input falls back to 0, which fmtLong then shows as an empty string.
	 */
	public static final String fmtLongStr(String s) {
		return fmtLong(str2LongDef(s, 0));
	}
	/**
	 * "" gives 0 rather than vorgabe; unparsable text gives vorgabe. A null s throws before the
	 * try, whereas str2IntDef treats null as 0.
	 */
	public static final long str2LongDef(String s, long vorgabe) {
	    if (s.equals(""))
	        return 0;
	    try {
	        return Long.parseLong(s);
	    } catch (NumberFormatException exc) {
	        return vorgabe;
	    }
	}
	/**
	 * Catches every exception, so any failure returns vorgabe, while null and "" give 0.
	 */
	public static final int str2IntDef(String s, int vorgabe) {
	    if (s==null || s.equals(""))
	        return 0;
	    try {
	        return Integer.parseInt(s);
	    } catch (Exception exc) {
	        return vorgabe;
	    }
	}
	public static final short str2ShortDef(String s, int vorgabe) {
	    if (s.equals(""))
	        return 0;
	    try {
	        return Short.parseShort(s);
	    } catch (NumberFormatException exc) {
	        return (short)vorgabe;
	    }
	}
	/**
	 * Text outside the byte range fails to parse; vorgabe is used only if it fits in a byte,
	 * otherwise 0.
	 */
	public static final byte str2ByteDef(String s, int vorgabe) {
	    if (s.equals(""))
	        return 0;
	    try {
	        return Byte.parseByte(s);
	    } catch (NumberFormatException exc) {
	        if (vorgabe<=127 && vorgabe>=-128)
	            return (byte)vorgabe;
	        else
	            return 0;
	    }
	}

	/**
	 * Serializes the object and sums signed byte × index over both the serialized bytes and their
	 * SHA digest, starting from Integer.MIN_VALUE with int overflow wrapping. On any failure it
	 * prints a message and returns -1, a value an ordinary sum can also produce.
	 */
	public static int seriaSum(Serializable o) {
		ByteArrayOutputStream out = null;
		ObjectOutputStream os = null;
		int sum=Integer.MIN_VALUE;
		try {
			out = new ByteArrayOutputStream();
			os = new ObjectOutputStream(out);
			os.writeObject(o);
			os.flush();
			byte[] arr=out.toByteArray();
			for(int i=0; i<arr.length; i++)
				sum+=arr[i]*i;

			MessageDigest messagedigest = MessageDigest.getInstance("SHA");
			byte[] digest = messagedigest.digest(arr);
			for(int i=0; i<digest.length; i++)
				sum+=digest[i]*i;
		} catch (Exception exc) {
			System.out.println("\"Daten\" are not fully serializeable");
			System.out.println(exc.getLocalizedMessage());
			return -1;
		}
		return sum;
	}

	/**
	 * Deep copy made by a serialization round trip through an in-memory buffer; any failure prints
	 * a message and returns null. The finally block closes all four streams and ignores close
	 * errors.
	 */
	public static Serializable seriaClone(Serializable o) {
		Object result = null;
		ByteArrayOutputStream out = null;
		ObjectOutputStream os = null;
		ByteArrayInputStream in = null;
		ObjectInputStream is = null;
		try {
			out = new ByteArrayOutputStream();
			os = new ObjectOutputStream(out);
			os.writeObject(o);
			os.flush();
			in = new ByteArrayInputStream(out.toByteArray());
			is = new ObjectInputStream(in);
			result = is.readObject();
		} catch (Exception e) {
			System.out.println("Nicht serialisierbar: " + e.getMessage());
			return null;
		}
		finally {
			if(out!=null)
				try {out.close();} catch(IOException exc) {}
			if(in!=null)
				try {in.close();} catch(IOException exc) {}
			if(os!=null)
				try {os.close();} catch(IOException exc) {}
			if(is!=null)
				try {is.close();} catch(IOException exc) {}
		}
		return (Serializable) result;
	}

	/**
	 * Prueft, ob der eingebene Pc-Konto-Nummer mit der Mod-10-Alg ueberein
	 * stimmt.
	 */
	public static boolean Mod10PC(String strNr) {
	    // Delegates to the MOD10_PC branch of Mod10.
	    return Mod10(MOD10_PC,strNr);
	}

    /**
     * Type selectors for Mod10; any other value makes Mod10 return false.
     */
    public final static byte MOD10_PERS_ID_BL=1;
    public final static byte MOD10_REG_NR_BL=2;
    public final static byte MOD10_PC=10;
    public final static byte MOD10_ADRESS_NR_AG=20;

    /**
     * Each type first checks the format and builds strNr2 (the digits to check) and checkDigit.
     * Every type except MOD10_REG_NR_BL then walks strNr2 through strMatrix and compares the
     * result with checkDigit. Any exception, such as a number too short to index, returns false.
     * PERS_ID_BL takes 2–8 digits, not all zero, padded to 8: "123" becomes "00000123", with 3 as
     * check digit. For PC, "01-123-4" pads the middle to "000123", checks "01000123" and takes the
     * whole last part as check digit.
     */
    public static boolean Mod10(byte type, String strNr) {

		boolean negativeReturn=false;
		if(isEmpty(strNr)) return false;

		int bteRest = 0;
		long checkDigit = 0;
		long expectedDigit = 0;
		String strMatrix = "0946827135094682713";
		String strNr2="";
		try {
		    switch (type) {
		        case MOD10_PERS_ID_BL: {
		            if (!strNr.matches("^[0-9]{2,8}$") || strNr.matches("^0+$"))
		                return false;
				    //mit fuehrenden 0en auf 8 Stellen auffuellen, wenn noetig
				    while (strNr.length()<8) strNr="0"+strNr;

		            strNr2=strNr.substring(0,7);
		            checkDigit=char2byte(strNr.charAt(7));
		            break;
		        }
		        case MOD10_REG_NR_BL: {
		            if (!strNr.matches("^[0-9]+-[0-9]+-[0-9]+$"))
		                return false;
		            // After removing the dashes the digit at index 9 is the check digit; shorter
		            // numbers throw and give false, and further digits are ignored.
		            strNr=strNr.replaceAll("-","");
		            checkDigit=char2byte(strNr.charAt(9));
		            char[] chars=strNr.substring(0,9).toCharArray();
		            byte[] numbers=new byte[chars.length];
		            for (int i=0; i<numbers.length; i++)
		                numbers[i]=char2byte(chars[i]);
		            // Starting from the ninth digit and stepping back by two, digits are doubled
		            // and replaced by their digit sum: "123-456789-7" gives 2,2,6,4,1,6,5,8,9,
		            // which sums to 43, so the expected digit is (10−3)%10 = 7 and the number is
		            // valid.
		            for (int i=numbers.length-1; i>=0; i-=2)
		                numbers[i]=(byte)quersumme(2*numbers[i]);
		            int sum=0;
		            for (int i=0; i<numbers.length; i++)
		                sum+=numbers[i];
		            expectedDigit=(10-sum%10)%10;
		            if (checkDigit==expectedDigit)
		                return true;
		            else
		                return false;
		        }
		        case MOD10_PC: {
		            if (!strNr.matches("^[0-9]+-[0-9]+-[0-9]+$"))
		                return false;

		            String aNr[]=strNr.split("-");

		            //mittleren Teil mit fuehrenden 0en auf 6 Stellen auffuellen, wenn noetig
		            while (aNr[1].length()<6)
		                aNr[1]="0"+aNr[1];

		            strNr2=aNr[0]+aNr[1];
		            checkDigit=str2long(aNr[2]);
		            break;
		        }
		        case MOD10_ADRESS_NR_AG: {
		            // Format dddd.dddd.dd; the checked digits are the first group plus the first
		            // three digits of the second group, and the fourth digit of the second group
		            // is the check digit. The final two digits take no part.
		            if (!strNr.matches("^[0-9]{4}\\.[0-9]{4}\\.[0-9]{2}$"))
		                return false;
		            strNr2=strNr.substring(0,4)+strNr.substring(5,8);
		            checkDigit=char2byte(strNr.charAt(8));
		            break;
		        }
		        default:
		            return false;
		    }
		    // bteRest stays in 0–9, so the index bteRest + digit is at most 18 and stays inside
		    // the 19-character matrix; each step's result feeds the next lookup.
		    for (int i = 0; i < strNr2.length(); i++) {
        		char strZahl = strNr2.charAt(i);
        		bteRest = char2byte(strMatrix.charAt(bteRest + char2byte(strZahl)));
			}
		}
		catch (Exception exc) {
		    return false;
		}

		// A remainder of 0 expects 0; any other remainder r expects 10 − r.
		if (bteRest == 0)
			expectedDigit=0;
		else
		    expectedDigit=10-bteRest;

		if (checkDigit != expectedDigit)
			negativeReturn = true;
		return !negativeReturn ;
	}

	/**
	 * Recursive digit sum: 18 gives 1+8 = 9 and 999 gives 27. Values below 10, including all
	 * negatives, are returned unchanged.
	 */
	public static int quersumme(int s) {
	    if (s<10) return s;
	    else return quersumme(s/10)+(s%10);
	}

	/**
	 * Rounds to the nearest 0.05 by scaling by 20: 2.38 × 20 = 47.6, which rounds to 48, giving
	 * 2.40.
	 */
	public static double roundFive(double fValue) {
		return (Math.round(fValue*20)/20.0);
	}

    /**
     * Mode selectors for round(dbl, decimals, how); ROUND_RP means rounding to 5 Rappen (0.05).
     */
    public static final int ROUND_MATH=0;
    public static final int ROUND_DOWN=1;
    public static final int ROUND_UP=2;
    public static final int ROUND_RP=3;	//5er Rappen

    /**
     * On Windows NT 6 the settings directory is %APPDATA%\EasyTax, read by running cmd. Elsewhere
     * it is built under user.home: Anwendungsdaten on other Windows, Library on macOS, .easytax
     * otherwise. An unusable home directory only logs and shows an error dialog, and the path is
     * still built. The result ends with a separator.
     */
    public final static String iniPath(boolean doCreateDir) {
    	String fs=File.separator;
    	try {
    		String dir;
    		if (isNT6()) {
    			dir=readFirstLine("cmd /C echo %APPDATA%")+fs+"EasyTax"+fs;
    		} else {
				String uh=System.getProperty("user.home");
    			if (!new File(uh).exists() || !new File(uh).canWrite()) {
    				System.out.println("Fehler: Das Home-Verzeichnis existiert nicht/ist nicht beschreibbar:\n"+uh);
    				System.err.println("Fehler: Das Home-Verzeichnis existiert nicht/ist nicht beschreibbar: \n"+uh);
    				HwiDialog.error("Das Home-Verzeichnis ("+uh+") existiert nicht oder ist nicht beschreibbar!\n"
    						+"Stellen Sie sicher, dass der Zugriff auf diesen Datenträger möglich ist. Falls es sich um ein Netzlaufwerk handelt verbinden Sie den Computer mit dem Netzwerk.\n\n"
    						+"Starten Sie EasyTax dann neu!");
    			}
	    		if (isWin())
	    			dir=uh+fs+"Anwendungsdaten"+fs+"EasyTax"+fs;
	    		else if(isMac())
	    			dir=uh+fs+"Library"+fs+"EasyTax"+fs;
	    		else
	    			dir=uh+fs+".easytax"+fs;
			}
    		// Directories are created only on request; mkdirs failure is not checked.
    		if (doCreateDir)
    		    new File(dir).mkdirs();
    		return dir;
    	}
		catch (Exception exc) {
			// Fallback after any exception: the first writable file-system root, or "" when none
			// is writable.
			System.err.println("Fehler: Home-Verzeichnis wurde nicht gefunden!");
			for (int i=0; i<File.listRoots().length; i++)
			    if (File.listRoots()[i].canWrite()) return File.listRoots()[i].getAbsolutePath();
			return "";
		}
	}

    /** Prozedur, um zu runden */
    public static double round(double dbl, int decimals) {
        // Scales by 10^decimals, rounds half up with Math.round and scales back: 3.14159 with 2
        // gives 314.159 → 314 → 3.14. A negative decimals rounds to tens or hundreds: 1234 with -2
        // gives 1200.
        return Math.round(dbl*Math.pow(10,decimals))/Math.pow(10,decimals);
    }

    public static double round(double dbl, int decimals, int how) {
        // Truncated to int, so ROUND_DOWN and ROUND_UP need decimals ≥ 0; negative decimals would
        // make pow 0.
        int pow=(int)Math.pow(10,decimals);
        switch(how) {
            case ROUND_MATH:	return round(dbl,decimals);
            case ROUND_DOWN:	return Math.floor(pow*dbl)/pow;
            case ROUND_UP:		return Math.ceil(pow*dbl)/pow;
            // ROUND_RP ignores decimals and always rounds to 0.05; an unknown mode returns dbl
            // unchanged.
            case ROUND_RP:		return roundFive(dbl);
        }
        return dbl;
    }

	//*************************************
	// Vereinfachte Datums-Prozeduren
	//*************************************
    /**
     * Berechnet die Anzahl der Tage zwischen den beiden Daten aus. Wobei der
     * von und der bis Tag mitgezaehlt werden!
     * 24.8.2006-1.9.2006: 9Tage
     */
	public static int dateDiff(String von, String bis) {
	    long date1;
	    long date2;
	    try {
    		date1=parseDate(von).getTime()/(24L*3600L*1000L);
    		date2=parseDate(bis).getTime()/(24L*3600L*1000L);
		}
		catch (Exception exc) {
		    return -1;
		}
		if (date2<date1)
			return (int)(date1-date2+1);
		else
			return (int)(date2-date1+1);
	}

	/**
	 * Any result of 0 or less, in practice the -1 for an unparsable date, is replaced by def.
	 */
	public static int dateDiffDef(String von, String bis, int def) {
	    int rv=dateDiff(von,bis);
	    if (rv<=0) rv=def;
	    return rv;
	}

	/**
	 * 30/360 day count: year difference plus (month difference × 30 + min(30, dayBis − (min(30,
	 * dayVon) − 1))) / 360. For 1.1. to 31.12. of one year this gives (330 + 30)/360 = 1.0, and
	 * for 15.3. to 14.4. (30 + 0)/360 ≈ 0.083. It returns 0 when either date fails to parse.
	 */
	public static double dateDiffYear(String strDatumVon, String strDatumBis) {
		Calendar dateVon = parseCal(strDatumVon);
		if (dateVon == null)
			return 0;
		else {
			Calendar dateBis = parseCal(strDatumBis);
			if (dateBis == null)
				return 0;
			else {
				return dateBis.get(Calendar.YEAR) - dateVon.get(Calendar.YEAR)+((
						dateBis.get(Calendar.MONTH)-dateVon.get(Calendar.MONTH)
					)*30+Math.min(30, dateBis.get(Calendar.DAY_OF_MONTH)-
					(Math.min(30, dateVon.get(Calendar.DAY_OF_MONTH))-1)
					))/360D;
			}
		}
	}

	/** Wandelt ein String der Form d.m.yyyy in ein Date-Objekt um. */
	public static Date parseDate(String date) {
		Date rv;
		SimpleDateFormat sdf = new SimpleDateFormat("d.M.yyyy");
		sdf.setLenient(false);
		try {
			rv=sdf.parse(date);
		}
		catch (Exception exc) {
		    rv=null;
		}
		return rv;
	}
	/**
	 * Returns -1 when parseCal yields null and get throws.
	 */
	public static int parseYear(String strDate) {
		try {
		    return parseCal(strDate).get(Calendar.YEAR);
		}
		catch (Exception exc) {
		    return -1;
		}
	}
	/**
	 * The month is zero-based (January is 0); -1 means unparsable.
	 */
	public static int parseMonth(String strDate) {
		try {
		    return parseCal(strDate).get(Calendar.MONTH);
		}
		catch (Exception exc) {
		    return -1;
		}
	}
	/** Wandelt ein String der Form d.m.yyyy in ein Gregoriansischer Kalender um. */
	public static GregorianCalendar parseCal(String date) {
		if (date == null)
			return null;
		SimpleDateFormat sdf = new SimpleDateFormat("d.M.yyyy", Functions.locale);
		sdf.setLenient(false);
		sdf.setCalendar(Calendar.getInstance());
		Date d;
		try {
			d = sdf.parse(date);
		} catch (ParseException exc) {
			return null;
		}
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(d);
		return gc;
	}
	/**
	 * Always writes two-digit day and month, so 5.3. becomes "05.03." followed by the year; null
	 * gives "".
	 */
	public static String cal2str(GregorianCalendar date) {
	    if (date==null)
	        return "";
        try {
            SimpleDateFormat sdf =
                new SimpleDateFormat("dd.MM.yyyy", Functions.locale);
            sdf.setLenient(false);
            return sdf.format(date.getTime());
        }
        catch (Exception exc) {}
        return "";
	}
	/**
	 * Cuts the file name off the path text and keeps the trailing separator: "/a/b/c.txt" gives
	 * "/a/b/" and a bare "c.txt" gives "".
	 */
	public final static String filePath(File file) {
	    if (file==null)
	        return "";
	    else {
		    String s=file.toString();
	        String fn=file.getName();
	        return s.substring(0,s.length()-fn.length());
        }
	}

    /**
     * null counts as empty because the NullPointerException from equals is caught.
     */
    public final static boolean isStringEmpty(String text) {
        boolean rv=false;
        try {
            if (text.equals(""))
                rv=true;
        }
        catch (Exception exc) {
            rv=true;
        }
        return rv;
    }
    
//***********************************************************************
// alles fuer die Java-Version
//***********************************************************************
    public final static int JRE_OLDER=-1;
    public final static int JRE_1_4=4;
    public final static int JRE_1_5=5;
    public final static int JRE_1_6=6;
    public final static int JRE_NEWER=Integer.MAX_VALUE;
    static Integer JRE=null;
    /**
     * "1.4", "1.5" and "1.6" map to their constants, a leading "0" to JRE_OLDER and a leading "2"
     * to JRE_NEWER. Otherwise the third character decides: "1.8.0" gives 8, which is JRE_NEWER. If
     * that character is not a digit, Integer.valueOf throws NumberFormatException to the caller.
     */
    public static int getJavaVersion() {
        if (JRE!=null) return JRE;
        String version=System.getProperty("java.version");
        if (version.startsWith("1.4")) return JRE_1_4;
        if (version.startsWith("1.5")) return JRE_1_5;
        if (version.startsWith("1.6")) return JRE_1_6;
        if (version.startsWith("0")) return JRE_OLDER;
        if (version.startsWith("2")) return JRE_NEWER;
        int v=Integer.valueOf(String.valueOf(version.charAt(2)));
        if (v>6) return JRE_NEWER;
        else
            return JRE_OLDER;
    }
    public static boolean isJre14() {
        if (getJavaVersion()==JRE_1_4) return true;
        else return false;
    }
    public static boolean isJre15() {
        if (getJavaVersion()==JRE_1_5) return true;
        else return false;
    }
    public static boolean isJre16() {
        if (getJavaVersion()==JRE_1_6) return true;
        else return false;
    }

//***********************************************************************
// alles fuer das Betriebsystem
//***********************************************************************
    public final static int OTHER=-1;
    public final static int LINUX=1;
    public final static int MAC_OS_X=2;
    public final static int WINDOWS=3;
    static Integer OS=null;
	
    /**
     * Cached after the first call. The lowercased name is matched by prefix for Windows and Mac OS
     * X and by substring for Linux; anything else is OTHER.
     */
    public static int getOS() {
    	if (OS!=null) return OS;
        String osName=System.getProperty("os.name").toLowerCase();
        if(osName==null)
        	OS=new Integer(OTHER);
        else if(osName.startsWith("windows"))
        	OS=new Integer(WINDOWS);
        else if(osName.startsWith("mac os x"))
        	OS=new Integer(MAC_OS_X);
        else if (osName.indexOf("linux")>-1)
        	OS=new Integer(LINUX);
        else
        	OS=new Integer(OTHER);
        return OS;
    }
    
    public static boolean isMac() {
    	if (getOS()==MAC_OS_X) return true;
    	else return false;
    }
    public static boolean isLinux() {
        if (getOS()==LINUX) return true;
        else return false;
    }
    public static boolean isWin() {
    	// Calling getOsVersion here fills the osVersion cache as a side effect of every isWin
    	// call.
    	getOsVersion();
        if (getOS()==WINDOWS) return true;
        else return false;
    }
    /**
     * Tri-state cache: -1 not yet computed, 0 not Vista, 1 Vista.
     */
    static byte isVista=-1;
    public static boolean isVista() {
    	switch (isVista) {
    		case 0: return false;
    		case 1: return true;
    	}
    	isVista=(byte) ((getOS()==WINDOWS && System.getProperty("os.name").toLowerCase().indexOf("vista")>-1)?1:0);
    	if (isVista==1) return true;
    	else return false;
    }
    /**
     * True for Windows whose os.version has integer part 6; "6.1" floors to 6.
     */
    public static boolean isNT6() {
    	if (isWin() && Math.floor(getOsVersion())==6d) return true;
    	else return false;
    }
    /**
     * -1 means not yet parsed. A version Double cannot parse, such as one with two dots, leaves
     * -1, so parsing is retried on every call.
     */
    private static double osVersion=-1;
    public static double getOsVersion() {
    	try {
			if (osVersion==-1)
				osVersion=Double.parseDouble(System.getProperty("os.version"));
		} catch (Exception exc) {}
    	return osVersion;
    }
    
    /**
     * Walks the focus traversal order of the container's focus-cycle root, or of the container
     * itself, from its first component. It gives focus to the first enabled, showing YelIntf that
     * is not an ETPanel and, if a radio button, is selected. Only six candidates are examined, and
     * the walk stops early at a null successor or once a focus request succeeds.
     */
    public static void setFocusToFirstYelIntf(Container c) {
		if (c==null)
			return;
		Container root=c.getFocusCycleRootAncestor();
		if (root==null)
			root=c;
		FocusTraversalPolicy policy=root.getFocusTraversalPolicy();
		if (policy==null)
			policy=new DefaultFocusTraversalPolicy();
		Component target=policy.getFirstComponent(root);
		byte limit=0;
		while (limit++<6 && target!=null) {
			if( (target instanceof YelIntf) &&
				(!(target instanceof HwiRadioButton) || ((HwiRadioButton) target).isSelected()) &&
				(!(target instanceof ETPanel)) &&
				(target.isEnabled()) &&
				(target.isShowing()) ) {
				if(target.requestFocusInWindow()) {
					return;
				}
			}
			target=policy.getComponentAfter(root, target);
		}
		
    }
    
    
    /**
     * Strips a leading "file:" and any slashes. On Windows nothing replaces them ("/C:/x" becomes
     * "C:/x"); elsewhere one "/" does. It is computed during class initialisation, which also
     * fills the OS cache.
     */
    public final static String USER_DIR=System.getProperty("user.dir").replaceAll("^(file:)?[/\\\\]*", getOS()==WINDOWS?"":"/");
    /**
     * Cached only when the path was derived from the class location; fallbacks to USER_DIR are
     * recomputed on each call.
     */
    static String jarPath=null;
    /**
     * Locates the install directory from this class file's URL. Inside a jar the path looks like
     * "file:/opt/et/app.jar!/ch/beldador/et/lib/Functions.class". Cutting at the package path and
     * removing "app.jar!/" leaves "file:/opt/et/", which becomes "/opt/et/" on non-Windows
     * systems. If the package path is not found after position 0, or anything throws, USER_DIR is
     * returned.
     */
    public static String getJarPath() {
    	if (jarPath!=null) return jarPath;
        try {
        	String packagePath=Functions.class.getPackage().getName();
	        String classFile=Functions.class.getName().substring(Functions.class.getName().lastIndexOf('.')+1)+".class";
	        packagePath=packagePath.replace('.', '/');
	        URL functions=Functions.class.getResource(classFile);
	        String path=functions.getPath();
	        try {
	        	// vorhandene Plus-Zeichen schuetzen
	        	path=path.replaceAll("\\+", "<<!!PLUS!!>>");
	        	// dekodieren
	        	path=URLDecoder.decode(path, System.getProperty("file.encoding"));
	        	// Plus-Zeichen wieder zurueckschreiben
	        	path=path.replaceAll("<<!!PLUS!!>>", "+");
	        } catch (UnsupportedEncodingException exc) {
	        }
	        packagePath=packagePath+"/"+classFile;
	        int indexOf;
	        if ((indexOf=path.indexOf(packagePath))>0) {
        		path=path.substring(0,indexOf);
        		// Jar-Datei-Name abschneiden
        		path=path.replaceFirst("[^./]+\\.((jar)|(JAR))!/", "");
	        	File test=new File(path);
	        	// When the decoded path does not exist, its bytes are reread as UTF-8 to recover
	        	// non-ASCII directory names, and the result is kept only if it exists. Otherwise
	        	// the attempt is logged and the earlier path is used.
	        	if (!test.exists()) try {
					byte[] ba = path.getBytes(System.getProperty("file.encoding"));
					String decoded = new String(ba, "UTF-8");
					if (getOS()==WINDOWS) {
						if (decoded.matches("^(file:)?/.:/.*")) {
							decoded=decoded.replaceAll("^(file:)?[/\\\\]*", "");
						} else {
							decoded=decoded.replaceAll("^(file:)?", "");
						}
					} else {
						decoded=decoded.replaceAll("^(file:)?[/\\\\]*", "/");
					}
					if (new File(decoded).exists()) path=decoded;
					else throw new Exception("Datei gibts nicht!");
				} catch (Exception exc) {
					System.out.println("Fehler: Installationsverzeichnis kann nicht ermittelt werden.");
					System.err.println("Verzeichnis existiert nicht: "+path);
					System.err.println("Hilfe und Kursliste werden vermutlich nicht funktionieren.");
				}
	        	// On Windows "/C:/x/" becomes "C:\x\"; paths without a drive letter only lose
	        	// "file:".
	        	if (getOS()==WINDOWS) {
        			if (path.matches("^(file:)?/.:/.*")) {
    					path=path.replaceAll("^(file:)?[/\\\\]*", "");
        			} else {
    					path=path.replaceAll("^(file:)?", "");
        			}
	        		path=path.replace('/', File.separatorChar);
	        	} else {
					path=path.replaceAll("^(file:)?[/\\\\]*", "/");
	        	}
				jarPath=path;
				return path;
	        } else {
	        	return USER_DIR;
	        }
        } catch (Exception exc) {
        	System.out.println("Can not find jar-dir. using USER_DIR="+USER_DIR);
        	return USER_DIR;
        }
    }
    
    /**
     * Requires FileLoad.isOnline to be exactly ONLINE and, on Windows, an update.jar in the install
     * directory.
     */
    public static boolean canPerformUpdate() {
    	if (FileLoad.isOnline != FileLoad.ONLINE)
    		return false;
    	else if (isWin() && !new File(getJarPath()+"update.jar").exists())
    		return false;
   		return true;
    }
    
    // ************************************************
    // * Verschiedenes
    // ************************************************
    public static boolean isEmpty(String s) {
    	if (s==null || s.length()==0) return true;
    	return false;
    }
    /**
     * Strictly less than delta, so a difference exactly equal to delta is not equal.
     */
    public static boolean equals(double expected, double actual, double delta) {
    	if (Math.abs(expected-actual)<delta) return true;
    	return false;
    }
    /**
     * null gives "", and longer strings are cut to their first maxLenght characters.
     */
    public static String strMaxLen(String s, int maxLenght) {
    	if (s==null) return "";
    	if (s.length()<=maxLenght) return s;
    	return s.substring(0,maxLenght);
    }
    
    /**
     * Reads the whole compressed file into memory and fails if it cannot read every byte. It then
     * inflates into a buffer fixed at ten times the input size, so output is limited to that size.
     * Input and output are fed 128 bytes per step, and exactly total_out bytes are written to out.
     */
    public static void decompress(File in, File out) throws IOException {
		InputStream is=new FileInputStream(in);
		byte[] compressData=new byte[(int) in.length()];
		try {
			int offset=0;
			int numRead=0;
			while (offset<compressData.length && (numRead=is.read(compressData,offset,compressData.length-offset))>=0) offset+=numRead;
			if (offset<compressData.length) throw new IOException("Could not completely read file "+in.getName());
		} finally {
			is.close();
		}

		int uncomprLen=compressData.length*10;
		byte[] uncompressedData=new byte[uncomprLen];

		ZStream d_stream = new ZStream();

		int err;

		d_stream.next_in=compressData;
		d_stream.next_in_index=0;
		d_stream.next_out=uncompressedData;
		d_stream.next_out_index=0;

		err=d_stream.inflateInit();
		CHECK_ERR(d_stream, err, "inflateInit");

		while (d_stream.total_out<uncomprLen && d_stream.total_in<compressData.length) {
			d_stream.avail_out=128; d_stream.avail_in=128;
			err=d_stream.inflate(JZlib.Z_NO_FLUSH);
			// End of stream is handled before CHECK_ERR, which would otherwise treat Z_STREAM_END
			// as an error.
			if(err==JZlib.Z_STREAM_END) break;
			CHECK_ERR(d_stream, err, "inflate");
		}

		err=d_stream.inflateEnd();
		CHECK_ERR(d_stream, err, "inflateEnd");
        FileOutputStream filestream = new FileOutputStream(out);
		filestream.write(uncompressedData,0,(int)d_stream.total_out);
		filestream.close();
	}
    /**
     * Any code other than Z_OK prints zlib's message, if present, and terminates the whole JVM
     * with status 1; callers never see an exception.
     */
    static void CHECK_ERR(ZStream z, int err, String msg) {
    	if (err!=JZlib.Z_OK) {
    		if (z.msg!=null) System.out.print(z.msg+" ");
    		System.out.println(msg+" error: "+err);
    		System.exit(1);
    	}
    }

    /**
     * On Windows, write access is proven by renaming update.jar to updatex.jar and back rather
     * than trusting canWrite alone. Elsewhere the install directory must exist and be writable,
     * and a missing directory returns false.
     */
    public static boolean writeAccess() {
		if (isWin()) {
			File update=new File(getJarPath()+"update.jar");
			File update2=new File(getJarPath()+"updatex.jar");
			if (!update.canWrite()) return false;
			if (update.renameTo(update2)) {
				update2.renameTo(update);
				return true;
			}
			else return false;
		} else {
			File f=new File(getJarPath());
		    if (!f.exists()) {
		    	if (new File(getJarPath()+"ch/beldador/").exists())
		    		return false;
		        System.out.println("Datei "+f.getAbsolutePath()+" scheint nicht zu existieren. Sollte aber.");
				System.err.println("Datei "+f.getAbsolutePath()+" scheint nicht zu existieren. Sollte aber.");
				System.err.println("Ein Update scheint so nicht möglich zu sein. Eventuell sind Sonderzeichen im Installationspfad die Ursache.");
				return false;
			}
		    return f.canWrite();
		}
	}
    
    /* ********************************************
     * Programmtechnische Funktionen
     ********************************************* */
    /** Prueft ob das Objekt object, im Array vorkommt */
    public static boolean inArray(Object[] array, Object object) {
    	if (object==null) return false;
		for (int i=0; i< array.length; i++)
			if (array[i]==object) return true;
		return false;
    }
    /** Prueft ob der String string, im Array vorkommt */
    public static boolean inArray(String[] array, String string) {
    	if (string==null || array==null) return false;
		for (int i=0; i< array.length; i++)
			if (string.equals(array[i])) return true;
		return false;
    }
    /** Prueft ob das Pattern pattern, auf eines der Element im Array matcht (mittels der find-Methode) */
    public static boolean inArray(String[] array, Pattern pattern) {
    	if (pattern==null || array==null) return false;
		for (int i=0; i< array.length; i++)
			if (array[i]!=null && pattern.matcher(array[i]).find()) return true;
		return false;
    }
    /** Liefert die Stelle im Array, von dem Objekt. Oder -1 wenn nicht in Array enthalten; */
    public static int arrayPos(Object[] array, Object object) {
    	if (object==null || array==null) return -1;
		for (int i=0; i< array.length; i++)
			if (object.equals(array[i])) return i;
		return -1;
    }
    /** Sind irgendwo in dem Array strings welche mit pattern gematcht werden, so wird die Stelle des matches zurueckgegeben (erster Treffer gilt). Oder -1 wenn nicht in Array enthalten; */
    public static int arrayPos(String[] array, Pattern pattern) {
    	if (pattern==null || array==null) return -1;
		for (int i=0; i< array.length; i++)
			if (array[i]!=null && pattern.matcher(array[i]).find()) return i;
		return -1;
    }

    /**
     * Sets the LaF given by its class name, if it is installed. If laf is
     * null or "system", the system-LaF will be used. If laf is "x" the
     * crossplattform-LaF will be used. "?" lists the installed LaFs. On Linux
     * an unknown LaF falls back to Metal.
     */
	public static void setLaF(String laf) {
		try {
			boolean lafExists=true;
			boolean bestLafExists=true;
			boolean list="?".equals(laf);
			UIManager.LookAndFeelInfo[] lafi=UIManager.getInstalledLookAndFeels();
			if (getOS()==LINUX && !list) {
				lafExists=false;
				bestLafExists=false;
				final String bestLaF="javax.swing.plaf.metal.MetalLookAndFeel";
				for (int i=0; i<lafi.length; i++) {
					if (lafi[i].getClassName().equals(laf))
						lafExists=true;
					if (lafi[i].getClassName().equals(bestLaF))
						bestLafExists=true;
				}
				if (!lafExists) {
					if (bestLafExists) {
						laf=bestLaF;
						lafExists=true;
					} else {
						laf=UIManager.getSystemLookAndFeelClassName();
					}
				}
			} else if (laf==null || "system".equalsIgnoreCase(laf)) {
				laf=UIManager.getSystemLookAndFeelClassName();
				lafExists=true;
			} else if ("x".equalsIgnoreCase(laf)) {
				laf=UIManager.getCrossPlatformLookAndFeelClassName();
				lafExists=true;
			}
			if (laf!=null) {
				try {
					if (!lafExists) throw new Exception("");
					UIManager.setLookAndFeel(laf);
				}
				catch (Exception ff) {
				    if (list) System.out.println("Folgende Fook-and-Feels stehen zur Verfügung:");
				    else System.out.println("Es muss eines der installierten L&Fs gewählt werden:");

					for (int i=0; i<lafi.length; i++)
						System.out.println("\t"+lafi[i].getName()+": "+lafi[i].getClassName());
					System.out.println("");
					if (list) {
					    String s;
					    if (isWin()) {
					        s="systemeigene Windows";
					    } else if (isMac()) {
					        s="systemeigene Aqua";
					    } else {
					        s="Metal";
					    }
					    System.out.println("Es wird empfohlen das "+s+"LookAndFeel zu verwenden!");
					    System.exit(0);
					}
				}
			}
			// Reports whichever look and feel ended up active, including an unchanged one after a
			// failed attempt.
			System.out.println("Look&Feel: "+UIManager.getLookAndFeel().getClass().getName());
		} catch (Exception ff) {
			ff.printStackTrace();
		}
	}

	//**************************************************************
	// Hier beginnen DB-relevante Angelegenheiten
	//**************************************************************
	public static DB getDB() {
	    AbstractDaten daten=AbstractDaten.getInstance();
	    if (daten!=null && daten.isUJ2()) return null;
	    if (db==null) connect2db();
	    return db;
	}
	public static void setDB(DB newdb) {
	    db=newdb;
	}
	/** die aktuelle DB-Verbindung */
	private static DB db;
	
	/**
	 * Must be set with setGlobals before connect2db() is used, since that method dereferences it.
	 */
	static GlobalsIntf globals=null;
	/**
	 * Its hashCode seeds getPassword's generator, and two of its characters start the returned
	 * bytes.
	 */
	public static final String something="Blowfish";
	
	public static void setGlobals(GlobalsIntf g) {
		globals=g;
	}

	public static GlobalsIntf getGlobals() {
		return globals;
	}

	/**Oeffnet die DB-Verbindung fuer Kanton und Jahr aus den Globals.
	 * @return true, wenn eine gueltige DB geoeffnet wurde*/
	public static boolean connect2db() {
		GlobalsIntf g=getGlobals();
		return connect2db(g.getKanton(), g.getEasyTaxJahr());
	}
	/**
	 * Builds the database location under the install directory: canton ZH uses folder KLZH and a
	 * file named kl followed by the year, with ";ifexists=true;shutdown=true" appended. The
	 * connection counts as valid only if the first ADMIN row names the same canton and year. A
	 * mismatch, a closed connection, an empty table or any exception sets db to null and returns
	 * false.
	 */
	public static boolean connect2db(String kanton, int jahr) {
		try {
	        String path=getJarPath();
	        db=new DB(path+"KL"+kanton+File.separator+"kl"+jahr+";ifexists=true;shutdown=true");
			if (db!=null && db.con!=null && !db.con.isClosed()) {
				PreparedStatement s=db.con.prepareStatement("SELECT * FROM ADMIN");
				ResultSet rs=s.executeQuery();
				rs.next();
				if (rs.getString("Kanton").equals(kanton) && rs.getInt("Jahr")==jahr)
					return true;
				else {
					System.out.println("ungültige Datenbank");
					db=null;
					return false;
				}
			} else {
				db=null;
				return false;
			}
		} catch (Exception exc) {db=null; exc.printStackTrace(); return false;}
	}
	
	final static String algo=new String(new byte[] {65, 69, 83});
    /**
     * Deterministic: the generator is seeded with a fixed hash, so every call yields the same
     * count j (9–28) and the same j characters in the range 40–119. These follow "EOF", and the
     * whole is encoded with the platform charset. pseudo must have at least j characters, since
     * substring(j, j) requires j ≤ length.
     */
    static byte[] getPassword(String pseudo) {
		Random random=new Random(something.hashCode());
		StringBuffer sb=new StringBuffer("EOF");
		int j=random.nextInt(20)+9;
		for(int i=0; i<j; i++) {
			sb.append((char)(random.nextInt(80)+40));
		}
		return (something.substring(4,6)+pseudo.substring(j, j)+sb.toString()).getBytes();
	}
    
    /**
	 * Sucht alle Dateien, die dem regulären Ausdruck regexp entsprechen und durchsucht
	 * auf Wunsch auch versteckte Verzeichnisse.
	 * @param regexp Regulärer Ausdruck. Hinweis: RegExps müssen nicht *xyz*
	 *             entsprechen, sie werden sinngemäss gefunden. D.h. es darf also auch nur nach xyz
	 *             gesucht werden. 
	 * @param hidden ob auch in versteckte Verzeichnisse gesucht werden soll. 
	 * @param ssl Listener, der regelmässig über den Fortschritt informiert wird.
	 */
	public static void searchFile(File dir, String regexp, boolean hidden, SearchStatusListener ssl) {
		// Compiles the expression and delegates to the recursive search; invalid syntax throws
		// PatternSyntaxException.
		searchFile(dir, Pattern.compile(regexp), hidden, ssl);
	}

	/**
	 * Separate filters let each directory level list its files before recursing into its
	 * subdirectories.
	 */
	static final FileFilter FILTER_FILES=new FileFilter() {public boolean accept(File pathname) {return pathname.isFile();}};
	static final FileFilter FILTER_DIRS=new FileFilter() {public boolean accept(File pathname) {return pathname.isDirectory();}};
	/**
	 * Sucht alle Dateien auf, bei denen pattern (mittels find) zutrifft im angegebenen Pfad und zwar in
	 * allen Unter(unter)( ... )-Verzeichnissen.
	 * @param dir Verzeichnis, welches durchsucht werden soll. 
	 * @param pattern Pattern mit dem gesucht werden soll (Teil-String)
	 * @param hidden ob auch in versteckte Verzeichnisse gesucht werden soll.
	 * @param ssl Das SearchStatusListener-Objekt, welches ueber den Fortschritt informiert wird. 
	 */
	public static void searchFile(File dir, Pattern pattern, boolean hidden, SearchStatusListener ssl) {
		// Depth-first: a directory's files are matched before its subdirectories are searched, so
		// results appear in that order. ssl.stop is checked before every entry, and setting it
		// ends the whole recursion. Hidden directories are skipped unless hidden is true, but
		// hidden files are still matched. listFiles returns null for unreadable directories, which
		// are then skipped.
		if (ssl==null)
			throw new RuntimeException("searchFile(...) needs a SearchStatusListener");
		try {
			if (ssl.stop || !dir.isDirectory())
				return;
			ssl.setCurrentDir(dir);
			File[] files=dir.listFiles(FILTER_FILES);
			File[] dirs=dir.listFiles(FILTER_DIRS);
			if (files!=null)
				for (int i=0; i<files.length; i++) {
					if (ssl.stop)
						return;
					if (pattern.matcher(files[i].getName()).find())
						ssl.increment(files[i]);
				}
			if (dirs!=null)
				for (int i=0; i<dirs.length; i++) {
					if (ssl.stop)
						return;
					if (hidden || !dirs[i].isHidden())
						searchFile(dirs[i], pattern, hidden, ssl);
				}
		} catch (Exception exc) {exc.printStackTrace();}
	}
	/**
	 * Searches each given root in turn with the same listener, so results accumulate across roots.
	 */
	public static void searchFile(File[] dir, String regexp, boolean hidden, SearchStatusListener ssl) {
		if (ssl==null)
			throw new RuntimeException("searchFile(...) needs a SearchStatusListener");
		if (dir==null || dir.length==0) return;
		for (int i=0; i<dir.length; i++)
			searchFile(dir[i], regexp, hidden, ssl);
	}
	/**
	 * Searches every file-system root of the machine.
	 */
	public static void searchFile(String regexp, boolean hidden, SearchStatusListener ssl) {
		searchFile(File.listRoots(), regexp, hidden, ssl);
	}
	

	/**Dient der Uebermittlung des Statuses von searchFile an andere 
	 * @see Functions#searchFile(File, Pattern, boolean, SearchStatusListener)
     */
	public static abstract class SearchStatusListener {
		File currentDir=null;
		int occurrences=0;
		boolean stop=false;
		/**
		 * Filled by increment in the order matches are found and never cleared here.
		 */
		public final Vector results=new Vector();
		public void setCurrentDir(File currentDir) {
			this.currentDir=currentDir;
			update();
		}
		public File getCurrentDir() {
			return currentDir;
		}
		public void setOccurrences(int occurrences) {
			this.occurrences=occurrences;
			update();
		}
		public int getOccurrences() {
			return occurrences;
		}
		/** fuegt File file dem Ergebnis-Vector hinzu wenn file != null, erhoeht occurrences um eins.*/
		public void increment(File file) {
			occurrences++;
			if (file!=null)
				results.add(file);
			update();
		}
		public abstract void update();
		/** meldet einen gefundenen Pfad */
		public abstract void onSearchResult(String path);
	}

	/**
	 * Lists the canonical parent of the home directory, the home directory itself, then every
	 * mount point that the "mount" command reports under /Volumes/, /media/ or /mnt/. A line
	 * "/dev/sdb1 on /media/usb type vfat" adds /media/usb; mount paths stop at the first space. A
	 * failing command only drops the mount entries.
	 */
	public static File[] listMountpoints() {
		ArrayList rv=new ArrayList();
		String home=System.getProperty("user.home");
		try {
			rv.add(new File(new File(home+"/../").getCanonicalPath()));
		} catch (IOException exc) {
		}
		rv.add(new File(home));
		try {
			Process p = Runtime.getRuntime().exec("mount");
			BufferedReader br=new BufferedReader(new InputStreamReader(p.getInputStream()));
			String line;
			while((line=br.readLine())!=null) {
				Pattern pattern=Pattern.compile(" on ((/Volumes/|/media/|/mnt/)[^ ]+)");
				Matcher m=pattern.matcher(line);
				while (m.find()) {
					rv.add(new File(m.group(1)));
				}
			}
			br.close();
			p.destroy();
		} catch (IOException exc) {
		}
		if (rv.isEmpty()) return new File[] {new File("/")};
		return (File[])rv.toArray(new File[rv.size()]);
	}
	/**
	 * Runs the command and returns the first line of its standard output, or null on failure or no
	 * output. The process is destroyed afterwards. When exec throws, br is still null and the
	 * close error is swallowed.
	 */
	public static String readFirstLine(String cmd) {
		Process p=null;
		BufferedReader br=null;
		String ret;
		try {
			p=Runtime.getRuntime().exec(cmd);
			br=new BufferedReader(new InputStreamReader(p.getInputStream()));
			ret=br.readLine();
		} catch (Exception exc) {
			ret=null;
		} finally {
			try {
				br.close();
			} catch (Exception exc) {}
			if (p!=null)
				p.destroy();
		}
		return ret;
	}

	/**
	 * Keeps ASCII letters and digits, turns '\r' into "<br>", drops '\n' and writes every other
	 * character as a numeric entity: "a b" becomes "a&#32;b". A CRLF pair thus yields one "<br>",
	 * and a lone '\n' leaves no trace.
	 */
	public static String htmlEncode(String s) {
	      StringBuilder buf = new StringBuilder(s.length());
	      for (int i = 0; i < s.length(); i++) {
	          char c = s.charAt(i);
	          if (c=='\r') {
	        	  buf.append("<br>");
	          } else if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
				buf.append(c);
	          } else if (c!='\n') {
				buf.append("&#").append((int) c).append(";");
	          }
	      }
	      return buf.toString();
	}
}
