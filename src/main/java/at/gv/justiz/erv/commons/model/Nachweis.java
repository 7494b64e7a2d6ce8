/*
 * Proof message that adds the referred MessageID, the proof time and a positive flag to Nachricht.
 * MimeReader fills these from the ReferenzMessage-ID, Nachweiszeitpunkt and Positiv headers, and
 * leaves a field null when its header is missing.
 */
package at.gv.justiz.erv.commons.model;

import java.util.Date;

/**
 * A proof for the message whose MessageID it refers to.
 */
public class Nachweis extends Nachricht {

  private String referenzMessageID;

  private Date nachweiszeitpunkt;

  private Boolean positiv;

  public String getReferenzMessageID() {
    return referenzMessageID;
  }

  public void setReferenzMessageID(String referenzMessageID) {
    this.referenzMessageID = referenzMessageID;
  }

  public Date getNachweiszeitpunkt() {
    return nachweiszeitpunkt;
  }

  public void setNachweiszeitpunkt(Date nachweiszeitpunkt) {
    this.nachweiszeitpunkt = nachweiszeitpunkt;
  }

  public Boolean getPositiv() {
    return positiv;
  }

  public void setPositiv(Boolean positiv) {
    this.positiv = positiv;
  }

}
