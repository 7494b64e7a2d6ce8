/*
 * Holds one attachment: its ID, content type, kind as a PartArt, raw bytes and an optional link to
 * another Anhang. MimeReader fills one Anhang from each MIME part, then sets the link once all
 * parts are read. The setters store the given objects, and the getters return them, without
 * copying.
 */
package at.gv.justiz.erv.commons.model;

import at.gv.justiz.erv.commons.validation.api.PartArt;

/**
 * An attachment of a Nachricht, written as one MIME part.
 */
public class Anhang {

  /**
   * MimeReader fills this from the part's Content-ID header and uses it as the key when resolving
   * another part's referenz.
   */
  private String anhangID;

  private String contentType;

  private PartArt art;

  /**
   * The attachment that this one refers to, or null.
   */
  private Anhang referenz;

  private byte[] content;

  public String getAnhangID() {
    return anhangID;
  }

  public void setAnhangID(String anhangID) {
    this.anhangID = anhangID;
  }

  public String getContentType() {
    return contentType;
  }

  public void setContentType(String contentType) {
    this.contentType = contentType;
  }

  public PartArt getArt() {
    return art;
  }

  public void setArt(PartArt art) {
    this.art = art;
  }

  public Anhang getReferenz() {
    return referenz;
  }

  public void setReferenz(Anhang referenz) {
    this.referenz = referenz;
  }

  public byte[] getContent() {
    return content;
  }

  public void setContent(byte[] content) {
    this.content = content;
  }

}
