package at.gv.justiz.erv.commons.util.mime;

import at.gv.justiz.erv.commons.model.Anhang;
import at.gv.justiz.erv.commons.model.Ausgang;
import at.gv.justiz.erv.commons.model.Eingang;
import at.gv.justiz.erv.commons.model.Ergebnis;
import at.gv.justiz.erv.commons.model.Nachricht;
import at.gv.justiz.erv.commons.model.Nachweis;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Set;

/**
 * Infrastruktur-Klasse, um Modell-Objekte zu Mime-Streams und umgekehrt zu konvertieren
 * 
 */
public final class
Translator
{

   
     /**
      * The string values, not the constant names, are the header names that get written. Changing
      * a value changes the output format.
      */
     protected static final String Art = "Art";
     protected static final String Content_ID = "Content-ID";
     protected static final String Content_Type = "Content-Type";
     protected static final String Einbringungszeitpunkt = "Einbringungszeitpunkt";
     protected static final String Erstellzeitpunkt = "Erstellzeitpunkt";
     protected static final String Justizanwendung = "Justizanwendung";
     protected static final String Message_ID = "MessageID";
     protected static final String Nachweis = "Nachweis";
     protected static final String Nachweiszeitpunkt = "Nachweiszeitpunkt";
     protected static final String Ok = "Ok";
     protected static final String Positiv = "Postiv";
     protected static final String ReferenzMessage_ID = "ReferenzMessage-ID";
     protected static final String Referenz_ID = "Referenz-ID";
     protected static final String Teilnehmer = "Teilnehmer";
     protected static final String Typ = "Typ";
     protected static final String Uebermittler = "Uebermittler";
     
     /**
      * These are the values of the Typ header, one per Nachricht subtype that is handled.
      */
     protected static final String AUSGANG = "AUSGANG";
 	     protected static final String EINGANG = "EINGANG";
 	     protected static final String ERGEBNIS = "ERGEBNIS";
 	     protected static final String NACHWEIS = "NACHWEIS";

  /**
   * These mirror MimeWriter's modes so callers can pass a transferEncoding without referring to
   * MimeWriter.
   */
  public static int TC_AUTO = MimeWriter.TC_AUTO;
  public static int TC_BASE64 = MimeWriter.TC_BASE64;
  public static int TC_BINARY = MimeWriter.TC_BINARY;
  
  /**
   *  liest ein Objekt (eines Unterytps von Nachricht)  aus einem  MIME Stream und returniert es zurück
   *
   * @param in stream
   * @param type Unterklasse von Nachricht
   * 
   */
  public static Nachricht readNachrichtFromMIME(InputStream in, Class type) {

  MimeReader read = new MimeReader(type);
  return read.convertMIME2Nachricht(in);
   
  }
  
  
  /**
   * liest ein Objekt (eines Unterytps von Nachricht)  aus einem  MIME Stream und returniert es zurück
   *
   * @param in stream 
   * @param type Unterklasse von Nachricht
   * 
   */
  public static Nachricht readNachrichtFromMIME(byte[] in, Class type) {

    MimeReader read = new MimeReader(type);
	return read.convertMIME2Nachricht(in);
	   
  }
  


  

  /**
   * liest eine Nachricht (die Klasse muss aus dem Metadaten entnommen werden) 
   *
   * 
   */
  public static Nachricht readNachrichtFromMIME(byte[] in) {

    MimeReader read = new MimeReader();
	return read.convertMIME2Nachricht(in);
	   
   }
  
  /**
   * liest eine Nachricht (die Klasse muss aus dem Metadaten entnommen werden) aus einem MIME Stream
   *
   * @param in stream
   */
  public static Nachricht readNachrichtFromMIME(InputStream in) {

    MimeReader read = new MimeReader();
	return read.convertMIME2Nachricht(in);
  }
  

  /**
   * Writes a Nachricht to a MIME stream, with its attachments as separate parts of a multi-part MIME message.
   *
   * @param o The OutputStream to output MIME data to.
   */


  public static void writeNachrichtAsMIME(Nachricht n, OutputStream o, int transferEncoding) {

    
    try {

      // Each call builds a new writer, and the session properties are loaded anew every time.
      MimeWriter mw = new MimeWriter(transferEncoding);

      // A null value from a getter leaves that header out, because MimeWriter.header skips nulls.
      mw.header(Message_ID, n.getMessageID());

      mw.header(Teilnehmer, n.getTeilnehmer());

      mw.header(Uebermittler, n.getUebermittler());

      mw.header(Justizanwendung, n.getJustizanwendung());

	   
      mw.header(Erstellzeitpunkt, n.getErstellzeitpunkt());
      
      // The first matching branch wins. It decides the Typ header and any extra headers.
      if (n instanceof Eingang) {
      	Eingang m = (Eingang) n;
	      mw.header(Typ, EINGANG);
	      mw.header(Einbringungszeitpunkt, m.getEinbringungszeitpunkt());
			writeAnhaenge(mw, m.getAnhaenge());
	      
      } else if (n instanceof Ergebnis) {
    	  	Ergebnis m = (Ergebnis) n;
      	mw.header(Typ, ERGEBNIS);
	      mw.header(Ok, m.getOk());
	      mw.header(ReferenzMessage_ID, m.getReferenzMessageID());
	      writeAnhaenge(mw, m.getAnhaenge());

      } else if (n instanceof Nachweis) {
    	  	Nachweis m = (Nachweis) n;
    	 	mw.header(Typ, NACHWEIS);
    	 	mw.header(ReferenzMessage_ID, m.getReferenzMessageID());
    	 	mw.header(Nachweiszeitpunkt, m.getNachweiszeitpunkt());
    	 	mw.header(Positiv, m.getPositiv());

      } else if (n instanceof Ausgang) {
    	  	Ausgang m = (Ausgang) n;
    	  	mw.header(Typ, AUSGANG);
    	  	mw.header(Nachweis, m.getNachweis());
    	 	writeAnhaenge(mw, m.getAnhaenge());

      } else {
      	// Messages of any other type get no Typ header, only the common headers and their
      	// attachments.
      	writeAnhaenge(mw, n.getAnhaenge() );
      }
      
      mw.writeMime(o);

    } catch (Exception e) {
          // Every failure while building or writing, MimeException included, is rewrapped here.
          throw new MimeException("Translator.writeNachrichtAsMIME", e);
    }

    try {
      // The flush runs only after a successful write. The stream is left open because the caller
      // owns it.
      o.flush();
    } catch (IOException e) {
      throw new MimeException("Translator - Couldn't flush the output stream.", e);
    }

  }
  
  private static MimeWriter writeAnhaenge(MimeWriter mw, Set anhaenge) {
   	// The Set's iteration order decides the part order. A null set fails with
   	// NullPointerException.
   	Iterator it = anhaenge.iterator();
   	while (it.hasNext()) {
   		writeAnhang(mw, (Anhang)it.next());
   	} 
   	return mw;
  }
    
  private static MimeWriter writeAnhang(MimeWriter mw, Anhang a) {
  		mw.openPart();
  		mw.header(Content_ID, a.getAnhangID());
  		mw.header(Content_Type, a.getContentType());
  		// A null getArt() fails with NullPointerException.
  		mw.header(Art, a.getArt().toString());
  		Anhang r = a.getReferenz();
  		// Referenz-ID is written only when the attachment references another one.
  		if (r !=null) {
  			mw.header(Referenz_ID,r.getAnhangID());	
  		}
  		mw.setContent(a.getContent());
  		mw.closePart();
  		return mw;
  }
  
  
}
