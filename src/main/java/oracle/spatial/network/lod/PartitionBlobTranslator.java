package oracle.spatial.network.lod;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Writes a partition to the bytes of its BLOB and reads it back. The format: the node count and
 * the node ids, then the link count and per link its id, start and end node ids and cost.
 */
public class PartitionBlobTranslator
{
  public byte[] toBlob(LogicalBasicNetwork network) throws LODNetworkException
  {
    try
    {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(bytes);
      out.writeInt(network.getNodes().size());
      for (LogicalNetNode node : network.getNodes())
        out.writeLong(node.getId());
      out.writeInt(network.getLinks().size());
      for (LogicalNetLink link : network.getLinks())
      {
        out.writeLong(link.getId());
        out.writeLong(link.getStartNodeId());
        out.writeLong(link.getEndNodeId());
        out.writeDouble(link.getCost());
      }
      out.flush();
      return bytes.toByteArray();
    }
    catch (IOException x)
    {
      throw new LODNetworkException(x);
    }
  }

  public LogicalBasicNetwork fromBlob(byte[] blob) throws LODNetworkException
  {
    try
    {
      DataInputStream in = new DataInputStream(new ByteArrayInputStream(blob));
      LogicalBasicNetwork network = new LogicalBasicNetwork();
      for (int i = in.readInt(); i > 0; i--)
        network.addNode(new LogicalNetNode(in.readLong()));
      for (int i = in.readInt(); i > 0; i--)
        network.addLink(new LogicalNetLink(
          in.readLong(), in.readLong(), in.readLong(), in.readDouble()));
      return network;
    }
    catch (IOException x)
    {
      throw new LODNetworkException(x);
    }
  }
}
