/*
 * Holds constant attribute id arrays; each lists its ids in ascending numeric order, and a value's
 * position is its index, so inserting an id shifts every later entry.
 */
package resourceids;

// Styleable attribute id arrays
public abstract class ResourceIds {

    /**
     * The first id here also opens sizeAttrs.
     */
    public static final int[] paddingAttrs = {
            0x010101a5,
            0x0101031f,
            0x01010647,
            0x7f03003f,
            0x7f030260
    };
    public static final int[] textAttrs = {
            0x7f0301f2,
            0x7f0301f3,
            0x7f0301f4,
            0x7f0301f5,
            0x7f0301f6,
            0x7f0301f7,
            0x7f0301f8
    };

    public static final int[] viewAttrs = {
            0x01010532,
            0x01010533,
            0x0101053f,
            0x0101056f,
            0x01010570,
            0x7f0301f0,
            0x7f0301f9,
            0x7f0301fa,
            0x7f0301fb,
            0x7f0304ab
    };

    /**
     * Twelve ids; the trailing comma adds no element.
     */
    public static final int[] iconAttrs = {
            0x0101019d,
            0x0101019e,
            0x010101a0,
            0x010101a1,
            0x010101a2,
            0x010101a3,
            0x01010201,
            0x0101020b,
            0x01010510,
            0x01010511,
            0x01010512,
            0x01010513,
    };

    public static final int[] sizeAttrs = {
            0x010101a5,
            0x01010514
    };
}
