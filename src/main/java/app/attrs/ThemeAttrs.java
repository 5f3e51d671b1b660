/*
 * Holds two shared static integer arrays; the abstract class declares nothing else.
 */
package app.attrs;

public abstract class ThemeAttrs {
    public static final int[] attrsPrimary = {2130903647, 2130904039};
    public static final int[] attrsSecondary = {
            16842931, 2130903662, 2130903663, 2130903664, 2130903713, 2130903723, 2130903724
    };
}
