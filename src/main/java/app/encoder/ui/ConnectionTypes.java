/*
 * Holds the three connection type labels, UDP, TCP and Multicast, in one shared, mutable list.
 */
package app.encoder.ui;

import java.util.ArrayList;
import kotlin.collections.CollectionsKt;

public abstract class ConnectionTypes {

    public static final ArrayList connectionTypes = CollectionsKt.arrayListOf(new String[]{"UDP", "TCP", "Multicast"});
}
