/*
 * Keeps the state of one analysis step: the constructor fills it, and the AnalysisInfo getters
 * read it back. After construction only the duration and the two path vectors can change. The path
 * vectors can be set but are never returned by any method here.
 */
package oracle.spatial.network;

import java.util.Vector;

/**
 * <code>AnalysisInfoImpl</code> is the state of an analysis at one step.
 */
public class AnalysisInfoImpl implements AnalysisInfo {

  private Node p_startNode;
  private Node p_currentNode;
  private Node p_nextNode;
  private Link p_currentLink;
  private Link p_nextLink;
  private int p_currentDepth;
  private double p_currentCost;
  /**
   * This is not a constructor parameter, so it stays 0.0 until setCurrentDuration is called.
   */
  private double p_currentDuration = 0.0;
  /**
   * This field and the node path below keep the caller's Vector object itself, so later changes
   * the caller makes to it show here too.
   */
  private Vector p_pathLinkVec;
  private Vector p_pathNodeVec;

  public AnalysisInfoImpl(Node startNode, Node currentNode, Node nextNode, Link currentLink,
                          Link nextLink, int currentDepth, double currentCost,
                          Vector pathLinkVec, Vector pathNodeVec) {
    p_startNode = startNode;
    p_currentNode = currentNode;
    p_nextNode = nextNode;
    p_currentLink = currentLink;
    p_nextLink = nextLink;
    p_currentDepth = currentDepth;
    p_currentCost = currentCost;
    // Both path vectors are assigned by reference, the same way their setters below assign them.
    p_pathLinkVec = pathLinkVec;
    p_pathNodeVec = pathNodeVec;
  }

  public Node getStartNode() {
    return p_startNode;
  }

  public Node getCurrentNode() {
    return p_currentNode;
  }

  public Node getNextNode() {
    return p_nextNode;
  }

  public Link getCurrentLink() {
    return p_currentLink;
  }

  public Link getNextLink() {
    return p_nextLink;
  }

  public int getCurrentDepth() {
    return p_currentDepth;
  }

  public double getCurrentCost() {
    return p_currentCost;
  }

  public double getCurrentDuration() {
    return p_currentDuration;
  }

  public void setCurrentDuration(double duration) {
    p_currentDuration = duration;
  }

  public void setPathLinkVec(Vector pathLinkVec) {
    p_pathLinkVec = pathLinkVec;
  }

  public void setPathNodeVec(Vector pathNodeVec) {
    p_pathNodeVec = pathNodeVec;
  }
}
