/*
 * Checks LODNetworkManager against the two-level LODM network built once in createNetwork and
 * shared through the static connection c. The tests cover metadata caching by global name, reading
 * partitions from tables and from BLOBs, cached IO and caching policies, connected components in
 * memory, per level and within one partition, configuration lookup, and creating stored classes.
 * loadConfig replaces the shared configuration held by getConfigManager, so tests that load a
 * configuration affect those that read one later.
 */
package oracle.spatial.network.lod;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
import java.util.stream.Collectors;

import javax.sql.DataSource;
import javax.xml.parsers.DocumentBuilderFactory;

import oracle.spatial.network.NetworkMetadata;
import oracle.spatial.network.ds.DbDataSource;
import oracle.spatial.network.lod.config.CachingPolicy;
import oracle.spatial.network.lod.config.ConfigManager;
import oracle.spatial.network.lod.config.LODConfigException;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

class LODNetworkManagerTest
{
  static Connection c;

  @BeforeAll
  static void createNetwork() throws Exception
  {
    // Runs once before all tests, because LODTestData creates tables under a fixed name.
    c = LODTestData.create("LODM");
  }

  static void loadConfig(String xml) throws Exception
  {
    LODNetworkManager.getConfigManager().loadConfig(new ByteArrayInputStream(xml.getBytes()));
  }

  // D1, D2
  @Test
  void metadataIsReadOnceThroughADataSourceOrConnectionAndServedByGlobalName() throws Exception
  {
    // This DataSource reads the same tables that createNetwork committed.
    DataSource ds = LODNetworkManager.getOracleDataSource(LODTestData.URL, "scott", "tiger");
    NetworkMetadata meta =
      LODNetworkManager.getNetworkMetadata(new DbDataSource(ds), "LODM", "LODM_G");
    assertEquals("LODM_PART$", meta.getPartitionTableName(false));
    // Metadata requested under the same global name is the cached instance, even when it is
    // requested through a connection.
    assertSame(meta, LODNetworkManager.getNetworkMetadata(c, "LODM", "LODM_G"));
    // With no global name, a new metadata object is returned.
    assertNotSame(meta, LODNetworkManager.getNetworkMetadata(c, "LODM", null));
    // Connections from getConnection have auto-commit off, which is why LODTestData commits its
    // rows.
    assertFalse(LODNetworkManager.getConnection(LODTestData.URL, "scott", "tiger").getAutoCommit());
    assertThrows(LODNetworkException.class, () -> LODNetworkManager.readMetadata(c, "NO_SUCH"));
  }

  // D3
  @Test
  void partitionReadFromTheTablesEqualsTheOneReadFromItsBlob() throws Exception
  {
    NetworkIO io = LODNetworkManager.getNetworkIO(c, "LODM", null, null);
    // Writes the BLOB for partition 1 at link level 1 from the tables.
    io.generatePartitionBlob(1, 1, true, false);
    // This IO reads partitions from their BLOBs, so partition 2 fails below until its BLOB is
    // written.
    NetworkIO blobIO = LODNetworkManager.getNetworkIO(c, "LODM", null, null, true, null, null);
    LogicalBasicNetwork fromTables = io.readLogicalPartition(1, 1, false);
    PartitionBlobTranslator t = new PartitionBlobTranslator();
    // At level 1, partition 1 holds nodes 1, 2 and 3, and links 1, 2 and 3 start in it.
    assertEquals(3, fromTables.getLinks().size());
    // The two reads match byte for byte once each is translated back to a BLOB.
    assertArrayEquals(t.toBlob(fromTables), t.toBlob(blobIO.readLogicalPartition(1, 1, false)));
    // level 2: only the links of level 2 or above that start in the partition
    assertEquals("[2, 3]", Arrays.toString(
      io.readLogicalPartition(1, 2, false).getLinks().stream().map(l -> l.getId()).toArray()));
    assertThrows(LODNetworkException.class, () -> blobIO.readLogicalPartition(2, 1, false));
    // a BLOB is made from the tables, also by an IO that reads BLOBs
    blobIO.generatePartitionBlob(2, 1, true, false);
    assertArrayEquals(t.toBlob(io.readLogicalPartition(2, 1, false)),
                      t.toBlob(blobIO.readLogicalPartition(2, 1, false)));
    // A null connection or a null network name is rejected with LODNetworkException.
    assertThrows(LODNetworkException.class,
      () -> LODNetworkManager.getNetworkIO((Connection)null, "LODM", null, null));
    assertThrows(LODNetworkException.class,
      () -> LODNetworkManager.getNetworkIO(c, null, null, null));
  }

