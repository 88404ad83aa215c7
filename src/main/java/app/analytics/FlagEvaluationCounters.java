/*
 * Counts flag evaluations by flag key, then by version, then by variation, inside a replaceable
 * EvaluationSummary that also tracks the earliest and latest evaluation time. recordEvaluation
 * adds one hit to the matching Counter and widens the time range. takeSummary hands back the
 * current summary and installs a fresh one, so later evaluations land in the new object.
 * IntObjectMap, a linear-scan array map, holds the version and variation levels.
 */
package app.analytics;

import com.launchdarkly.sdk.LDContext;
import com.launchdarkly.sdk.LDValue;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Collects counts of flag evaluations, grouped by flag key, version and variation.
 */
final class FlagEvaluationCounters {

  /**
   * Replaced by reset, takeSummary and setSummary, so a reference held elsewhere stops receiving
   * counts after any of them runs.
   */
  private EvaluationSummary summary = new EvaluationSummary();
  
  /**
   * Returns the live summary object and swaps in an empty one. This instance no longer writes to
   * the returned object.
   */
  EvaluationSummary takeSummary() {
    EvaluationSummary s = summary;
    reset();
    return s;
  }
  
  void recordEvaluation(
      long value,
      String key,
      int version,
      int variation,
      LDValue result,
      LDValue default1,
      LDContext context
  ) {
    // Counts first, then passes value to updateTime as the evaluation's time.
    summary.record(key, version, variation, result, default1, context);
    summary.updateTime(value);
  }
  
  void reset() {
    summary = new EvaluationSummary();
  }

  boolean isEmpty() {
    return summary.isEmpty();
  }
  
  void setSummary(EvaluationSummary s) {
    summary = s;
  }
  
  // Small map from int keys to values, backed by two parallel arrays.
  static final class IntObjectMap<T> {
    /**
     * Starts with room for four entries and doubles when full. keys[i] and values[i] always belong
     * together, and only indices below size hold data.
     */
    private int[] keys = new int[4];
    private Object[] values = new Object[4];
    private int size;
    
    @SuppressWarnings("unchecked")
    T get(int key) {
      // Linear scan over the first size entries. A null result means either the key is absent or a
      // null was stored.
      for (int i = 0; i < size; i++) {
        if (keys[i] == key) {
          return (T) values[i];
        }
      }
      return null;
    }
    
    IntObjectMap<T> put(int key, T value) {
      // An existing key is overwritten in place, so keys stay unique and size does not grow.
      for (int i = 0; i < size; i++) {
        if (keys[i] == key) {
          values[i] = value;
          return this;
        }
      }
      // Grows by doubling once the arrays are full: after four distinct keys, the fifth put copies
      // both arrays into new ones of length eight.
      if (size == keys.length) {
        int[] nkeys = new int[size * 2];
        System.arraycopy(keys, 0, nkeys, 0, size);
        Object[] nvalues = new Object[size * 2];
        System.arraycopy(values, 0, nvalues, 0, size);
        keys = nkeys;
        values = nvalues;
      }
      keys[size] = key;
      values[size] = value;
      size++;
      return this;
    }
    
    @SuppressWarnings("unchecked")
    @Override
    public boolean equals(Object other) {
      if (!(other instanceof IntObjectMap<?>)) {
        return false;
      }
      // Compares by lookup rather than by position, so maps holding the same pairs in different
      // insertion orders are equal. Equal sizes plus unique keys make the one-way check enough.
      IntObjectMap<T> o = (IntObjectMap<T>) other;
      if (size != o.size) {
        return false;
      }
      for (int i = 0; i < size; i++) {
        if (!Objects.equals(values[i],  o.get(keys[i]))) {
          return false;
        }
      }
      return true;
    }
    
    @Override
    public String toString() {
      StringBuilder ret = new StringBuilder();
      ret.append("{");
      for (int i = 0; i < size; i++) {
        ret.append(keys[i]).append("=").append(values[i] == null ? "null" : values[i].toString());
      }
      ret.append("}");
      return ret.toString();
    }
    
    /**
     * keyAt and valueAt give positional access for loops over 0 to size()-1. Callers must keep
     * indices below size().
     */
    int keyAt(int i) {
      return keys[i];
    }
    
