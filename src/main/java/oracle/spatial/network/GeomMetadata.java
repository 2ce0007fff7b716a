package oracle.spatial.network;

import java.io.Serializable;

/**
 * <code>GeomMetadata</code> names the table and the geometry column that one kind of
 * network element is stored in.
 */
public class GeomMetadata implements Serializable {

  private String p_owner;
  private String p_tableName;
  private String p_columnName;

  public GeomMetadata(String owner, String tableName, String columnName) {
    p_owner = owner;
    p_tableName = tableName;
    p_columnName = columnName;
  }

  /**
   * @param withOwner prefix the table name with its owner, when there is one
   */
  public String getTableName(boolean withOwner) {
    if (withOwner && p_owner != null)
      return p_owner + "." + p_tableName;
    return p_tableName;
  }

  public String getColumnName() {
    return p_columnName;
  }
}
