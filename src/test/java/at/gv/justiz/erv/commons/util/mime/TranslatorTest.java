/*
 * Round-trips every Nachricht kind through Translator. message builds a shared fixture of two
 * attachments, the second referring to the first. allKinds adds each subclass's own fields, and
 * write encodes in base64 mode. The tests check the headers written for each kind and that write
 * and read failures surface as MimeException with the cause kept. They also check that reading
 * with a given class, or by the Typ header, restores the fields, the attachment order and the
 * reference as the same object, and that Nachweis messages come back without attachments.
 */
package at.gv.justiz.erv.commons.util.mime;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import at.gv.justiz.erv.commons.model.Anhang;
import at.gv.justiz.erv.commons.model.Ausgang;
import at.gv.justiz.erv.commons.model.Eingang;
import at.gv.justiz.erv.commons.model.Ergebnis;
import at.gv.justiz.erv.commons.model.Nachricht;
import at.gv.justiz.erv.commons.model.Nachweis;
import at.gv.justiz.erv.commons.util.ISO8601;
import at.gv.justiz.erv.commons.validation.api.PartArt;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Date;
import java.util.Iterator;

import javax.mail.BodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.junit.Test;

public class TranslatorTest {

  /**
   * Used for every date field, so each one can be compared with equals after the ISO 8601 round
   * trip.
   */
  static final Date DATE = new Date(1116238530250L);

  /** A message with two attachments, the second referring to the first. */
  static <N extends Nachricht> N message(N n) {
    n.setMessageID("mid:1");
    n.setTeilnehmer("Max Beispiel");
    n.setUebermittler("Erika Muster");
    n.setJustizanwendung("VJ");
    n.setErstellzeitpunkt(DATE);
    Anhang a = new Anhang();
    a.setAnhangID("aid:1");
    a.setContentType("application/xml");
    a.setArt(PartArt.METADATEN);
    a.setContent("<Foo/>".getBytes());
    Anhang b = new Anhang();
    b.setAnhangID("aid:2");
    b.setContentType("application/pdf");
    b.setArt(PartArt.DOKUMENT);
    // b refers to a, so a reader must resolve the Referenz-ID aid:1 back to the very Anhang object
    // it read first.
    b.setReferenz(a);
    b.setContent(new byte[] {0, 1, (byte) 255});
    // The default LinkedHashSet keeps a before b; the tests match written and read parts by that
    // position.
    n.getAnhaenge().add(a);
    n.getAnhaenge().add(b);
    return n;
  }

  static byte[] write(Nachricht n) {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // Base64 carries the raw bytes 0, 1 and 255 unchanged, and the part assertions expect base64
    // as the transfer encoding.
    Translator.writeNachrichtAsMIME(n, out, Translator.TC_BASE64);
    return out.toByteArray();
  }

  static Nachricht[] allKinds() {
    Eingang e = message(new Eingang());
    e.setEinbringungszeitpunkt(DATE);
    Ergebnis r = message(new Ergebnis());
    r.setOk(Boolean.FALSE);
    r.setReferenzMessageID("mid:0");
    Nachweis w = message(new Nachweis());
    w.setReferenzMessageID("mid:0");
    w.setNachweiszeitpunkt(DATE);
    w.setPositiv(Boolean.TRUE);
    Ausgang g = message(new Ausgang());
    g.setNachweis(Boolean.TRUE);
    // The order matches the typ and branch rows in writesEachKind and the indices in
    // readsClassFromTyp: 0 Eingang, 1 Ergebnis, 2 Nachweis, 3 Ausgang, 4 plain Nachricht.
    return new Nachricht[] {e, r, w, g, message(new Nachricht())};
  }

  @Test
  public void writesEachKind() throws Exception {
    Nachricht[] all = allKinds();
    // A plain Nachricht is expected to have no Typ header, so its entry is null.
    String[] typ = {"EINGANG", "ERGEBNIS", "NACHWEIS", "AUSGANG", null};
    // Each row holds header name and value pairs for one kind, in allKinds order; the empty row
    // for a plain Nachricht checks nothing extra.
    String[][] branch = {{"Einbringungszeitpunkt", ISO8601.dateToString(DATE)},
        {"Ok", "false", "ReferenzMessage-ID", "mid:0"},
        {"ReferenzMessage-ID", "mid:0", "Nachweiszeitpunkt", ISO8601.dateToString(DATE), "Postiv", "true"},
        {"Nachweis", "true"}, {}};
    for (int i = 0; i < all.length; i++) {
      MimeMessage msg = MimeWriterTest.parse(write(all[i]));
      assertEquals("mid:1", msg.getHeader("MessageID", null));
      assertEquals("Max Beispiel", msg.getHeader("Teilnehmer", null));
      assertEquals("Erika Muster", msg.getHeader("Uebermittler", null));
      assertEquals("VJ", msg.getHeader("Justizanwendung", null));
      assertEquals(ISO8601.dateToString(DATE), msg.getHeader("Erstellzeitpunkt", null));
      assertEquals(typ[i], msg.getHeader("Typ", null));
      // Steps by two: index h is the header name and h + 1 its expected value.
      for (int h = 0; h < branch[i].length; h += 2) {
        assertEquals(branch[i][h + 1], msg.getHeader(branch[i][h], null));
      }
      MimeMultipart mp = (MimeMultipart) msg.getContent();
      if (all[i] instanceof Nachweis) {
        // Its attachments are not written; only the empty part that MIME wants stands there.
        assertEquals(1, mp.getCount());
        assertNull(mp.getBodyPart(0).getHeader("Art"));
        continue;
      }
      assertEquals(2, mp.getCount());
      // Only the second part is checked in full, because it carries both a Referenz-ID and the
      // binary content.
      BodyPart b = mp.getBodyPart(1);
      assertEquals("aid:2", b.getHeader("Content-ID")[0]);
      assertEquals("application/pdf", b.getHeader("Content-Type")[0]);
      assertEquals("DOKUMENT", b.getHeader("Art")[0]);
      assertEquals("aid:1", b.getHeader("Referenz-ID")[0]);
      assertEquals("base64", b.getHeader("Content-Transfer-Encoding")[0]);
      assertArrayEquals(new byte[] {0, 1, (byte) 255}, b.getInputStream().readAllBytes());
      // The first attachment has no referenz, so it must carry no Referenz-ID header.
      assertNull(mp.getBodyPart(0).getHeader("Referenz-ID"));
    }
  }

