package at.gv.justiz.erv.commons.util.mime;

import at.gv.justiz.erv.commons.util.ISO8601;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Date;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * <p>class MimeWriter is the writing counterpart of the MimeReader class in this package.  It is intended to make writing MIME data easier.</p>
 * 
 * <p>MimeWriter is based on JavaMail's MimeMessage.  It does not implement JavaMail's classes' interfaces, which would allow MimeWriter to be used anywhere a MimeMessage can be used, as this would add an unnecessarily high level of redundancy to the API.</p>
 * 
 * <p>For the most part, the API of MimeWriter is based on the Builder pattern, which is hinted at by the fact that most methods return the MimeWriter that invoked them.  MimeWriter is not immutable, however. </p>
 *
 *
 */

public class MimeWriter {


  
  
  /**
   * closePart writes a Content-Transfer-Encoding header only for TC_BASE64 and TC_BINARY. Any
   * other value, TC_AUTO included, leaves the header unset, so JavaMail picks the encoding when
   * the message is written.
   */
  public static int TC_BASE64 = 1;
  public static int TC_AUTO = 2;
  public static int TC_BINARY = 3;

  /**
   * The behavior for base64 encoding.  Defaults to AUTO, but can be set.  This behaviour affects parts that did not already have a Content-Transfer-Encoding header.
   *
   * @see #closePart
   */
  int transferEncoding;

  /**
   * The internally-used mail session from which the MimeMessage is created.
   */
  Session session = null;

  /**
   * An internally-used MimeMessage that holds the top-level headers and the multipart with all closed parts.
   */
  MimeMessage msg = null;

  /**
   * The MimeMultipart that I'm currently writing.  Used to hold the parts that I've opened when in the builder scope.
   */
  MimeMultipart multipart = null;

  /**
   * The MimeBodyPart that is currently open.  All header changes/additions/etc are made on this object until the part is closed.
   */
  MimeBodyPart currentPart = null;

  /**
   * Constructor.  Creates a new MimeWriter that can be used or re-used to write MIME objects.  When the writeMime method is called, 
   * MIME corresponding to the object or objects described by this MimeWriter is written to the OutputStream.
   *
   * @param transferEncoding The behavior for base64 encoding.  This behaviour affects parts that did not already have a Content-Transfer-Encoding header.
   * @see #closePart
   */
  public MimeWriter(int transferEncoding) {

    Properties p = new Properties();

    try (InputStream props = getClass().getResourceAsStream("MimeSession.properties")) {
      p.load(props);
      // transferEncoding is assigned only after the properties load. If loading throws
      // IOException, construction fails with MimeException.
      this.transferEncoding = transferEncoding;
    } catch (IOException e) {
      throw new MimeException("It appears that I can't find my mime session properties. Why could that be?", e);
    }

    // Session.getInstance builds a new session from these properties on each call, so each writer
    // has its own session.
    session = Session.getInstance(p);

    // Start with an empty message.
    open();

  }

  /**
   * Uses TC_AUTO, so parts without an explicit Content-Transfer-Encoding header get no header from
   * closePart.
   */
  public MimeWriter() {
    this(TC_AUTO);
  }

  /**
   * Prepares a MimeWriter to begin writing MIME data.   This should be called before header() is called.
   * @return The target MimeWriter.
   */
  public MimeWriter open() {

    // The constructor sets session before it calls open(), so this guard only fires if session is
    // cleared afterwards.
    if (session == null) {
      throw new MimeException("MimeWriter.session is uninitialized. Perhaps the constructor's IOException was ignored?");
    }

    // Replaces the previous message, so reuse discards all earlier top-level headers and closed
    // parts.
    msg = new MimeMessage(session);
    
    // allowEmpty lets a message without parts be written, as for a Nachweis. JavaMail then writes
    // one empty part, since MIME wants at least one.
    multipart = new MimeMultipart() { { allowEmpty = true; } };

    try {
      // The multipart is attached while still empty. Parts that closePart adds later still end up
      // in msg because msg holds this same multipart object.
      msg.setContent(multipart);
    } catch (MessagingException e) {
      throw new MimeException("Can't continue because I coulnd't make a multipart message.", e);
    }

    // A part that is open at this point is dropped without being added.
    currentPart = null;
    
    return this;
  }

