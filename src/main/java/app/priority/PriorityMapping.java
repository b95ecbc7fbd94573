package app.priority;

import android.util.SparseArray;

import java.util.HashMap;
import java.util.Set;

import app.transport.Priority;

/**
 * Maps {@link Priority} values to and from a zero-indexed integer representation.
 */
public abstract class PriorityMapping {
  /**
   * Two lookup tables kept in step: each value in valueByPriority is a key in priorityByValue.
   * Values must be unique.
   */
  public static final SparseArray priorityByValue = new SparseArray();
  public static final HashMap valueByPriority = new HashMap();

  static {
    valueByPriority.put(Priority.DEFAULT, 0);
    valueByPriority.put(Priority.VERY_LOW, 1);
    valueByPriority.put(Priority.HIGHEST, 2);

    // The reverse table is built from the forward one, so they cannot disagree. For example,
    // fromValue(2) gives HIGHEST and toValue(VERY_LOW) gives 1.
    for (Priority priority : (Set<Priority>) valueByPriority.keySet()) {
      priorityByValue.append((Integer) valueByPriority.get(priority), priority);
    }
  }

  /**
   * Returns the integer value assigned to this {@code Priority}.
   */
  public static int toValue(Priority priority) {
    Integer value = (Integer) valueByPriority.get(priority);
    // A Priority with no entry is a programming error, so this throws IllegalStateException,
    // unlike fromValue's IllegalArgumentException for bad input.
    if (value == null) {
      throw new IllegalStateException("PriorityMapping is missing known Priority value " + priority);
    }

    return value;
  }

  /**
   * Returns the correct {@link Priority} for an integer value.
   *
   * @throws IllegalArgumentException
   *     If no {@code Priority} is mapped to {@code n}.
   */
  public static Priority fromValue(int n) {
    Priority priority = (Priority) priorityByValue.get(n);
    if (priority == null) {
      throw new IllegalArgumentException("Unknown Priority for value " + n);
    }

    return priority;
  }
}
