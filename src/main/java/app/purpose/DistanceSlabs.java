/*
 * Holds a distance scale's settings and an ordered list of from-to slabs, assembled through the
 * nested Builder. The Builder takes interval, minimum and maximum up front, sets threshold and
 * limit together, and appends slabs in call order. build hands the builder's own slab list to the
 * new object, so slabs added through the same builder afterwards also show up in the built object.
 */
package app.purpose;

import java.util.ArrayList;

public class DistanceSlabs {
  private final int maximum;
  private final int interval;
  private final int minimum;
  private final int threshold;
  private final int limit;
  private final ArrayList<PageFeature> slabs;

  private DistanceSlabs(int maximum, int interval, int minimum, int threshold, int limit, ArrayList<PageFeature> slabs) {
    this.maximum = maximum;
    this.interval = interval;
    this.minimum = minimum;
    this.threshold = threshold;
    this.limit = limit;
    this.slabs = slabs;
  }

  /**
   * Returns the stored list itself, so changes made through it change this object's slabs.
   */
  public ArrayList<PageFeature> getSlabs() {
    return slabs;
  }

  public int getLimit() {
    return limit;
  }

  public int getThreshold() {
    return threshold;
  }

  public int getMaximum() {
    return maximum;
  }

  public int getMinimum() {
    return minimum;
  }

  public int getInterval() {
    return interval;
  }

  public static class Builder {
    private int interval;
    private int minimum;
    private final int maximum;
    private int threshold;
    private int limit;
    private ArrayList<PageFeature> slabs = new ArrayList<>();

    public Builder(int interval, int minimum, int maximum) {
      this.interval = interval;
      this.minimum = minimum;
      this.maximum = maximum;
    }

    /**
     * If this is never called, threshold and limit stay 0 in the built object.
     */
    public DistanceSlabs.Builder setThresholdAndLimit(int threshold, int limit) {
      this.threshold = threshold;
      this.limit = limit;
      return this;
    }

    /**
     * No check is made that from is at most to, or that slabs are ordered or non-overlapping; they
     * are kept exactly in call order.
     */
    public DistanceSlabs.Builder addSlab(int from, int to) {
      slabs.add(new PageFeature(from, to));
      return this;
    }

    public DistanceSlabs build() {
      return new DistanceSlabs(maximum, interval, minimum, threshold, limit, slabs);
    }
  }

  /**
   * One slab range, holding the from and to bounds exactly as given.
   */
  public static class PageFeature {
    private final int from;
    private final int to;

    public PageFeature(int from, int to) {
      this.from = from;
      this.to = to;
    }

    public int getFrom() {
      return from;
    }

    public int getTo() {
      return to;
    }
  }

}