  /**
   * Adds the given header to the message or part that's currently open.
   * <p>It is legal to call header() before calling openPart(), to allow the writing of general header information 
   * not related to any particular part.</p>
   * <p>After closePart() has been called, headers are added to the overall message again.</p>
   * <p>Headers with a null name or value are ignored.</p>
   *
   * @param name The name of the header you wish to add (Example: value).
   * @param value The value of a header line (Example: value).
   * @return The target MimeWriter.
   */
  public MimeWriter header(String name, String value) {

    try {
      // Null names or values are skipped silently. The Date and Boolean overloads rely on this to
      // omit headers whose value is null.
      if (name != null && value != null) {
        // While no part is open, headers go to the top-level message.
        if (currentPart == null) {
          // addHeader appends, so two calls with the same name produce two header lines.
          msg.addHeader(name, value);
        } else {
          currentPart.addHeader(name, value);
        }
      }
    } catch (MessagingException e) {
      throw new MimeException("Couldn't add header " + name + "=" + value + ".", e);
    }

    return this;
  }

  /**
   * A convenience method for inserting a date header.  The date's value is presented in ISO 8601 format.
   * @see #header
   * @param name The name of the header you wish to add (Example: date).
   * @param value The value of a header line (Example: 2005-05-16).
   * @return The target MimeWriter.
   */
  public MimeWriter header(String name, Date value) {
    // A null date becomes a null value, so the header is left out.
    return header(name, (value != null ? ISO8601.dateToString(value) : null));
  }

  /**
   * A convenience method for inserting a boolean-valued header.  The header's value is presented as "true" or "false".
   * @see #header
   * @param name The name of the header you wish to add (Example: value).
   * @param value The value of a header line (Example: true).
   * @return The target MimeWriter.
   */
  public MimeWriter header(String name, boolean value) {
    // A primitive boolean always produces a header.
    return header(name, value ? "true" : "false");
  }

  /**
   * A convenience method for inserting a boolean-valued header.  The header's value is presented as "true" or "false".
   * @see #header
   * @param name The name of the header you wish to add (Example: value).
   * @param value The value of a header line (Example: true).
   * @return The target MimeWriter.
   */
  public MimeWriter header(String name, Boolean value) {
    return header(name, value != null ? (value.booleanValue() ? "true" : "false") : null);
  }

  /**
   * Prepares a MimeWriter to accept a part.
   * <p> If closePart() was not called before this call to openPart() is made, an implicit closePart is performed.</p>
   * @return The target MimeWriter.
   */
  public MimeWriter openPart() {

    // The implicit close adds the previous part to the multipart before the new one replaces it.
    if (currentPart != null) {
      closePart();
    }

    currentPart = new MimeBodyPart();

    return this;
  }

  /**
   * Sets the content of the part that is currently open and closes the given stream.
   *
   * @param in The content to put in the current part.
   * @return The target MimeWriter.
   */
  public MimeWriter setContent(InputStream in) {

    // openPart() must be called first.
    if (currentPart == null) {
      throw new MimeException("Can't set the content, as there is no current part.");
    }

    try {

      // setDataHandler drops the part's Content-Type, so a type given through header() is set again.
      String[] type = currentPart.getHeader("Content-Type");
      currentPart.setDataHandler(new DataHandler(new SimpleDataSource(in)));
      if (type != null) {
        currentPart.setHeader("Content-Type", type[0]);
      }
      // The stream is closed only after setDataHandler succeeds. If setDataHandler throws, the
      // stream stays open.
      in.close();

    } catch (IOException e) {
      throw new MimeException("Can't set the content, as there's something wrong with the InputStream I was given.", e);
    } catch (MessagingException e) {
      throw new MimeException("Can't set the content. Maybe it's not writable? That would be most unexpected.", e);
    }

    return this;
  }

  /**
   * A convenience method that wraps the provided byte array and then calls setContent.
   * @see #setContent(InputStream)
   * @param content The content that the new part will contain.
   * @return The target MimeWriter.
   */
  public MimeWriter setContent(byte[] content) {
    // A null array fails here with NullPointerException.
    return setContent(new ByteArrayInputStream(content));
  }