    @SuppressWarnings("unchecked")
    T valueAt(int i) {
      return (T) values[i];
    }

    int size() {
      return size;
    }
  }
  
  /**
   * One reporting window: per-flag summaries plus the earliest and latest times. A startTime of
   * zero means no time has been recorded yet.
   */
  static final class EvaluationSummary {
    long startTime;
    long endTime;
    final Map<String, FlagSummary> flags = new HashMap<>();
    
    void record(String key, int version, int variation, LDValue result, LDValue default1, LDContext context) {
      // The first evaluation of a key fixes that flag's default value. Later calls with a
      // different default do not change it.
      FlagSummary fs = flags.get(key);
      if (fs == null) {
        fs = new FlagSummary(default1, new IntObjectMap<IntObjectMap<Counter>>(), new HashSet<String>());
        flags.put(key, fs);
      }
      // Adds the string of l(i).p() for each index below n() to the flag's set, so repeated
      // strings are stored once.
      for (int i = 0; i < context.n(); i++) {
        fs.contextKinds.add(context.l(i).p().toString());
      }
      // Two-level lookup from version to a per-variation map, created on first use.
      IntObjectMap<Counter> vc = fs.counters.get(version);
      if (vc == null) {
        vc = new IntObjectMap<Counter>();
        fs.counters.put(version, vc);
      }
      Counter c = vc.get(variation);
      // The first hit creates a Counter with count 1 holding that result, and later hits only
      // increment it. Example: three evaluations of version 2, variation 0 give counters
      // {2={0=(3,result)}}.
      if (c == null) {
        vc.put(variation, new Counter(1, result));
      } else {
        c.increment();
      }
    }
    
    void updateTime(long time) {
      // A zero startTime counts as unset, so the first recorded time always becomes the start.
      // Times 500, 300 and 800 leave start 300 and end 800.
      if (startTime == 0 || time < startTime) {
        startTime = time;
      }
      if (time > endTime) {
        endTime = time;
      }
    }

    @Override
    public boolean equals(Object other) {
      return other instanceof EvaluationSummary &&
          ((EvaluationSummary) other).flags.equals(flags) &&
          startTime == ((EvaluationSummary) other).startTime &&
          endTime == ((EvaluationSummary) other).endTime;
    }
    
    @Override
    public int hashCode() {
      return 0;
    }
    
    boolean isEmpty() {
      return flags.isEmpty();
    }
  }
  
  /**
   * Per-flag totals: the default from the first evaluation, the version-to-variation counters, and
   * the contextKinds strings seen.
   */
  static final class FlagSummary {
    final LDValue defaultValue;
    final IntObjectMap<IntObjectMap<Counter>> counters;
    final Set<String> contextKinds;
    
    FlagSummary(LDValue defaultValue,
                IntObjectMap<IntObjectMap<Counter>> counters,
                Set<String> contextKinds) {
      this.defaultValue = defaultValue;
      this.counters = counters;
      this.contextKinds = contextKinds;
    }
    
    @Override
    public boolean equals(Object other) {
      return other instanceof FlagSummary &&
          ((FlagSummary) other).defaultValue.equals(defaultValue) &&
          ((FlagSummary) other).counters.equals(counters) &&
          ((FlagSummary) other).contextKinds.equals(contextKinds);
    }
    
    @Override
    public String toString() {
      StringBuilder ret = new StringBuilder();
      ret.append("(default=")
        .append(defaultValue)
        .append(", counters=")
        .append(counters)
        .append(", contextKinds=")
        .append(String.join(",", contextKinds))
        .append(")");
      return ret.toString();
    }
    
    @Override
    public int hashCode() {
      return defaultValue.hashCode() + 31 * counters.hashCode();
    }
  }
  
  /**
   * count grows through increment. value keeps the result from the evaluation that created the
   * counter.
   */
  static final class Counter {
    long count;
    final LDValue value;
    
    Counter(long count, LDValue value) {
      this.count = count;
      this.value = value;
    }
    
    @Override
    public boolean equals(Object other) {
      return other instanceof Counter &&
          count == ((Counter) other).count &&
          Objects.equals(value, ((Counter) other).value);
    }
    
    void increment() {
      this.count++;
    }
    
    @Override
    public String toString() {
      return "(" + count + "," + value + ")";
    }
  }
}
