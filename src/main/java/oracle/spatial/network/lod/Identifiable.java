package oracle.spatial.network.lod;

/**
 * An object with a unique long identifier.
 */
public interface Identifiable
{
	public long getId();
}
