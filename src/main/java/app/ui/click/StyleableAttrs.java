/*
 * Holds eleven fixed arrays of attribute id values, each in ascending order. Reordering or
 * inserting entries shifts the position of every later value, and any code that reads them by
 * index sees that shift. Several groups overlap: attrGroup3 is attrGroup4 with attrGroup2's single
 * value appended, and attrGroup10 holds the same ten values as attrGroup9.
 */
package app.ui.click;

/**
 * Styleable attribute id arrays.
 */
public abstract class StyleableAttrs {

    /**
     * Six values, all of which also appear in attrGroup9.
     */
    public static final int[] attrGroup0 = {16843247, 16843248, 16843249, 2130903410, 2130904061, 2130904062};
    /**
     * Twelve values.
     */
    public static final int[] attrGroup1 = {16843250, 16843251, 16843252, 16843253, 16843254, 16843255, 2130903403,
            2130903404, 2130903405, 2130903409, 2130903861, 2130903918};
    public static final int[] attrGroup2 = {2130904261};
    public static final int[] attrGroup3 = {16842930, 16843256, 2130903465, 2130903466, 2130904261};
    public static final int[] attrGroup4 = {16842930, 16843256, 2130903465, 2130903466};
    /**
     * The largest group, with 36 values.
     */
    public static final int[] attrGroup5 = {16842754, 16842765, 16842766, 16842994, 16843233, 16843238, 16843240,
            16843241, 16843242, 16843243, 16843244, 16843245, 16843246, 16843491, 16844124, 16844129, 2130903099,
            2130903101, 2130903395, 2130903399, 2130903451, 2130903454, 2130903550, 2130903582, 2130903587, 2130903614,
            2130903644, 2130903658, 2130903875, 2130903903, 2130903982, 2130903994, 2130904007, 2130904060, 2130904191,
            2130904281};
    public static final int[] attrGroup6 = {16843239, 2130903609, 2130903876};
    public static final int[] attrGroup7 = {16843039, 16843040, 2130903800, 2130903804};
    /**
     * Fifteen values.
     */
    public static final int[] attrGroup8 = {16842994, 16843062, 2130903094, 2130903396, 2130903805, 2130903811,
            2130903817, 2130903967, 2130903976, 2130903979, 2130903980, 2130903981, 2130904001, 2130904257, 2130904263};
    public static final int[] attrGroup9 = {16843247, 16843248, 16843249, 16843627, 16843628, 2130903410, 2130904061,
            2130904062, 2130904070, 2130904071};
    public static final int[] attrGroup10 = {16843247, 16843248, 16843249, 16843627, 16843628, 2130903410, 2130904061,
            2130904062, 2130904070, 2130904071};
}
