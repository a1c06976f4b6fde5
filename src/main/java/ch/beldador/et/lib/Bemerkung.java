/*
 * Holds a note text tied to a MitBemerkung object, whose title heads the note. getBemerkungen
 * walks AbstractPanels.lstPanels and collects notes according to each panel's bemerkung value. A
 * BEM_PANEL panel gets a new instance of its panel class and gives its data's note. A BEM_OBJEKT
 * panel gives the notes of every item in each JaArrayList with a matching panel id. Other values
 * add nothing, except BEM_BEIDE, which throws; getBemerkungenAsString joins only the filled notes.
 */
package ch.beldador.et.lib;

import java.io.Serializable;
import java.util.ArrayList;

public class Bemerkung implements Serializable {

	/**
	 * Liefert alle Bemerkungen.
	 * <br>
	 * Alle Panels werden auf deren BEM Konstante abgefragt und
	 * deren Bemerkungen gesammelt.
	 *
	 * @param nurErfasste nur erfasste Bemerkungen liefern
	 * @return die Bemerkungen
	 */
	public static Bemerkung[] getBemerkungen(boolean nurErfasste){
		ArrayList bem = new ArrayList();
	
		AbstractPanels.LstPanels pnls=AbstractPanels.lstPanels;
		for (int i=0;i<pnls.size();i++) {
			AbstractPanel panel=pnls.getTyped(i);
			switch (panel.bemerkung){
				case AbstractPanels.BEM_PANEL:
					try {						
						// Each call builds a new panel instance. Any failure, including the
						// exception thrown below for a panel that is not an ETDataPanel, is
						// printed, and that panel is skipped.
						ETPanel etpanel = (ETPanel)panel.panel.newInstance();
						if ( etpanel instanceof ETDataPanel ) {
							ETDataPanel etmainpanel = (ETDataPanel) etpanel;
							if (nurErfasste) {
								if (etmainpanel.data.getBemerkung().isErfasst()) 
									bem.add(etmainpanel.data.getBemerkung());
							} else {
								bem.add(etmainpanel.data.getBemerkung());
							}
							
						} else {
							throw new RuntimeException("Panel hat keine Bemerkung: "+panel.titel);
						}
					} catch(Exception e){
						System.out.println("fail: "+panel.titel);
						e.printStackTrace();
					}
				break;
			case AbstractPanels.BEM_OBJEKT:
				for ( int j = 0; j < JaArrayList.listOfLists.size(); j++ ){
					JaArrayList list = (JaArrayList)JaArrayList.listOfLists.get(j);
					if ( list.getPanelId() == panel.panelNr ) {
						//Jetzt die Objekte und deren Bemerkungen durchgehen					
						for (int k = 0; k < list.size(); k++) {
							// Items must be MitBemerkung; a ClassCastException here is not caught
							// and ends the whole call.
							MitBemerkung item = (MitBemerkung)list.get(k);
							if (nurErfasste) {
								if (item.getBemerkung().isErfasst()) bem.add(item.getBemerkung());								
							} else {
								bem.add(item.getBemerkung());								
							}
						}
					}
				}
				break;
			case AbstractPanels.BEM_BEIDE:{
				// This leaves getBemerkungen, so nothing at all is returned.
				throw new RuntimeException("BEM_BEIDE Not implemented yet! ");
			}
			}			
		}				
		Bemerkung result[] = new Bemerkung[bem.size()];
		bem.toArray(result);
		return result;
	}	
	
	public static String getBemerkungenAsString(){
		StringBuffer sb = new StringBuffer();
		Bemerkung b[] = Bemerkung.getBemerkungen(true);
		for (int i = 0; i < b.length; i++) {
			b[i].toStringBuffer(sb);	
		}		
		return sb.toString();
	}
	
	
	/**
	 * Starts empty, so isErfasst stays false until text is set.
	 */
	String text = "";
	/**
	 * Referenz auf das eigentliche Datenobjekt
	 */
	MitBemerkung object;

	public Bemerkung(MitBemerkung object) {
		super();
		if (object == null) {
			// A null object is rejected because getTitel dereferences it.
			throw new RuntimeException("Die Bemerkung benötigt ein Objekt. Dies darf nicht Null sein!");	
		}
		this.object = object;
	}
	
	
	public boolean isErfasst(){
		return !Functions.isEmpty(this.text);
	} 	
	
		
	public String getText() {
		return text;
	}

	public void setText(String text) {		
		// toStringBuffer calls trim on this text, so a null text makes it throw
		// NullPointerException.
		this.text = text;
	}	
	
	public String toString(){
		StringBuffer sb = new StringBuffer();
		this.toStringBuffer(sb);
		return sb.toString();
	}
	
	public StringBuffer toStringBuffer(StringBuffer sb){
		// Example: title " Lohn " and text "ok " give "Lohn:\nok\n\n".
		sb.append(this.getTitel().trim());
		sb.append(":\n").append(this.text.trim()).append("\n\n");
		return sb;
	}	
	
	public String getTitel(){
		return this.object.getBemerkungTitel();
	}
}
