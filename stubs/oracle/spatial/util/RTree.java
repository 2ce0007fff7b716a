/*
 * Stand-in for the spatial utility library's RTree: a list of (box, object) entries searched by
 * a scan. A box is {{minX, maxX}, {minY, maxY}}.
 */
package oracle.spatial.util;

import java.util.ArrayList;

public class RTree
{
  private final ArrayList<double[][]> boxes = new ArrayList<>();
  private final ArrayList<Object> objects = new ArrayList<>();

  // dimensions, fan-out and the third setting only shape a real tree; a list scan needs none
  public RTree(int dimensions, int fanout, int minFill)
  {
  }

  public void addEntry(double[][] mbr, Object obj)
  {
    boxes.add(mbr);
    objects.add(obj);
  }

  // removes the entry of obj; a list scan needs no box to find it
  public void removeEntry(double[][] mbr, Object obj)
  {
    for (int i = 0; i < objects.size(); i++)
      if (objects.get(i) == obj)
      {
        boxes.remove(i);
        objects.remove(i);
        return;
      }
  }

  public void packTree(double[][][] mbrs, Object[] objs)
  {
    for (int i = 0; i < mbrs.length; i++)
      addEntry(mbrs[i], objs[i]);
  }

  // appends every object whose box intersects the query box
  public void search(double[][] query, ArrayList out)
  {
    for (int i = 0; i < boxes.size(); i++)
    {
      double[][] b = boxes.get(i);
      boolean hit = true;
      for (int d = 0; d < query.length && hit; d++)
        hit = b[d][0] <= query[d][1] && query[d][0] <= b[d][1];
      if (hit)
        out.add(objects.get(i));
    }
  }

  public int getEntryCount()
  {
    return objects.size();
  }

  // the box covering all entries, null when empty
  public double[][] getMBH()
  {
    if (boxes.isEmpty())
      return null;
    double[][] h = {{Double.POSITIVE_INFINITY, Double.NEGATIVE_INFINITY},
                    {Double.POSITIVE_INFINITY, Double.NEGATIVE_INFINITY}};
    for (double[][] b : boxes)
      for (int d = 0; d < 2; d++)
      {
        h[d][0] = Math.min(h[d][0], b[d][0]);
        h[d][1] = Math.max(h[d][1], b[d][1]);
      }
    return h;
  }
}
