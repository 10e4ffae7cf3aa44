/*
 * Parses a five-part comma list into a negative pair, a single zero value and a positive pair,
 * then returns each piece by its position.
 */
package com.syronix.android.lowlight;

public class EvTable {
    public int[] positive = {0, 0};
    public int[] nagetive = {0, 0};
    public int[] zero = {0};

    /**
     * Fewer than five parts throws ArrayIndexOutOfBoundsException, and spaces or non-integers
     * throw NumberFormatException; parts after the fifth are ignored.
     */
    public EvTable(String table) {
        String[] parts = table.split(",");
        this.nagetive[0] = Integer.valueOf(parts[0]).intValue();
        this.nagetive[1] = Integer.valueOf(parts[1]).intValue();
        this.zero[0] = Integer.valueOf(parts[2]).intValue();
        this.positive[0] = Integer.valueOf(parts[3]).intValue();
        this.positive[1] = Integer.valueOf(parts[4]).intValue();
    }

    /**
     * For "-4,-2,0,2,4", getNagetivePart(true) gives -4 and getPositavePart(true) gives 4, so true
     * picks the outer value of each pair.
     */
    public int getNagetivePart(boolean first) {
        if (first) {
            return this.nagetive[0];
        }
        return this.nagetive[1];
    }

    public int getPositavePart(boolean second) {
        if (second) {
            return this.positive[1];
        }
        return this.positive[0];
    }

    public int getZeroPart() {
        return this.zero[0];
    }
}
