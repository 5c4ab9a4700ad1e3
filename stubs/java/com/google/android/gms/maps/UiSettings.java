// Stand-in for com.google.android.gms.maps.UiSettings (Google Play services maps): the switches the
// map view reads for dragging and for its +/- zoom buttons. Both are on unless the app turns them
// off: the club map turns dragging off, the map of all clubs is dragged and zoomed.
package com.google.android.gms.maps;

public final class UiSettings {
    private final Runnable onChange;
    private boolean scrollGesturesEnabled = true;
    private boolean zoomControlsEnabled = true;

    public UiSettings(Runnable onChange) {
        this.onChange = onChange;
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        scrollGesturesEnabled = enabled;
    }

    public boolean isScrollGesturesEnabled() {
        return scrollGesturesEnabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
        onChange.run();
    }

    public boolean isZoomControlsEnabled() {
        return zoomControlsEnabled;
    }
}
