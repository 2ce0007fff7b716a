/*
 * Holds a sub-path's id, name, type, active and temporary flags and the path it refers to, and
 * stores no range within that path. The copy constructor takes each of these from another SubPath
 * and shares whatever reference path that source returns rather than making a copy of it here.
 */
package oracle.spatial.network;

/**
 * <code>SubPathImpl</code> is a part of a reference path.
 */
public class SubPathImpl implements SubPath {

  private int     p_id;
  private String  p_name = null;
  private String  p_type = null;
  private boolean p_isActive = true;
  private boolean p_isTemporary = false;
  private Path    p_referencePath;

  /**
   * A new sub-path starts active and not temporary. Only the copy constructor can set the
   * temporary flag.
   */
  public SubPathImpl(int id, Path referencePath) {
    p_id = id;
    p_referencePath = referencePath;
  }

  public SubPathImpl(SubPath subPath) {
    this(subPath.getID(), subPath.getReferencePath());
    p_name = subPath.getName();
    p_type = subPath.getType();
    p_isActive = subPath.isActive();
    p_isTemporary = subPath.isTemporary();
  }

  public int getID() {
    return p_id;
  }

  public String getName() {
    return p_name;
  }

  public void setName(String name) {
    p_name = name;
  }

  public String getType() {
    return p_type;
  }

  public void setType(String type) {
    p_type = type;
  }

  public boolean isActive() {
    return p_isActive;
  }

  public void setState(boolean state) {
    p_isActive = state;
  }

  public boolean isTemporary() {
    return p_isTemporary;
  }

  public Path getReferencePath() {
    return p_referencePath;
  }
}