  // D4
  @Test
  void cachedNetworkIOServesARepeatedReadFromItsCache() throws Exception
  {
    // The LODM_C configuration caches up to 5 partitions from link level 2 upwards.
    loadConfig("<lodConfigs><config network='LODM_C'><networkIO>"
               + "<cachingPolicy linkLevel='2' maxPartitions='5'/></networkIO></config></lodConfigs>");
    CachedNetworkIO io = LODNetworkManager.getCachedNetworkIO(c, "LODM", "LODM_C", null);
    LogicalBasicNetwork p = io.readLogicalPartition(1, 1, true);
    // Reads with the third argument true return the cached object, and false returns a fresh read.
    assertSame(p, io.readLogicalPartition(1, 1, true));
    assertNotSame(p, io.readLogicalPartition(1, 1, false));
    // The WM variant with the same names shares that cache.
    assertSame(p, LODNetworkManager.getCachedNetworkIOWM(c, "LODM", "LODM_C", null)
                    .readLogicalPartition(1, 1, true));
    // no configuration for the network: the default policy still caches
    CachedNetworkIO plain = LODNetworkManager.getCachedNetworkIO(c, "LODM", "LODM_D", null);
    assertSame(plain.readLogicalPartition(2, 1, true), plain.readLogicalPartition(2, 1, true));

    // each level takes the nearest policy at or below it, else the nearest above; 100 by default
    NodeList nl = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(
      new ByteArrayInputStream(("<p><cachingPolicy linkLevel='2' maxPartitions='5'/>"
        + "<cachingPolicy linkLevel='3'/></p>").getBytes()))
      .getElementsByTagName("cachingPolicy");
    // Four levels with policies at 2 and 3: level 1 takes level 2's 5 from above, level 2 keeps 5,
    // and levels 3 and 4 take level 3's policy, which has no maxPartitions, so 100.
    CachingPolicy[] cps = LODNetworkManager.parseCachingPolicies(
      new Element[] {(Element)nl.item(0), (Element)nl.item(1)}, 4);
    assertEquals("[5, 5, 100, 100]",
      Arrays.toString(Arrays.stream(cps).mapToInt(cp -> cp.getMaxPartitions()).toArray()));
    // No policy elements gives null, not an empty array.
    assertNull(LODNetworkManager.parseCachingPolicies(null, 2));
  }

  // D5
  @Test
  void componentsOfAnInMemoryNetwork() throws Exception
  {
    LogicalBasicNetwork n = new LogicalBasicNetwork();
    for (long id = 1; id <= 5; id++)
      n.addNode(new LogicalNetNode(id));
    n.addLink(new LogicalNetLink(1, 4, 2, 1));
    n.addLink(new LogicalNetLink(2, 5, 3, 1));
    // The in-memory network acts as the only partition, with links 4 to 2 and 5 to 3.
    NetworkIO io = LODNetworkManager.getNetworkIOForInMemoryNetwork(new LogicalBasicNetwork[] {n});
    OrderedLongSet[] components = LODNetworkManager.getNetworkAnalyst(io).findConnectedComponents(1);
    // The components come back sorted, with node 1 alone.
    assertEquals("[[1], [2, 4], [3, 5]]", Arrays.toString(components));
    // An IO for an in-memory network cannot save components.
    assertThrows(LODNetworkException.class, () -> io.saveConnectedComponents(components, 1));
    NetworkMetadata meta = LODNetworkManager.getNetworkMetadata(c, "LODM", null);
    io.setNetworkMetadata(meta);
    assertSame(meta, io.getNetworkMetadata());
  }

  // D6
  @Test
  void componentsAtALinkLevelAndInsideOnePartition() throws Exception
  {
    NetworkAnalyst na = LODNetworkManager.getNetworkAnalyst(
      LODNetworkManager.getNetworkIO(c, "LODM", null, null));
    // At level 1, links 1 to 3 join nodes 1 to 4 and link 4 joins 5 and 6. At level 2, only links
    // 2 and 3 remain, over nodes 2, 3 and 4.
    assertEquals("[[1, 2, 3, 4], [5, 6]]", Arrays.toString(na.findConnectedComponents(1)));
    assertEquals("[[2, 3, 4]]", Arrays.toString(na.findConnectedComponents(2)));
    // in partition 2 node 4 is alone: link 3-4 starts in partition 1
    List<AnalysisUtility.NodeComponent> ncs = new ArrayList<AnalysisUtility.NodeComponent>();
    // Component ids continue after 10: node 4 gets 11, nodes 5 and 6 share 12, and the last id
    // used, 12, is returned.
    assertEquals(12, na.findConnectedComponentsInPartition(2, 1, 10, ncs));
    assertEquals("4:11 5:12 6:12", ncs.stream().map(nc -> nc.nodeId + ":" + nc.componentId)
                                      .collect(Collectors.joining(" ")));
  }

  // D7
  @Test
  void configOfANamedNetworkElseTheDefault() throws Exception
  {
    // A config with no network attribute is the default. NET_A has its own, with one policy.
    loadConfig("<lodConfigs><config><networkIO/></config><config network='NET_A'><networkIO>"
               + "<cachingPolicy linkLevel='1' maxPartitions='3'/></networkIO></config></lodConfigs>");
    ConfigManager cm = LODNetworkManager.getConfigManager();
    assertEquals(1, cm.getConfig("NET_A").getNetworkIOConfig().getCachingPolicies().length);
    // A network with no config gets the default, which has no policies.
    assertEquals(0, cm.getConfig("UNKNOWN").getNetworkIOConfig().getCachingPolicies().length);
    // An unclosed root element fails to parse and raises LODConfigException.
    assertThrows(LODConfigException.class, () -> loadConfig("<lodConfigs>"));
  }

  // D10
  @Test
  void storedConstraintAndJavaObjectAreInstantiated() throws Exception
  {
    try (Statement st = c.createStatement())
    {
      // CONSTRAINT is quoted because it is a reserved word in Oracle SQL.
      st.execute("INSERT INTO USER_SDO_NETWORK_CONSTRAINTS (\"CONSTRAINT\", CLASS_NAME)"
                 + " VALUES ('LODM_CON', 'java.util.ArrayList')");
      st.execute("INSERT INTO USER_SDO_NETWORK_JAVA_OBJECTS (NAME, CLASS_NAME)"
                 + " VALUES ('LODM_OBJ', 'java.util.TreeSet')");
    }
    // readNetworkConstraint creates whatever class is stored, even one such as ArrayList that is
    // not a constraint.
    assertInstanceOf(ArrayList.class, LODNetworkManager.readNetworkConstraint(c, "LODM_CON"));
    assertInstanceOf(TreeSet.class, LODNetworkManager.readJavaObject(c, "LODM_OBJ"));
  }
}
