package oracle.spatial.network;

import java.io.Serializable;

/**
 * <code>SubPath</code> is a part of a reference <code>Path</code>.
 */
public interface SubPath extends Serializable {

  public int getID();

  public String getName();

  public String getType();

  public boolean isActive();

  public boolean isTemporary();

  public Path getReferencePath();
}
