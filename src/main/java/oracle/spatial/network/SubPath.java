/*
 * Declares read access to a sub-path's id, name, type, active state, temporary flag and reference
 * path, with setters only for name, type and active state.
 */
package oracle.spatial.network;

import java.io.Serializable;

/**
 * <code>SubPath</code> is a part of a reference <code>Path</code>.
 */
public interface SubPath extends Serializable {

  public int getID();

  public String getName();

  public void setName(String name);

  public String getType();

  public void setType(String type);

  public boolean isActive();

  public void setState(boolean state);

  public boolean isTemporary();

  public Path getReferencePath();
}