  /**
   * Marks the current part as ready to be written whenever writeMime() is called.  If the Content-Transfer-Encoding header has not been given, it is added for you here.
   * <p>After this call, if headers or other information is added, it must first be called by openPart().  Headers added before openPart is called are not added to any headers of any specific part, but are instead added to the MimeWriter's topmost headers that are applied to the overall message.</p>
   *
   * @return The target MimeWriter.
   */
  public MimeWriter closePart() {
    
    // Does nothing when no part is open, so repeated calls are harmless.
    if (currentPart != null) {

      try {

        // JavaMail returns null when the header is absent. The length check covers an empty result
        // as well.
        String[] cte = currentPart.getHeader("Content-Transfer-Encoding");

        // An explicit header set through header() wins over transferEncoding. In main, the first
        // part keeps quoted-printable even though TC_AUTO is in effect.
        if (cte == null || cte.length == 0) {
          if (transferEncoding == TC_BASE64) {
            currentPart.setHeader("Content-Transfer-Encoding", "base64");
          } else if (transferEncoding == TC_BINARY) {
            currentPart.setHeader("Content-Transfer-Encoding", "binary");
          }
        }

        // Parts appear in the output in the order closePart is called.
        multipart.addBodyPart(currentPart);

      } catch (MessagingException e) {
        throw new MimeException("The message wouldn't accept this part. Maybe it's having a bad day?.", e);
      }

      // After this, header() writes to the top-level message again.
      currentPart = null;
    }

    return this;
  }

  /**
   * Causes the MIME stream for the overall message and for all outstanding completed parts to be written to the given output stream.
   * <p>The same data may be written multiple times.</p>
   * <p>If the contents have changed since the last call to writeMime(), you will need to create a new OutputStream, as it is generally not correct to write to the same stream twice unless you don't mind effectively concatenating two MIME message streams.
   *
   * @param o The OutputStream to output MIME-encoded data to.
   */
  public void writeMime(OutputStream o) {

    // If the current part is still in use, finish it up.
    if (currentPart != null) {
      // Writing closes any open part, so later header() calls go to the message, not to that part.
      closePart();
    }

    try {
      // The message is not cleared, so calling writeMime again writes the same parts again.
      msg.writeTo(o);
    } catch (IOException e) {
      throw new MimeException("I couldn't write the message to the provided output stream. Maybe something wrong with the stream?", e);
    } catch (MessagingException e) {
      throw new MimeException("Three things are certain: Death, taxes, and lost data. Guess which has occurred.", e);
    }


  }

  public static void main(String[] args) {

    MimeWriter w = new MimeWriter();
    
    w.open()
      .header("Message-ID", "mid:101092430123901293023")
      .header("Erstellzeitpunkt", "2005-01-01t10-10-10")
      .header("Uebermittler", "Erika Muster")
      .header("Justizanwendung", "VJ")
      .header("Teilnehmer", "Max Beispiel")
      .openPart()
      .header("Content-Type", "application/xml")
      .header("Content-ID", "aid:112903712070921038219")
      .header("Encoding", "UTF-8")
      .header("Content-Transfer-Encoding", "quoted-printable")
      .header("Art", "PAYLOAD");

    String content = "<?xml version=\"1.0\"?><Foo/>";

    // If the UTF-8 encoding fails, the exception is ignored and the part gets empty content.
    byte[] contentBytes = new byte[0];

    try {

      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      OutputStreamWriter osw = new OutputStreamWriter(bos, "UTF-8");
      osw.write(content);
      osw.close();
      contentBytes = bos.toByteArray();

    } catch (IOException e) { ; }

    w.setContent(new ByteArrayInputStream(contentBytes));

    w.closePart();

    // This part is left open; writeMime at the end closes it before writing.
    w.openPart()
      .header("Content-Type", "application/pdf")
      .header("Content-ID", "aid:2384347234921038219")
      .header("Encoding", "UTF-8")
      .header("Content-Transfer-Encoding", "base64")
      .header("Art", "PAYLOAD")
      .setContent(new ByteArrayInputStream(new byte[] {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15}));

    w.writeMime(System.out);

  }

}
