/*
 * Tests MimeWriter by writing into a byte array and parsing the result back with JavaMail. The
 * cases cover the demo output of main, and header values of type string, date and boolean. They
 * check that null headers are left out, that openPart starts a new part, and that two writes give
 * the same bytes. They also cover the three transfer-encoding modes, starting over with open, and
 * setContent failing when no part is open.
 */
package at.gv.justiz.erv.commons.util.mime;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import at.gv.justiz.erv.commons.util.ISO8601;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Date;

import javax.mail.BodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.junit.Test;

public class MimeWriterTest {

  /**
   * Parses with a null session. TranslatorTest uses this too.
   */
  static MimeMessage parse(byte[] mime) throws Exception {
    return new MimeMessage(null, new ByteArrayInputStream(mime));
  }

  /**
   * Writes the writer's current message into a fresh buffer, so calling it twice on one writer
   * compares two complete writes.
   */
  static byte[] write(MimeWriter w) {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    w.writeMime(out);
    return out.toByteArray();
  }

  @Test
  public void demoPrintsTwoParts() throws Exception {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // Keeps the real System.out so that the finally block restores it even if main throws;
    // otherwise later tests would print into this buffer.
    PrintStream stdout = System.out;
    System.setOut(new PrintStream(out));
    try {
      MimeWriter.main(new String[0]);
    } finally {
      System.setOut(stdout);
    }
    // The first part's body must appear unencoded between a blank line and CRLF, while the second
    // part's body must appear base64-encoded.
    String text = out.toString("US-ASCII");
    assertTrue(text.contains("Uebermittler: Erika Muster"));
    assertTrue(text.contains("Teilnehmer: Max Beispiel"));
    assertTrue(text.contains("\r\n\r\n<?xml version=\"1.0\"?><Foo/>\r\n"));
    assertTrue(text.contains("Content-Transfer-Encoding: base64"));
    assertTrue(text.contains("\r\n\r\nAQIDBAUGBwgJCgsMDQ4P\r\n"));
    assertEquals(2, ((MimeMultipart) parse(out.toByteArray()).getContent()).getCount());
  }

  @Test
  public void buildsHeadersAndParts() throws Exception {
    // The last three digits give a millisecond part of 250, so the ISO 8601 round trip below also
    // checks the .SSS field.
    Date date = new Date(1116238530250L);
    MimeWriter w = new MimeWriter(MimeWriter.TC_BASE64);
    // The casts on the null values pick the Date and Boolean overloads; both headers must then be
    // missing from the written message.
    w.header("Name", "Wert").header("Datum", date).header("Prim", false).header("Obj", Boolean.TRUE)
      .header("Leer", (Date) null).header("Nichts", (Boolean) null)
      .openPart().header("Art", "DOKUMENT").setContent(new ByteArrayInputStream(new byte[] {1, 2, 3}))
      // openPart closes the first part; the second keeps the encoding it was given.
      .openPart().setContent("abc".getBytes("US-ASCII")).header("Content-Transfer-Encoding", "quoted-printable");
    // Identical bytes on the second write show that the part content can be read more than once.
    byte[] first = write(w);
    assertArrayEquals(first, write(w));

    MimeMessage msg = parse(first);
    assertEquals("Wert", msg.getHeader("Name", null));
    assertEquals(ISO8601.dateToString(date), msg.getHeader("Datum", null));
    assertEquals(date, ISO8601.stringToDate(msg.getHeader("Datum", null)));
    assertEquals("false", msg.getHeader("Prim", null));
    assertEquals("true", msg.getHeader("Obj", null));
    assertNull(msg.getHeader("Leer"));
    assertNull(msg.getHeader("Nichts"));
    // Art was set after openPart, so it belongs to the first part and not to the message headers.
    assertNull(msg.getHeader("Art"));
    MimeMultipart mp = (MimeMultipart) msg.getContent();
    assertEquals(2, mp.getCount());
    BodyPart part = mp.getBodyPart(0);
    assertEquals("DOKUMENT", part.getHeader("Art")[0]);
    assertEquals("base64", part.getHeader("Content-Transfer-Encoding")[0]);
    assertArrayEquals(new byte[] {1, 2, 3}, part.getInputStream().readAllBytes());
    assertEquals("quoted-printable", mp.getBodyPart(1).getHeader("Content-Transfer-Encoding")[0]);
  }

  @Test
  public void transferEncodingModes() throws Exception {
    int[] modes = {MimeWriter.TC_BASE64, MimeWriter.TC_BINARY, MimeWriter.TC_AUTO};
    // For plain ASCII text JavaMail itself picks 7bit.
    String[] expected = {"base64", "binary", "7bit"};
    for (int i = 0; i < modes.length; i++) {
      // Each mode gets its own writer with one ASCII part; in every mode the decoded body must
      // still be Text.
      MimeWriter w = new MimeWriter(modes[i]).openPart().setContent("Text".getBytes("US-ASCII")).closePart();
      BodyPart part = ((MimeMultipart) parse(write(w)).getContent()).getBodyPart(0);
      assertEquals(expected[i], part.getHeader("Content-Transfer-Encoding")[0]);
      assertEquals("Text", new String(part.getInputStream().readAllBytes(), "US-ASCII"));
    }
  }

  @Test
  public void openStartsANewMessage() throws Exception {
    MimeWriter w = new MimeWriter();
    w.header("Alt", "1").openPart().header("Art", "DOKUMENT").setContent(new byte[] {1}).closePart();
    write(w);
    // open discards the earlier headers and the part, so the second write must show only Neu.
    w.open().header("Neu", "2");
    MimeMessage msg = parse(write(w));
    assertNull(msg.getHeader("Alt"));
    assertEquals("2", msg.getHeader("Neu", null));
    // A message without parts is written with the one empty part that MIME wants.
    MimeMultipart mp = (MimeMultipart) msg.getContent();
    assertEquals(1, mp.getCount());
    assertNull(mp.getBodyPart(0).getHeader("Art"));
  }

  @Test
  public void setContentWithoutPartFails() {
    MimeWriter w = new MimeWriter();
    try {
      w.setContent(new byte[] {1});
      fail();
    } catch (MimeException e) {
      // expected
    }
    // closePart after openPart leaves no part open again, so setContent must fail a second time.
    w.openPart().closePart();
    try {
      w.setContent(new byte[] {1});
      fail();
    } catch (MimeException e) {
      // expected
    }
  }

}
