package at.gv.justiz.erv.commons.util.mime;

import java.io.IOException;
import java.io.InputStream;

import javax.mail.util.ByteArrayDataSource;

/**
 * The DataSource behind a part's content in MimeWriter.setContent. It takes the stream's bytes when
 * it is made, so the stream may be closed right after, and hands out a fresh stream over them at
 * each read, so the same message can be written more than once.
 */
public class SimpleDataSource extends ByteArrayDataSource {

  public SimpleDataSource(InputStream in) throws IOException {
    super(in, "application/octet-stream");
  }

}
