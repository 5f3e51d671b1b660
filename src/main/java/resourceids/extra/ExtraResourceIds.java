package resourceids.extra;

// Styleable attribute id array
public abstract class ExtraResourceIds {


    /**
     * A single-entry array, so its one attribute is at index 0.
     */
    public static final int[] extraAttrs = {
            0x7f0303ff
    };
}
