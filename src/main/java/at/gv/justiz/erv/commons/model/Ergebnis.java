package at.gv.justiz.erv.commons.model;

/**
 * The result for the message whose MessageID it refers to.
 */
public class Ergebnis extends Nachricht {

  private Boolean ok;

  private String referenzMessageID;

  public Boolean getOk() {
    return ok;
  }

  public void setOk(Boolean ok) {
    this.ok = ok;
  }

  public String getReferenzMessageID() {
    return referenzMessageID;
  }

  public void setReferenzMessageID(String referenzMessageID) {
    this.referenzMessageID = referenzMessageID;
  }

}
