package at.gv.justiz.erv.commons.validation.api;

import java.io.InvalidObjectException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A type-safe enumeration. Each constant is the only instance with its label, which makes identity
 * comparison correct.
 */
public final class
PartArt
  implements Comparable, Serializable {
  
  private static final long serialVersionUID = -4858811549506648362L;

  /*
   * The number of instances of this class.
   */
  private static  int                    size        = 0;
  
  /*
   * The next ordinal to be assigned.
   */
  private static  int                    nextOrd     = 0;
  
  /*
   * The name-to-PartArt mapping.
   */
  private static  Map                    nameMap     = new HashMap(7);
  
  /*
   * The first PartArt, or null if none.
   */
  private static  PartArt                first       = null;
  
  /*
   * The last PartArt, or null if none.
   */
  private static  PartArt                last        = null;
  
  /*
   * The ordinal for this PartArt.
   *
   * @serial
   */
  private final   int                   ord;
  
  /*
   * The label for this PartArt.
   *
   * @serial
   */
  private final   String                label;
  
  // The neighbouring PartArts
  private         PartArt                prev;
  /**
   * prev and next link the constants in declaration order.
   */
  private         PartArt                next;

  
  
  /**
   * These must stay below the static counters, map and list fields. If a constant were declared
   * above them, its constructor would run before nameMap exists, and the later initializers would
   * reset size, first and last. Declaration order fixes the ordinals: JUSTIZARCHIVREFERENZ is 0
   * and PAYLOAD is 6. Lookup uses the label, so JUSTIZARCHIVREFERENZ is found as
   * "JUSTIZARCHIVREF".
   */
  public static final PartArt JUSTIZARCHIVREFERENZ = new PartArt("JUSTIZARCHIVREF");
  public static final PartArt ARCHIVREFERENZ = new PartArt("ARCHIVREFERENZ");
  public static final PartArt DOKUMENT = new PartArt("DOKUMENT");
  public static final PartArt ENVELOPE = new PartArt("ENVELOPE");
  public static final PartArt METADATEN = new PartArt("METADATEN");
  public static final PartArt ZUSATZINFO = new PartArt("ZUSATZINFO");
  public static final PartArt PAYLOAD = new PartArt("PAYLOAD");

  /**
   * Private constructor -- only the constants of this class can be constructed.
   *
   * @param label The label for this constant.
   */
  private  PartArt(String label) {
    // Takes the next free ordinal, so ordinals count up from 0 in construction order.
    this(label, nextOrd);
  }

  
  
  /**
   * Private constructor -- only the constants of this class can be constructed.
   *
   * @param label The label for this constant.
   * @param ord The order of this PartArt.
   */
  private  PartArt(String label, int ord) {
    this.label = label;
    this.ord = ord;
    size++;
    nextOrd = ord + 1;
    // A duplicate label would replace the earlier entry in the map, while both constants would
    // stay in the linked list.
    nameMap.put(label, this);

    // The first constant built becomes the head. Each later one is appended after the current
    // last.
    if (first == null) {
      first = this;
    }

    if (last != null) {
      this.prev = last;
      last.next = this;
    }

    last = this;
  }

  /**
   * Compares two PartArts by their ordinals.
   * 
   * @param		obj  The PartArt to be compared.
   * @return	0 if this PartArt is the same as the specified PartArt;
   *		less than 0 if this PartArt is less than the specified PartArt;
   *		greater than 0 if this PartArt is greater than the specified PartArt.
   */
  @Override
  public int
  compareTo(Object obj) {
    // Ordinals are small and non-negative, so the subtraction cannot overflow. For example,
    // DOKUMENT (2) against PAYLOAD (6) gives -4. A non-PartArt argument throws ClassCastException.
    return (this.ord - ((PartArt) obj).ord);
  }

  /**
   * Checks if two PartArts are equal.
   */
  @Override
  public final boolean
  equals(Object obj) {
    // Identity equality, kept final. It is sound because readResolve and clone keep one instance
    // per label.
    return (super.equals(obj));
  }

  /**
   * Returns hash code for this PartArt.
   */
  @Override
  public final int
  hashCode() {
    return (super.hashCode());
  }

  /**
   * Follow the protocol for serializable objects.
   *
   * @return The enum constant corresponding to the deserialized object.
   *
   * @exception java.io.InvalidObjectException If the deserialized object is invalid.
   */
  private Object
  readResolve()
    throws InvalidObjectException {
    // Deserialization creates a new object; this swaps it for the existing constant with the same
    // label. An unknown label is rejected.
    PartArt p = get(label);

    if (p != null) {
      return (p);
    }

    throw new InvalidObjectException("invalid deserialized object:  label = " + label);
  }

  /**
   * Returns the PartArt with the specified label.
   *
   * @param label The label.
   * @return The PartArt with the specified label, or null if it doesn't exist.
   */
  public static PartArt
  get(String label) {
    // Returns null for an unknown label.
    return ((PartArt) nameMap.get(label));
  }

  /**
   * Returns the label for this PartArt.
   *
   * @return The label for this PartArt.
   */
  @Override
  public String
  toString() {
    return (label);
  }

  /**
   * Prevents PartArts from being cloned.
   *
   * @return Will never return.
   *
   * @exception CloneNotSupportedException Always thrown.
   */
  @Override
  protected Object
  clone()
    throws CloneNotSupportedException {
    // Cloning would create a second instance of a constant and break identity equality.
    throw new CloneNotSupportedException();
  }

  /**
   * Returns an iterator over all PartArts.  For example, the following code prints
   * out each PartArt:
   * <pre>
   *   Iterator it = PartArt.iterator();
   *   while (it.hasNext()) {
   *       System.out.println(it.next());
   *   }
   * </pre>
   *
   * @return The iterator.
   */
  public static Iterator
  iterator() {
    return (new Iterator() {
      // Walks the linked list from first, in ordinal order.
      private PartArt current = first;

      @Override
      public boolean hasNext() {
        return (current != null);
      }

      @Override
      public Object next() {
        PartArt p = current;

        // Calling next() after hasNext() has returned false throws NullPointerException.
        current = current.next();
        return (p);
      }

      @Override
      public void remove() {
        throw new UnsupportedOperationException();
      }
    });
  }

  /**
   * Returns the ordinal of this PartArt.
   *
   * @return The ordinal of this PartArt.
   */
  public int
  ord() {
    return (ord);
  }

  /**
   * Returns the size (the number of instances) of this class.
   *
   * @return The number of PartArts.
   */
  public static int
  size() {
    return (size);
  }

  /**
   * Returns the PartArt with the lowest ordinal.
   *
   * @return The PartArt with the lowest ordinal, or null if there aren't any.
   */
  public static PartArt
  first() {
    return (first);
  }

  /**
   * Returns the PartArt with the highest ordinal.
   *
   * @return The PartArt with the highest ordinal, or null if there aren't any.
   */
  public static PartArt
  last() {
    return (last);
  }

  /**
   * Returns the PartArt with the next lower ordinal.
   *
   * @return The PartArt with the next lower ordinal, or null if there isn't one.
   */
  public PartArt
  prev() {
    return (prev);
  }

  /**
   * Returns the PartArt with the next higher ordinal.
   *
   * @return The PartArt with the next higher ordinal, or null if there isn't one.
   */
  public PartArt
  next() {
    return (next);
  }
  
}
