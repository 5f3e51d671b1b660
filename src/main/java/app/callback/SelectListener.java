package app.callback;

import app.core.Callback;

/**
 * Receives the chosen item's value or index from the list adapters. The adapters ignore the return
 * value.
 */
public interface SelectListener extends Callback {
    
    Object onSelect(Object obj);
}
