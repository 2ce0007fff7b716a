/*
 * Static helpers that manage the five work tables holding network buffer results for a base table,
 * plus general helpers for tables and indexes over a JDBC connection. The five table names all
 * come from one base name, a fixed-length prefix plus a suffix, so every buffer operation
 * recomputes them with the same getters and acts on the whole set together. Most buffer operations
 * first check that the radius table exists and return quietly if not, treating that one table as
 * the marker for the set. Each helper opens its own statement and result set and closes them in a
 * finally block, so nothing is left open. Oracle data dictionary views (USER_OBJECTS, ALL_OBJECTS,
 * USER_IND_COLUMNS, USER_CONS_COLUMNS) supply the existence, index and constraint lookups.
 */
package oracle.spatial.network.util;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.StringTokenizer;

import oracle.spatial.util.Logger;
import oracle.spatial.util.Util;

public class DbUtility {
    /**
     * Shared by every static method here; the three-argument debug calls pass a fixed
     * "NetworkIOImpl" label rather than this class's name.
     */
    private static Logger logger = Logger.getLogger( DbUtility.class.getName() );
    /*==== BUFFER TABLE UTILITY METHODS ====*/
    
    public static String getNetworkBufferRadiusTableName( 
        String baseTableName )
    {
        // The base name is cut before the suffix is added, to its first 21 characters for a
        // five-character suffix ("_NBR$") and to its first 20 for a six-character one ("_NBCN$"),
        // so a buffer table name is at most 26 characters, and an index name built by adding a
        // four-character suffix such as "_BID" is at most 30. Two base names that agree in their
        // first 20 characters may map to the same tables. Example: "ROADS" gives "ROADS_NBR$".
        // The four getters below follow the same rule.
        baseTableName = trimTail(baseTableName, 21);
        return baseTableName + "_NBR$";
    }
    
    
    public static String getNetworkBufferCenterNodeTableName( 
        String baseTableName )
    {
        baseTableName = trimTail(baseTableName, 20);
        return baseTableName + "_NBCN$";
    }
    
    
    public static String getNetworkBufferCenterLinkTableName( 
        String baseTableName )
    {
        baseTableName = trimTail(baseTableName, 20);
        return baseTableName + "_NBCL$";
    }
    
    
    public static String getNetworkBufferNodeTableName( 
        String baseTableName )
    {
        baseTableName = trimTail(baseTableName, 21);
        return baseTableName + "_NBN$";
    }
    
    
    public static String getNetworkBufferLinkTableName( 
        String baseTableName )
    {
        baseTableName = trimTail(baseTableName, 21);
        return baseTableName + "_NBL$";
    }
    
    
    /**
     * Radius table: one row per buffer, keyed by BUFFER_ID, with the radius and a one-character
     * direction. The name is quoted by Util, and the DDL has no bind parameters. An SQLException,
     * such as one for an existing table, reaches the caller after the statement is closed.
     */
    public static void createNetworkBufferRadiusTable( 
        String radiusTableName, Connection conn ) throws SQLException
    {
        CallableStatement stmt = null;
        try {
            String sqlStr = 
                "create table " + 
                Util.enquoteTableName( conn, radiusTableName ) + 
                " ( BUFFER_ID NUMBER, RADIUS NUMBER, DIRECTION VARCHAR2(1) )";
            logger.debug( "SQL String 1: " + sqlStr, "NetworkIOImpl", "createNetworkBufferRadiusTable" );
            stmt = conn.prepareCall( sqlStr );
            stmt.execute();
        } finally {
            closeStatement( stmt );
        }
    }

    
    public static void createNetworkBufferCentralNodeTable( 
        String cnodeTableName, Connection conn ) throws SQLException
    {
        CallableStatement stmt = null;
        try {
            String sqlStr = 
                "create table " + 
                Util.enquoteTableName( conn, cnodeTableName ) + 
                " ( BUFFER_ID NUMBER, NODE_ID NUMBER )";
            logger.debug( "SQL String 1: " + sqlStr, "NetworkIOImpl", "createNetworkBufferCentralNodeTable" );
            stmt = conn.prepareCall( sqlStr );
            stmt.execute();
        } finally {
            closeStatement( stmt );
        }
    }

    
    /**
     * Center link table: each row ties a buffer to a link and a PERCENTAGE along it.
     */
    public static void createNetworkBufferCentralLinkTable( 
        String clinkTableName, Connection conn ) throws SQLException
    {
        CallableStatement stmt = null;
        try {
            String sqlStr = 
                "create table " + 
                Util.enquoteTableName( conn, clinkTableName ) + 
                " ( BUFFER_ID NUMBER, LINK_ID NUMBER, PERCENTAGE NUMBER )"; 
                
            logger.debug( "SQL String 1: " + sqlStr, "NetworkIOImpl", "createNetworkBufferCentralLinkTable" );
            stmt = conn.prepareCall( sqlStr );
            stmt.execute();
        } finally {
            closeStatement( stmt );
        }
    }

    
    /**
     * Node table: the cost for each node reached by a buffer. It is created NOLOGGING, unlike the
     * radius and center tables.
     */
    public static void createNetworkBufferNodeTable( 
        String nodeTableName, Connection conn ) throws SQLException
    {
        CallableStatement stmt = null;
        try {
            String sqlStr = 
                "create table " + 
                Util.enquoteTableName( conn, nodeTableName ) + 
                " ( BUFFER_ID NUMBER, NODE_ID NUMBER, COST NUMBER ) NOLOGGING";
            logger.debug( "SQL String 1: " + sqlStr, "NetworkIOImpl", "createNetworkBufferNodeTable" );
            stmt = conn.prepareCall( sqlStr );
            stmt.execute();
        } finally {
            closeStatement( stmt );
        }
    }
        
    
    /**
     * Link table: each row records a reached link, the link it was reached from (PREV_LINK_ID),
     * and the start and end percentage and cost along it. It is also NOLOGGING.
     */
    public static void createNetworkBufferLinkTable( 
        String linkTableName, Connection conn ) throws SQLException
    {
        CallableStatement stmt = null;
        try {
            String sqlStr = 
                "create table " + 
                Util.enquoteTableName( conn, linkTableName ) + 
                " ( BUFFER_ID NUMBER, LINK_ID NUMBER, PREV_LINK_ID NUMBER,  START_PERCENTAGE NUMBER, END_PERCENTAGE NUMBER,  START_COST NUMBER, END_COST NUMBER ) NOLOGGING";
            logger.debug( "SQL String 1: " + sqlStr, "NetworkIOImpl", "createNetworkBufferLinkTable" );
            stmt = conn.prepareCall( sqlStr );
            stmt.execute();
        } finally {
            closeStatement( stmt );
        }
    }
    
    
    /**
     * Removes one buffer's rows from all five tables. No table is dropped, and rows of other
     * buffers are kept.
     */
    public static void deleteNetworkBuffer( 
        long bufferId, String baseTableName, Connection conn ) throws SQLException
    {
        String bufferRadiusName = getNetworkBufferRadiusTableName( baseTableName );
        String bufferCNodeName = getNetworkBufferCenterNodeTableName( baseTableName );
        String bufferCLinkName = getNetworkBufferCenterLinkTableName( baseTableName );
        String bufferNodeName = getNetworkBufferNodeTableName( baseTableName );
        String bufferLinkName = getNetworkBufferLinkTableName( baseTableName );
                    
        // Only the radius table is checked. If it exists, the other four are expected to exist
        // too, and a missing one makes deleteBuffer throw an SQLException partway through, after
        // earlier tables have already been cleared.
        if( !tableExists( bufferRadiusName, conn ) ) return;
        
        // Rows are removed from the node and link tables first and from the radius table last.
        deleteBuffer( bufferId, bufferNodeName, conn );
        deleteBuffer( bufferId, bufferLinkName, conn );
        deleteBuffer( bufferId, bufferCNodeName, conn );
        deleteBuffer( bufferId, bufferCLinkName, conn );
        deleteBuffer( bufferId, bufferRadiusName, conn );  
    }
    
    
    /**
     * Deletes every row whose BUFFER_ID matches, using a bound parameter. Zero matching rows is
     * not an error.
     */
    private static void deleteBuffer( 
        long bufferId, String tableName, Connection conn ) throws SQLException
    {
        PreparedStatement stmt = null;
        try {
            stmt = conn.prepareStatement( 
                "delete from " +
                Util.enquoteTableName( conn, tableName ) +
                " where BUFFER_ID = ?" );
            stmt.setLong( 1, bufferId );
        
            stmt.execute();
        } finally {
            closeStatement( stmt );
        }
    }
    
    
    /**
     * Reports true as soon as any of the five tables has at least one indexed column listed in
     * USER_IND_COLUMNS. The table is not checked for existence first, because a missing table
     * simply yields no rows and so counts as having no indexes.
     */
    public static boolean networkBufferIndexesExist( 
        String baseTableName, Connection conn ) throws SQLException
    {
        String bufferRadiusName = getNetworkBufferRadiusTableName( baseTableName );
        String bufferCNodeName = getNetworkBufferCenterNodeTableName( baseTableName );
        String bufferCLinkName = getNetworkBufferCenterLinkTableName( baseTableName );
        String bufferNodeName = getNetworkBufferNodeTableName( baseTableName );
        String bufferLinkName = getNetworkBufferLinkTableName( baseTableName );
        
        // getIndexNames always returns an array, possibly empty, so the length test is what
        // decides each step.
        String[] indexNames = getIndexNames( bufferRadiusName, conn );
        if(  indexNames != null && indexNames.length > 0 ) return true;
        indexNames = getIndexNames( bufferCNodeName, conn );
        if(  indexNames != null && indexNames.length > 0 ) return true;
        indexNames = getIndexNames( bufferCLinkName, conn );
        if(  indexNames != null && indexNames.length > 0 ) return true;
        indexNames = getIndexNames( bufferNodeName, conn );
        if(  indexNames != null && indexNames.length > 0 ) return true;
        indexNames = getIndexNames( bufferLinkName, conn );
        if(  indexNames != null && indexNames.length > 0 ) return true;
        
        return false;
    }
    
    
    /**
     * Creates the lookup indexes on the buffer tables, one column per index, skipping any column
     * that already has some index on it. This makes the method safe to call again after a partial
     * run. Index names are the table name plus a short suffix, for example "ROADS_NBL$" gives
     * "ROADS_NBL$_BID", "_LID" and "_PID".
     */
    public static void createNetworkBufferIndexes( 
        String baseTableName, Connection conn ) throws SQLException
    {
        String bufferRadiusName = getNetworkBufferRadiusTableName( baseTableName );
        String bufferCNodeName = getNetworkBufferCenterNodeTableName( baseTableName );
        String bufferCLinkName = getNetworkBufferCenterLinkTableName( baseTableName );
        String bufferNodeName = getNetworkBufferNodeTableName( baseTableName );
        String bufferLinkName = getNetworkBufferLinkTableName( baseTableName );
        
        // With no radius table there is nothing to index, so the call is a no-op.
        if( !tableExists( bufferRadiusName, conn ) ) return;
        
        // indexExists matches table and column names exactly as stored in the dictionary, which
        // for unquoted names is upper case. The generated names here end in upper-case suffixes,
        // so the base name must be upper case too for an existing index to be found.
        if( !indexExists( bufferRadiusName, "BUFFER_ID", conn ) ) 
            createTableIndex( bufferRadiusName, "BUFFER_ID", bufferRadiusName+"_BID", 
                              null, null, conn );
        if( !indexExists( bufferCNodeName, "BUFFER_ID", conn ) ) 
            createTableIndex( bufferCNodeName, "BUFFER_ID", bufferCNodeName+"_BID", 
                              null, null, conn );
        if( !indexExists( bufferCLinkName, "BUFFER_ID", conn ) ) 
            createTableIndex( bufferCLinkName, "BUFFER_ID", bufferCLinkName+"_BID", 
                              null, null, conn );
        if( !indexExists( bufferNodeName, "BUFFER_ID", conn ) ) 
            createTableIndex( bufferNodeName, "BUFFER_ID", bufferNodeName+"_BID", 
                              null, null, conn );
        // The node table also gets an index on NODE_ID, and the link table on LINK_ID and
        // PREV_LINK_ID, besides BUFFER_ID.
        if( !indexExists( bufferNodeName, "NODE_ID", conn ) ) 
            createTableIndex( bufferNodeName, "NODE_ID", bufferNodeName+"_NID", 
                              null, null, conn );
        if( !indexExists( bufferLinkName, "BUFFER_ID", conn ) ) 
            createTableIndex( bufferLinkName, "BUFFER_ID", bufferLinkName+"_BID", 
                              null, null, conn );
        if( !indexExists( bufferLinkName, "LINK_ID", conn ) ) 
            createTableIndex( bufferLinkName, "LINK_ID", bufferLinkName+"_LID", 
                              null, null, conn );
        if( !indexExists( bufferLinkName, "PREV_LINK_ID", conn ) ) 
            createTableIndex( bufferLinkName, "PREV_LINK_ID", bufferLinkName+"_PID", 
                              null, null, conn );   
    }
    
