/*
 * Defines a fixed set of five combination constants, each with its menu label; combine applies the
 * chosen one to a pair of values.
 */
package gov.nasa.giss.panoply;

/** How the two arrays of a plot are combined; compared with ==, toString() is the menu label. */
public class CombinationType {

	public static final CombinationType ARRAY_1_ONLY    = new CombinationType("Array 1");
	public static final CombinationType ARRAY_2_ONLY    = new CombinationType("Array 2");
	public static final CombinationType ARRAY_1_MINUS_2 = new CombinationType("Array 1 - Array 2");
	public static final CombinationType ARRAY_2_MINUS_1 = new CombinationType("Array 2 - Array 1");
	public static final CombinationType ARRAY_1_PLUS_2  = new CombinationType("Array 1 + Array 2");

	/** Menu order; the first entry is the only one offered with a single array. */
	public static final CombinationType[] COMBINATIONS = { ARRAY_1_ONLY, ARRAY_2_ONLY,
			ARRAY_1_MINUS_2, ARRAY_2_MINUS_1, ARRAY_1_PLUS_2 };

	/** Selected when a second array is added. */
	public static final CombinationType TWO_ARRAYS_DEFAULT = ARRAY_1_MINUS_2;

	private String label;

	/**
	 * The constructor is private, so the five constants are the only instances and == is enough to
	 * compare them.
	 */
	private CombinationType(String label) { this.label = label; }

	/** Value shown for the values a1 and a2 of the two arrays. */
	double combine(double a1, double a2) {
		// NaN in an operand that is used gives NaN by Java arithmetic; ARRAY_1_ONLY ignores a2, so
		// a NaN there has no effect.
		if (this == ARRAY_1_ONLY) return a1;
		if (this == ARRAY_2_ONLY) return a2;
		if (this == ARRAY_1_MINUS_2) return a1 - a2;
		if (this == ARRAY_2_MINUS_1) return a2 - a1;
		// Only ARRAY_1_PLUS_2 reaches this line: combine(5, 3) gives 8 here, while ARRAY_2_MINUS_1
		// would give -2.
		return a1 + a2;
	}

	public String toString() { return label; }
}
