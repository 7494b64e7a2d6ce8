package at.gv.justiz.erv.commons.util.mime;

import at.gv.justiz.erv.commons.model.Anhang;
import at.gv.justiz.erv.commons.model.Ausgang;
import at.gv.justiz.erv.commons.model.Eingang;
import at.gv.justiz.erv.commons.model.Ergebnis;
import at.gv.justiz.erv.commons.model.Nachricht;
import at.gv.justiz.erv.commons.model.Nachweis;
import at.gv.justiz.erv.commons.util.ISO8601;
import at.gv.justiz.erv.commons.validation.api.PartArt;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.mail.BodyPart;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * <p>class MimeReader is the reading counterpart of the MimeWriter class in this package.  It reads the MIME data that
 * Translator.writeNachrichtAsMIME writes back into a Nachricht, with one Anhang for each part.</p>
 */
public class MimeReader {

  /**
   * The class of the Nachricht to create, or null to take it from the Typ header.
   */
  Class type;

  /**
   * The internally-used mail session in which the MimeMessage is parsed.
   */
  Session session = null;

  /**
   * Constructor.  Creates a MimeReader that reads every message as an instance of the given class.
   *
   * @param type Unterklasse von Nachricht, or null to take the class from the Typ header.
   */
  public MimeReader(Class type) {

    Properties p = new Properties();

    try (InputStream props = getClass().getResourceAsStream("MimeSession.properties")) {
      p.load(props);
    } catch (IOException e) {
      throw new MimeException("It appears that I can't find my mime session properties.", e);
    }

    session = Session.getInstance(p);
    this.type = type;
  }

  /**
   * Takes the class of each message from its Typ header.
   */
  public MimeReader() {
    this(null);
  }

  /**
   * A convenience method that wraps the provided byte array and then calls convertMIME2Nachricht.
   * @see #convertMIME2Nachricht(InputStream)
   */
  public Nachricht convertMIME2Nachricht(byte[] in) {
    return convertMIME2Nachricht(new ByteArrayInputStream(in));
  }

  /**
   * Reads a multipart MIME message and returns it as a Nachricht. The stream is left open because the caller owns it.
   *
   * @param in The MIME data.
   * @return The Nachricht with its headers and attachments.
   */
  public Nachricht convertMIME2Nachricht(InputStream in) {

    try {

      MimeMessage msg = new MimeMessage(session, in);
      Object content = msg.getContent();
      if (!(content instanceof MimeMultipart)) {
        throw new MimeException("This is not a multipart MIME message.");
      }

      Nachricht n = (Nachricht) (type != null ? type : typeOf(header(msg, Translator.Typ))).getDeclaredConstructor().newInstance();
      n.setMessageID(header(msg, Translator.Message_ID));
      n.setTeilnehmer(header(msg, Translator.Teilnehmer));
      n.setUebermittler(header(msg, Translator.Uebermittler));
      n.setJustizanwendung(header(msg, Translator.Justizanwendung));
      n.setErstellzeitpunkt(date(msg, Translator.Erstellzeitpunkt));

      // The same branches as in Translator.writeNachrichtAsMIME.
      if (n instanceof Eingang) {
        ((Eingang) n).setEinbringungszeitpunkt(date(msg, Translator.Einbringungszeitpunkt));
      } else if (n instanceof Ergebnis) {
        Ergebnis m = (Ergebnis) n;
        m.setOk(bool(msg, Translator.Ok));
        m.setReferenzMessageID(header(msg, Translator.ReferenzMessage_ID));
      } else if (n instanceof Nachweis) {
        Nachweis m = (Nachweis) n;
        m.setReferenzMessageID(header(msg, Translator.ReferenzMessage_ID));
        m.setNachweiszeitpunkt(date(msg, Translator.Nachweiszeitpunkt));
        m.setPositiv(bool(msg, Translator.Positiv));
      } else if (n instanceof Ausgang) {
        ((Ausgang) n).setNachweis(bool(msg, Translator.Nachweis));
      }

      readAnhaenge(n, (MimeMultipart) content);
      return n;

    } catch (Exception e) {
      throw new MimeException("MimeReader.convertMIME2Nachricht", e);
    }
  }

  private static void readAnhaenge(Nachricht n, MimeMultipart multipart) throws Exception {
    Map<String, Anhang> byID = new HashMap<String, Anhang>();
    Map<Anhang, String> referenzIDs = new HashMap<Anhang, String>();
    for (int i = 0; i < multipart.getCount(); i++) {
      BodyPart part = multipart.getBodyPart(i);
      // Translator gives every part an Art header. The one empty part that JavaMail writes for a
      // message without parts has none and is no Anhang.
      if (part.getHeader(Translator.Art) == null) {
        continue;
      }
      Anhang a = new Anhang();
      a.setAnhangID(header(part, Translator.Content_ID));
      a.setContentType(header(part, Translator.Content_Type));
      a.setArt(PartArt.get(header(part, Translator.Art)));
      // getInputStream decodes the part's Content-Transfer-Encoding.
      try (InputStream content = part.getInputStream()) {
        a.setContent(content.readAllBytes());
      }
      byID.put(a.getAnhangID(), a);
      referenzIDs.put(a, header(part, Translator.Referenz_ID));
      n.getAnhaenge().add(a);
    }
    // A reference may point to a later part, so it is resolved once all parts are read.
    for (Anhang a : n.getAnhaenge()) {
      String r = referenzIDs.get(a);
      if (r != null) {
        a.setReferenz(byID.get(r));
      }
    }
  }

  private static Class typeOf(String typ) {
    if (Translator.EINGANG.equals(typ)) {
      return Eingang.class;
    } else if (Translator.ERGEBNIS.equals(typ)) {
      return Ergebnis.class;
    } else if (Translator.NACHWEIS.equals(typ)) {
      return Nachweis.class;
    } else if (Translator.AUSGANG.equals(typ)) {
      return Ausgang.class;
    }
    return Nachricht.class;
  }

  /**
   * @return The first value of the header, or null if the part has none.
   */
  private static String header(Part p, String name) throws Exception {
    String[] values = p.getHeader(name);
    return (values != null && values.length > 0 ? values[0] : null);
  }

  private static Date date(Part p, String name) throws Exception {
    String value = header(p, name);
    return (value != null ? ISO8601.stringToDate(value) : null);
  }

  private static Boolean bool(Part p, String name) throws Exception {
    String value = header(p, name);
    return (value != null ? Boolean.valueOf(value) : null);
  }

}
