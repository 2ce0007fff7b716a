/*
 * Stand-in for the JDBC driver's connection interface: a java.sql.Connection that can make
 * number arrays to bind. The database stand-in's connections implement it.
 */
package oracle.jdbc;

import java.sql.Array;
import java.sql.Connection;
import java.sql.SQLException;

public interface OracleConnection extends Connection
{
  Array createOracleArray(String typeName, Object elements) throws SQLException;
}
