package app.encoder.ui;

import com.serenegiant.utils.a_2;

import java.util.ArrayList;

public abstract class ConnectionTypes {

    /**
     * List order is the index order: 0 is "UDP", 1 is "TCP", 2 is "Multicast".
     */
    public static final ArrayList connectionTypes = a_2.f(new String[]{"UDP", "TCP", "Multicast"});
}
