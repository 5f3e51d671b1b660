package app.encoder.ui;

/**
 * The screen MainActivityEncoder hands a back press to, after the activity's own handling.
 */
public interface BackHandler {
    void onBackPressed();
}
