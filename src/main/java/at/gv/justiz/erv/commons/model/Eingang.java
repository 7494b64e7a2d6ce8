/*
 * Incoming Nachricht that adds only the submission time. MimeReader parses it as ISO 8601 from the
 * Einbringungszeitpunkt header and leaves it null if that header is absent.
 */
package at.gv.justiz.erv.commons.model;

import java.util.Date;

/**
 * An incoming message.
 */
public class Eingang extends Nachricht {

  private Date einbringungszeitpunkt;

  public Date getEinbringungszeitpunkt() {
    return einbringungszeitpunkt;
  }

  public void setEinbringungszeitpunkt(Date einbringungszeitpunkt) {
    this.einbringungszeitpunkt = einbringungszeitpunkt;
  }

}