    /**
     * Drops all five buffer tables, radius table first, if the radius table exists. An error on
     * any later drop leaves the remaining tables in place.
     */
    public static void dropNetworkBufferTables( 
        String baseTableName, Connection conn ) throws SQLException
    {
        String bufferRadiusName = getNetworkBufferRadiusTableName( baseTableName );
        String bufferCNodeName = getNetworkBufferCenterNodeTableName( baseTableName );
        String bufferCLinkName = getNetworkBufferCenterLinkTableName( baseTableName );
        String bufferNodeName = getNetworkBufferNodeTableName( baseTableName );
        String bufferLinkName = getNetworkBufferLinkTableName( baseTableName );
        
        if( !tableExists( bufferRadiusName, conn ) ) return;
        
        dropTable( bufferRadiusName, conn );
        dropTable( bufferCNodeName, conn );
        dropTable( bufferCLinkName, conn );
        dropTable( bufferNodeName, conn );
        dropTable( bufferLinkName, conn );
    }   
    


    /**
     * Same early-return scan as networkBufferIndexesExist, but over constraint names.
     */
    public static boolean networkBufferConstraintsExist( 
        String baseTableName, Connection conn ) throws SQLException
    {
        String bufferRadiusName = getNetworkBufferRadiusTableName( baseTableName );
        String bufferCNodeName = getNetworkBufferCenterNodeTableName( baseTableName );
        String bufferCLinkName = getNetworkBufferCenterLinkTableName( baseTableName );
        String bufferNodeName = getNetworkBufferNodeTableName( baseTableName );
        String bufferLinkName = getNetworkBufferLinkTableName( baseTableName );
        
        String[] constraintNames = getConstraintNames( bufferRadiusName, conn );
        if(  constraintNames != null && constraintNames.length > 0 ) return true;
        constraintNames = getConstraintNames( bufferCNodeName, conn );
        if(  constraintNames != null && constraintNames.length > 0 ) return true;
        constraintNames = getConstraintNames( bufferCLinkName, conn );
        if(  constraintNames != null && constraintNames.length > 0 ) return true;
        constraintNames = getConstraintNames( bufferNodeName, conn );
        if(  constraintNames != null && constraintNames.length > 0 ) return true;
        constraintNames = getConstraintNames( bufferLinkName, conn );
        if(  constraintNames != null && constraintNames.length > 0 ) return true;
        
        return false;
    }
    
    
    /**
     * Drops every constraint that has a column listed in USER_CONS_COLUMNS on each of the five
     * tables. The radius-table check guards the whole set, as in the other bulk operations.
     */
    public static void dropNetworkBufferConstraints( 
        String baseTableName, Connection conn ) throws SQLException
    {
        String bufferRadiusName = getNetworkBufferRadiusTableName( baseTableName );
        String bufferCNodeName = getNetworkBufferCenterNodeTableName( baseTableName );
        String bufferCLinkName = getNetworkBufferCenterLinkTableName( baseTableName );
        String bufferNodeName = getNetworkBufferNodeTableName( baseTableName );
        String bufferLinkName = getNetworkBufferLinkTableName( baseTableName );
        
        if( !tableExists( bufferRadiusName, conn ) ) return;
        
        // getConstraintNames returns an empty array, never null, so the loops run zero times on a
        // table without constraints.
        String[] constraintNames = getConstraintNames( bufferRadiusName, conn );
        for( int i = 0; i < constraintNames.length; i++ )
            dropTableConstraint( bufferRadiusName, constraintNames[i], conn );
        constraintNames = getConstraintNames( bufferCNodeName, conn );
        for( int i = 0; i < constraintNames.length; i++ )
            dropTableConstraint( bufferCNodeName, constraintNames[i], conn );
        constraintNames = getConstraintNames( bufferCLinkName, conn );
        for( int i = 0; i < constraintNames.length; i++ )
            dropTableConstraint( bufferCLinkName, constraintNames[i], conn );
        constraintNames = getConstraintNames( bufferNodeName, conn );
        for( int i = 0; i < constraintNames.length; i++ )
            dropTableConstraint( bufferNodeName, constraintNames[i], conn );
        constraintNames = getConstraintNames( bufferLinkName, conn );
        for( int i = 0; i < constraintNames.length; i++ )
            dropTableConstraint( bufferLinkName, constraintNames[i], conn );
    }
    
    
    /**
     * Returns the distinct constraint names on the table, in no defined order. The TABLE_NAME
     * comparison is exact, so the caller must pass the name as the dictionary stores it.
     */
    public static String[] getConstraintNames(
        String tableName, Connection conn ) throws SQLException{
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = conn.prepareStatement(
                "SELECT " +
                 "CONSTRAINT_NAME " +
                 "FROM USER_CONS_COLUMNS " +
                 "WHERE TABLE_NAME = ?" );
            stmt.setString( 1, tableName );
            rs = stmt.executeQuery();
            // USER_CONS_COLUMNS has one row per column per constraint, so a constraint over two
            // columns appears twice; the set keeps each name once, so each is dropped only once.
            HashSet set = new HashSet();
            while( rs.next() ){
                set.add( rs.getString( 1 ) );
            }
         
            return (String[]) set.toArray( new String[0] );
        } finally {
            if( rs != null ) closeResultSet( rs );
            if( stmt != null ) closeStatement( stmt );
        }
    }
    
		
	/**
	 * The constraint name is quoted with the same helper used for index names.
	 */
	public static void dropTableConstraint( 
		String tableName, String constraintName, Connection conn ) throws SQLException{
		Statement stmt = null;
		try {
			String sqlStr = "alter table " + Util.enquoteTableName( conn, tableName )
						  + " drop constraint " + Util.enquoteNameSQLName( conn, constraintName );
			logger.debug( sqlStr );
			stmt = conn.createStatement();
			stmt.execute( sqlStr );
		}
		finally {
			closeStatement( stmt );
		}
	}

    
    /**
     * Drops every index found on the five buffer tables through USER_IND_COLUMNS, after checking
     * the radius table as the marker for the set.
     */
    public static void dropNetworkBufferIndexes( 
        String baseTableName, Connection conn ) throws SQLException
    {
        String bufferRadiusName = getNetworkBufferRadiusTableName( baseTableName );
        String bufferCNodeName = getNetworkBufferCenterNodeTableName( baseTableName );
        String bufferCLinkName = getNetworkBufferCenterLinkTableName( baseTableName );
        String bufferNodeName = getNetworkBufferNodeTableName( baseTableName );
        String bufferLinkName = getNetworkBufferLinkTableName( baseTableName );
        
        if( !tableExists( bufferRadiusName, conn ) ) return;
        
        // getIndexNames lists one entry per indexed column, so these loops act on each row the
        // view returns.
        String[] indexNames = getIndexNames( bufferRadiusName, conn );
        for( int i = 0; i < indexNames.length; i++ )
            dropTableIndex( indexNames[i], conn );
        indexNames = getIndexNames( bufferCNodeName, conn );
        for( int i = 0; i < indexNames.length; i++ )
            dropTableIndex( indexNames[i], conn );
        indexNames = getIndexNames( bufferCLinkName, conn );
        for( int i = 0; i < indexNames.length; i++ )
            dropTableIndex( indexNames[i], conn );
        indexNames = getIndexNames( bufferNodeName, conn );
        for( int i = 0; i < indexNames.length; i++ )
            dropTableIndex( indexNames[i], conn );
        indexNames = getIndexNames( bufferLinkName, conn );        
        for( int i = 0; i < indexNames.length; i++ )
            dropTableIndex( indexNames[i], conn );
    } 
    
    
    /*==== GENERAL UTILITY METHODS ====*/
    
    private static boolean indexExists( 
        String tableName, String columnName, Connection conn ) throws SQLException
    {
        // Counts index-column rows for the exact table and column names. Any index that includes
        // the column, whether single-column or composite, makes the result true.
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = conn.prepareStatement( 
                                         "SELECT " +
                                         "COUNT(*) " +
                                         "FROM USER_IND_COLUMNS " +
                                         "WHERE TABLE_NAME = ? " +
                                         "AND COLUMN_NAME = ?" );
            stmt.setString( 1, tableName );
            stmt.setString( 2, columnName );
            rs = stmt.executeQuery();
            // COUNT(*) always returns one row; rs.next() is still checked before the value is
            // read.
            if( rs.next() && rs.getInt( 1 ) > 0 ) return true;
            return false;
        } finally {
            if( rs != null ) closeResultSet( rs );
            if( stmt != null ) closeStatement( stmt );
        }
    }
    
    
    /**
     * Returns the name of an index on the given column, or null when there is none. With no ORDER
     * BY, if several indexes cover the column, which one is returned depends on the database.
     */
    public static String getIndexName( 
        String tableName, String columnName, Connection conn ) throws SQLException
    {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = conn.prepareStatement(
                        "SELECT " +
                        "INDEX_NAME " +
                        "FROM USER_IND_COLUMNS " +
                        "WHERE TABLE_NAME = ? " +
                        "AND COLUMN_NAME = ?" );
            stmt.setString( 1, tableName );
            stmt.setString( 2, columnName );
            rs = stmt.executeQuery();
            if( rs.next() ){
                return rs.getString( 1 );
            }
            
            return null;
        } finally {
            if( rs != null ) closeResultSet( rs );
            if( stmt != null ) closeStatement( stmt );
        }
    }
    
    
    /**
     * Returns index names in the order the view gives them, each once, although the view has a row
     * for each column of an index. An unknown table gives an empty array, not null.
     */
    public static String[] getIndexNames( 
        String tableName, Connection conn ) throws SQLException{
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = conn.prepareStatement(
                "SELECT " +
                 "INDEX_NAME " +
                 "FROM USER_IND_COLUMNS " +
                 "WHERE TABLE_NAME = ?" );
            stmt.setString( 1, tableName );
            rs = stmt.executeQuery();
            LinkedHashSet list = new LinkedHashSet();
            while( rs.next() ){
                list.add( rs.getString( 1 ) );
            }
         
            return (String[]) list.toArray( new String[0] );
        } finally {
            if( rs != null ) closeResultSet( rs );
            if( stmt != null ) closeStatement( stmt );
        }
    }    
    
    
    /**
     * Builds CREATE INDEX from quoted index, table and column names. indexType and parameters are
     * optional, and null or blank-only values are left out. Example: indexType "X" and parameters
     * "p" append " indextype is X parameters( 'p' )".
     */
    public static void createTableIndex( 
        String tableName, String columnName, String indexName, String indexType, 
        String parameters, Connection conn ) throws SQLException
    {
        PreparedStatement stmt = null;
        try {
            String sqlStr = "create index " + Util.enquoteNameSQLName( conn, indexName )
                          + " on " + Util.enquoteTableName( conn, tableName )
                          + " ( " + Util.enquoteColumnName( conn, columnName ) + " )";
            
            // indexType is appended as given, without quoting.
            if( indexType != null && indexType.trim().length() > 0 )
                sqlStr += " indextype is " + indexType;
            
            // parameters is placed inside single quotes as given, with nothing escaped.
            if( parameters != null && parameters.trim().length() > 0 )
                sqlStr += " parameters( '" + parameters + "' )";
            
            logger.debug( sqlStr );
            stmt = conn.prepareStatement( sqlStr ); 
            stmt.execute();
        }
        finally {
            closeStatement( stmt );
        }
    }
    
    
    /**
     * Drops each index getIndexNames reports for the table. The null check never fires, since that
     * method always returns an array.
     */
    public static void dropAllIndexesOnTable( 
        String tableName, Connection conn ) throws SQLException
    {
        String[] indexNames = getIndexNames( tableName, conn );
		if( indexNames != null ) {
			for( int i = 0; i < indexNames.length; i++ ) {
				dropTableIndex( indexNames[i], conn );
			}
		}
    }
    
    
    /**
     * Only the index name is needed, because Oracle index names are unique within a schema. The
     * name is quoted before it is placed in the DDL.
     */
    public static void dropTableIndex( 
        String indexName, Connection conn ) throws SQLException
    {
        Statement stmt = null;
        try {
            String sqlStr = "drop index " + Util.enquoteNameSQLName( conn, indexName );
            logger.debug( sqlStr );
            stmt = conn.createStatement();
            stmt.execute( sqlStr );
        }
        finally {
            closeStatement( stmt );
        }
    }
    

    /**
     * The table name is quoted by Util before the DDL is built. A failure, such as the table not
     * existing, is passed to the caller after the statement is closed.
     */
    public static void dropTable( 
        String tableName, Connection conn ) throws SQLException
    {
        Statement stmt = null;
        try {
            String t = Util.enquoteTableName( conn, tableName );
			
            String sqlStr = "drop table " + t;
            logger.debug( sqlStr );
            stmt = conn.createStatement();
            stmt.execute( sqlStr );
        }
        finally {
            closeStatement( stmt );
        }
    }
    
    
    /**
     * Checks a column name against the table's own query metadata instead of the dictionary. It
     * therefore works for anything that can be selected from, and throws if the table cannot be
     * queried.
     */
    public static boolean columnExists( 
        String tableName, String columnName, Connection conn ) throws SQLException
    {
        RSMetaStmt mst = null;
        try {
            mst = readTableMetadata( tableName, conn );
            // The metadata is read while its result set and statement are still open, and both are
            // closed in the finally block, result set first.
            return columnExists( mst.rsMeta, columnName );
        } 
        finally {
            if( mst != null ) {
                mst.closeResultSet();
                mst.closeStatement();
            }
        }
    }
    
    
    /**
     * Column indexes in ResultSetMetaData start at 1. Names are compared without regard to case,
     * so "geom" matches a GEOM column.
     */
    private static boolean columnExists( ResultSetMetaData md, 
                                         String columnName ) throws SQLException
    {
        for( int i = 1; i <= md.getColumnCount(); i++ ) {
               if( md.getColumnName( i ).equalsIgnoreCase( columnName ) ) 
                return true;
        }
        return false;
    }
    
    
    /*
        Returns whether or not the table(view) exists in the database.  The table(view)
        can be idenitfied as either TABLE_NAME, in which case it is assumed to exist in the
        user's own schema, or SCHEMA_NAME.TABLE_NAME, in which case the specified schema
        will be checked for the existence of the table(view).
    */
    public static boolean tableExists( String tableName, Connection conn ) 
        throws SQLException
    {
        // A one-part name is looked up in the user's own objects, and a two-part "OWNER.NAME" in
        // ALL_OBJECTS. Both parts are upper-cased first, so "a.roads" is searched as owner A and
        // object ROADS. Both tables and views count as existing.
        boolean result = false;
        // StringTokenizer drops empty tokens, so "A..B" still gives two parts, and any part after
        // the second is ignored.
        String [] sa = splitString( tableName, "." );
        // An empty string, or one made only of dots, gives no parts and so reports false without
        // querying.
        if ( sa.length == 0 )
            return result;
        
        PreparedStatement stmt = null;
        ResultSet rs = null;
        String tn = null;
        String sn = null;

        String sqlStr;
        try {
            if ( sa.length == 1 ) {
                tn = sa[0].toUpperCase();  
                sqlStr = 
                    "SELECT COUNT(*) FROM USER_OBJECTS " +
                    "WHERE OBJECT_NAME = ? " +
                    "AND OBJECT_TYPE IN ('VIEW', 'TABLE')"; 
                
                logger.debug( "Query String: " + sqlStr + " [" + tn + "]" );
                stmt = conn.prepareStatement( sqlStr );
                stmt.setString( 1, tn );
            }
            else {
                // The first part is bound as OWNER and the second as OBJECT_NAME. ALL_OBJECTS
                // lists only objects the current user can see.
                sn = sa[0].toUpperCase();  
                tn = sa[1].toUpperCase();  
				
                sqlStr = 
                    "SELECT COUNT(*) FROM ALL_OBJECTS " +
                    " WHERE OWNER = ?" +
                    " AND OBJECT_NAME = ? " +
                    "AND OBJECT_TYPE IN ('VIEW', 'TABLE')";
                logger.debug( "Query String: " + sqlStr + " [" + sn + "," + tn + "]" );
                stmt = conn.prepareStatement( sqlStr );
                stmt.setString( 1, sn );
                stmt.setString( 2, tn );
            }
            
            // Any count above zero means true. A name that matches both a table and a view still
            // counts as a single yes.
            rs = stmt.executeQuery();
            int count = 0;
            if ( rs.next() ) 
                count = rs.getInt( 1 );
            
            if ( count > 0 )
                result = true;
            
        }
        finally {
            closeResultSet( rs );
            closeStatement( stmt );
        }
        return result;
    }
        
    /*
        Returns an array of Strings split in to parts using the specified 
        delimeter to determine the parts.  null is returned if inStr is null,
        an empty array if inStr is the empty string.
    */
    private static String[] splitString( String inStr, String delim ) {
        
        // Returns null for null input and an empty array for an empty string. Otherwise it returns
        // the non-empty pieces between delimiter characters; each character of delim is a separate
        // delimiter.
        if ( inStr == null )
            return null;
        
        if ( inStr.length() == 0 )
            return new String[0];
        
        ArrayList list = new ArrayList();
        
        StringTokenizer st = new StringTokenizer( inStr, delim );
        while( st.hasMoreTokens() )
          list.add( st.nextToken() );
        
        return (String[])list.toArray( new String[0] );
    }
    
    
    /*
        Trims str to the specified maximum length by keeping the leading part
        of the string and discarding the trailing part.  If the length of str 
        is shorter than the maximum length specified then the return value is
        the same as str.
    */
    protected static String trimTail( String str, int maxLen ) {
        // Example: trimTail("ABCDEFG", 3) gives "ABC". A null string comes back as null, and a
        // string no longer than maxLen comes back unchanged.
        String result = str;
        if ( str != null ) {
            if ( str.length() > maxLen )
                result = str.substring( 0, maxLen );
        }
        
        return result;
    }
    
    
    /*
        Trims str to the specified maximum length by keeping the trailing part 
        of the string and discarding the leading part.  If the length of str 
        is shorter than the maximum length specified then the return value is
        the same as str.
    */
    protected static String trimHead( String str, int maxLen ) {
        // Example: trimHead("ABCDEFG", 3) gives "EFG", the last maxLen characters. Null and short
        // strings are returned as they are.
        String result = str;
        if ( str != null ) {
            if ( str.length() > maxLen )
                result = str.substring( str.length() - maxLen );
        }
        
        return result;
    }
    
    
    /*
        Closes the specifed resultset and ignores exceptions.
    */
    protected static void closeResultSet( ResultSet rs ) {
        // Any exception from close is swallowed, so a cleanup failure never hides the exception
        // that led into a finally block.
        if ( rs != null ) {
            try {
                rs.close();
            } 
            catch ( Exception ex ) {}
        }
    }
    
    
    /*
        Closes the specifed statement and ignores exceptions.
    */
    protected static void closeStatement( Statement stmt ) {
        // Null-safe and silent, like closeResultSet; every statement-using method here calls it
        // from a finally block.
        if ( stmt != null ) {
            try {
                stmt.close();
            } 
            catch ( Exception ex ) { }
        }
    }
    
    
    /*
        Queries the specified table for its metadata by running a query against
        the table itself.

        Note: RSMeta is returned so that the caller can have access to column names, column 
        display sized, column data types, etc.  The caller must close it.
    */
    private static RSMetaStmt readTableMetadata( String tableName, Connection conn ) 
        throws SQLException
    {
        // ROWNUM < 2 limits the query to at most one row, so only the column metadata is really
        // fetched. The condition 1 < 2 is always true and does not filter anything.
        String sqlStr = "SELECT * FROM " + Util.enquoteTableName( conn, tableName ) + " WHERE 1 < 2 AND ROWNUM < 2";
        logger.debug( "Query String: " + sqlStr, "NetworkIOImpl", "readTableMetadata" );
        
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ResultSetMetaData rsMeta = null;
        try {
            stmt = conn.prepareStatement( sqlStr );
            rs = stmt.executeQuery();
            rsMeta = rs.getMetaData();
            // On success the open statement and result set go to the caller inside RSMetaStmt, and
            // the caller must close them.
            return new RSMetaStmt( rsMeta, stmt, rs );
        } 
        catch ( SQLException ex ) {
            // On failure both resources are closed here before the same exception is rethrown, so
            // the caller has nothing to clean up.
            logger.error(ex);
            closeResultSet( rs );
            closeStatement( stmt );
            throw ex;
        }
    } 
    
    
    /*
        For internal use only.  
    */
    private static class RSMetaStmt {
        /**
         * The metadata is kept together with the result set and statement it came from, so the
         * caller can read it and then release both.
         */
        private ResultSetMetaData rsMeta = null;
        private Statement stmt = null;
        private ResultSet rs = null;
        
        RSMetaStmt( ResultSetMetaData rsMeta, Statement stmt, ResultSet rs )
        {
            this.rsMeta = rsMeta;
            this.stmt = stmt;
            this.rs = rs;
        }
        
        private void closeStatement() {
            // Close the statement.
            if ( stmt != null ) {
                try {
                    stmt.close();
                }
                catch( Exception ex ) { }
            }
        }
        
        
        private void closeResultSet() {
            // Close the resultset.
            if ( rs != null ) {
                try { 
                    rs.close(); 
                }
                catch( Exception ex ) { }
            }
        }
        
        
        /**
         * Closes the result set before its statement, the same order columnExists uses when it
         * calls the two close methods itself.
         */
        public void destroy() {
            closeResultSet();
            closeStatement();
        }
    } 
}
