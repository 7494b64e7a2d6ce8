/*
 * Checks that PartArt is a fixed set of seven instances. It covers lookup by label, declaration
 * order with ordinals and neighbours, and comparison. It also checks that serialisation and
 * cloning never yield a second instance.
 */
package at.gv.justiz.erv.commons.validation.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Iterator;

import org.junit.Test;

public class PartArtTest {

  @Test
  public void getByLabel() {
    // The label of JUSTIZARCHIVREFERENZ is JUSTIZARCHIVREF, so a lookup by the constant's name
    // returns null.
    assertSame(PartArt.JUSTIZARCHIVREFERENZ, PartArt.get("JUSTIZARCHIVREF"));
    assertSame(PartArt.PAYLOAD, PartArt.get("PAYLOAD"));
    assertNull(PartArt.get("JUSTIZARCHIVREFERENZ"));
    assertNull(PartArt.get("UNBEKANNT"));
  }

  @Test
  public void orderOfDeclaration() {
    PartArt[] all = {PartArt.JUSTIZARCHIVREFERENZ, PartArt.ARCHIVREFERENZ, PartArt.DOKUMENT,
        PartArt.ENVELOPE, PartArt.METADATEN, PartArt.ZUSATZINFO, PartArt.PAYLOAD};
    Iterator it = PartArt.iterator();
    for (int i = 0; i < all.length; i++) {
      PartArt p = (PartArt) it.next();
      assertSame(all[i], p);
      assertEquals(i, p.ord());
      // prev of the first value and next of the last value are null.
      assertSame(i > 0 ? all[i - 1] : null, p.prev());
      assertSame(i < all.length - 1 ? all[i + 1] : null, p.next());
    }
    assertTrue(!it.hasNext());
    assertEquals(7, PartArt.size());
    assertSame(PartArt.JUSTIZARCHIVREFERENZ, PartArt.first());
    assertSame(PartArt.PAYLOAD, PartArt.last());
    // Here compareTo returns the difference of ordinals: DOKUMENT is 2 and PAYLOAD is 6, giving
    // -4.
    assertEquals(-4, PartArt.DOKUMENT.compareTo(PartArt.PAYLOAD));
    assertEquals(0, PartArt.DOKUMENT.compareTo(PartArt.DOKUMENT));
    assertTrue(PartArt.PAYLOAD.compareTo(PartArt.ENVELOPE) > 0);
  }

  @Test
  public void oneInstancePerLabel() throws Exception {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    ObjectOutputStream out = new ObjectOutputStream(bytes);
    out.writeObject(PartArt.METADATEN);
    out.close();
    // Deserialising must return the existing instance, so comparing PartArt values by identity
    // stays correct.
    Object read = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
    assertSame(PartArt.METADATEN, read);
    try {
      // clone must throw instead of making a copy.
      PartArt.METADATEN.clone();
      fail();
    } catch (CloneNotSupportedException e) {
      // expected
    }
  }

}
