/*
 * Outgoing Nachricht with one extra flag, read by MimeReader from the Nachweis header and null
 * when that header is absent.
 */
package at.gv.justiz.erv.commons.model;

/**
 * An outgoing message.
 */
public class Ausgang extends Nachricht {

  private Boolean nachweis;

  public Boolean getNachweis() {
    return nachweis;
  }

  public void setNachweis(Boolean nachweis) {
    this.nachweis = nachweis;
  }

}
