package oracle.spatial.network.util;

/**
 * 
 * This package is intended for internal use - do not use
 * 
 */

public interface ReservedValues {
  public static final byte    INVALID_BYTE_VALUE  = Byte.MIN_VALUE;
  
  public static final float   INVALID_FLOAT_VALUE = Float.MIN_VALUE;
  
  public static final int     INVALID_INT_VALUE   = Integer.MIN_VALUE;

  public static final long    INVALID_LONG_VALUE   = Long.MIN_VALUE;
  
  public static final short   INVALID_SHORT_VALUE = Short.MIN_VALUE;
}
