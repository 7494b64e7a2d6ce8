package at.gv.justiz.erv.commons.model;

import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A message with its attachments. Eingang, Ergebnis, Nachweis and Ausgang are its kinds; a plain
 * Nachricht is a message of none of them.
 */
public class Nachricht {

  private String messageID;

  private String teilnehmer;

  private String uebermittler;

  private String justizanwendung;

  private Date erstellzeitpunkt;

  /**
   * Keeps the order in which the attachments were added, which is the order of the MIME parts.
   */
  private Set<Anhang> anhaenge = new LinkedHashSet<Anhang>();

  public String getMessageID() {
    return messageID;
  }

  public void setMessageID(String messageID) {
    this.messageID = messageID;
  }

  public String getTeilnehmer() {
    return teilnehmer;
  }

  public void setTeilnehmer(String teilnehmer) {
    this.teilnehmer = teilnehmer;
  }

  public String getUebermittler() {
    return uebermittler;
  }

  public void setUebermittler(String uebermittler) {
    this.uebermittler = uebermittler;
  }

  public String getJustizanwendung() {
    return justizanwendung;
  }

  public void setJustizanwendung(String justizanwendung) {
    this.justizanwendung = justizanwendung;
  }

  public Date getErstellzeitpunkt() {
    return erstellzeitpunkt;
  }

  public void setErstellzeitpunkt(Date erstellzeitpunkt) {
    this.erstellzeitpunkt = erstellzeitpunkt;
  }

  public Set<Anhang> getAnhaenge() {
    return anhaenge;
  }

  public void setAnhaenge(Set<Anhang> anhaenge) {
    this.anhaenge = anhaenge;
  }

}
