/*
 * Holds one fixed array of twelve attribute id values, stored in ascending order.
 */
package app.res.attrs;

public abstract class ViewAttrs {

    public static final int[] viewAttrs = {16842948, 16842987, 16842993, 2130903500, 2130903501, 2130903502,
            2130903503, 2130903504, 2130903661, 2130903955, 2130904014, 2130904025};
}
