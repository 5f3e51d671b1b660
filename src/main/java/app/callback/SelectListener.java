/*
 * Single-method callback that receives one selected value and returns a result.
 */
package app.callback;

import kotlin.Function;

public interface SelectListener extends Function {
    
    Object onSelect(Object obj);
}
