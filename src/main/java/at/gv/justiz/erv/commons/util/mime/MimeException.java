package at.gv.justiz.erv.commons.util.mime;

/**
 * Thrown when MIME data can't be written or read. Unchecked, so that the builder methods of
 * MimeWriter and the calls of Translator need no throws clause.
 */
public class MimeException extends RuntimeException {

  private static final long serialVersionUID = 1L;

  public MimeException(String message) {
    super(message);
  }

  public MimeException(String message, Throwable cause) {
    super(message, cause);
  }

}