  @Test
  public void writeFailureIsMimeException() {
    Nachricht n = message(new Eingang());
    // Clearing the Art of the first attachment makes the write fail; the NullPointerException must
    // arrive wrapped as the cause, not thrown raw.
    n.getAnhaenge().iterator().next().setArt(null);
    try {
      write(n);
      fail();
    } catch (MimeException e) {
      assertTrue(e.getCause() instanceof NullPointerException);
    }
  }

  @Test
  public void readsAsGivenClass() {
    Eingang e = (Eingang) allKinds()[0];
    // A non-ASCII letter in a header checks that the value survives both writing and reading.
    e.setTeilnehmer("Max M\u00fcller");
    byte[] mime = write(e);
    // The byte-array and stream overloads must give the same result, so both are checked in one
    // loop.
    Nachricht[] read = {Translator.readNachrichtFromMIME(mime, Eingang.class),
        Translator.readNachrichtFromMIME(new ByteArrayInputStream(mime), Eingang.class)};
    for (Nachricht n : read) {
      Eingang r = (Eingang) n;
      assertEquals("mid:1", r.getMessageID());
      assertEquals("Max M\u00fcller", r.getTeilnehmer());
      assertEquals("Erika Muster", r.getUebermittler());
      assertEquals("VJ", r.getJustizanwendung());
      assertEquals(DATE, r.getErstellzeitpunkt());
      assertEquals(DATE, r.getEinbringungszeitpunkt());
      assertEquals(2, r.getAnhaenge().size());
      // Written and read attachments are paired by position, relying on both sets keeping
      // insertion order.
      Iterator<Anhang> written = e.getAnhaenge().iterator();
      Iterator<Anhang> it = r.getAnhaenge().iterator();
      Anhang a = it.next();
      Anhang b = it.next();
      for (Anhang x : new Anhang[] {a, b}) {
        Anhang w = written.next();
        assertEquals(w.getAnhangID(), x.getAnhangID());
        assertEquals(w.getContentType(), x.getContentType());
        // assertSame holds because PartArt.get returns the single instance for each label.
        assertSame(w.getArt(), x.getArt());
        assertArrayEquals(w.getContent(), x.getContent());
      }
      assertNull(a.getReferenz());
      // The reference must be the object read from the first part, not a copy or a fresh Anhang.
      assertSame(a, b.getReferenz());
    }
  }

  @Test
  public void readsClassFromTyp() {
    Nachricht[] all = allKinds();
    for (Nachricht n : all) {
      byte[] mime = write(n);
      Nachricht[] read = {Translator.readNachrichtFromMIME(mime),
          Translator.readNachrichtFromMIME(new ByteArrayInputStream(mime))};
      for (Nachricht r : read) {
        assertSame(n.getClass(), r.getClass());
        // Nachweis comes back with no attachments, because none of its parts were written.
        assertEquals(n instanceof Nachweis ? 0 : 2, r.getAnhaenge().size());
      }
    }
    Ergebnis r = (Ergebnis) Translator.readNachrichtFromMIME(write(all[1]));
    assertEquals(Boolean.FALSE, r.getOk());
    assertEquals("mid:0", r.getReferenzMessageID());
    Nachweis w = (Nachweis) Translator.readNachrichtFromMIME(write(all[2]));
    assertEquals("mid:0", w.getReferenzMessageID());
    assertEquals(DATE, w.getNachweiszeitpunkt());
    assertEquals(Boolean.TRUE, w.getPositiv());
    Ausgang g = (Ausgang) Translator.readNachrichtFromMIME(write(all[3]));
    assertEquals(Boolean.TRUE, g.getNachweis());
    // With no Einbringungszeitpunkt set, the reader finds no such header and yields null rather
    // than failing.
    assertNull(((Eingang) Translator.readNachrichtFromMIME(write(new Eingang()))).getEinbringungszeitpunkt());
  }

  @Test
  public void readFailureIsMimeException() {
    // Neither plain text nor a multipart body without a boundary gives a MimeMultipart, so both
    // must fail.
    String[] bad = {"Kein MIME", "Content-Type: multipart/mixed\r\n\r\nohne boundary"};
    for (String text : bad) {
      try {
        Translator.readNachrichtFromMIME(text.getBytes());
        fail(text);
      } catch (MimeException e) {
        // expected
      }
    }
    try {
      // InputStream is abstract, so creating it by reflection throws InstantiationException, which
      // must come back wrapped in MimeException.
      Translator.readNachrichtFromMIME(write(new Nachricht()), java.io.InputStream.class);
      fail();
    } catch (MimeException e) {
      assertTrue(e.getCause() instanceof InstantiationException);
    }
  }

}
