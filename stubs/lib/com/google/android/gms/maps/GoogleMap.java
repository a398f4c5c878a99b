// Stand-in for Google Maps (com.google.android.gms.maps), which needs Google Play services that
// these machines lack: keeps the markers and the camera, draws them as a plain sketch (no map
// tiles) and reports taps as the LatLng under the finger.
package com.google.android.gms.maps;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GoogleMap {

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    private final UiSettings uiSettings = new UiSettings();
    private final List<MarkerOptions> markers = new ArrayList<>();
    private LatLng target = new LatLng(0, 0);
    private float zoom = 2f;
    private OnMapClickListener clickListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    View view;

    GoogleMap() {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void clear() {
        markers.clear();
        redraw();
    }

    public void addMarker(MarkerOptions options) {
        markers.add(options);
        redraw();
    }

    // Moves straight to the new centre and zoom.
    public void animateCamera(CameraUpdate update) {
        // Google Maps animates this move over time, while here the camera jumps at once and the
        // redraw shows only the end state.
        target = update.target;
        zoom = update.zoom;
        redraw();
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        clickListener = listener;
    }

    private void redraw() {
        if (view != null) view.postInvalidate();
    }

    // Screen pixels per degree at the present zoom (a 256 dp world at zoom 0).
    private float pixelsPerDegree(float density) {
        return (float) (256 * density * Math.pow(2, zoom) / 360.0);
    }

    // A tap at (x, y) of a view of the given size; NaN x means no known point, so the centre.
    void click(float x, float y, int width, int height, float density) {
        if (clickListener == null) return;
        if (Float.isNaN(x)) {
            clickListener.onMapClick(target);
            return;
        }
        float ppd = pixelsPerDegree(density);
        clickListener.onMapClick(new LatLng(target.latitude - (y - height / 2f) / ppd,
                target.longitude + (x - width / 2f) / ppd));
    }

    void draw(Canvas canvas, int width, int height, float density) {
        canvas.drawColor(Color.rgb(232, 228, 216));
        float ppd = pixelsPerDegree(density);
        paint.setTextSize(14 * density);
        for (MarkerOptions marker : markers) {
            LatLng p = marker.getPosition();
            if (p == null) continue;
            // This is a linear projection with the same pixels per degree for latitude and
            // longitude, unlike the Web Mercator projection of Google Maps.
            float x = width / 2f + (float) (p.longitude - target.longitude) * ppd;
            float y = height / 2f - (float) (p.latitude - target.latitude) * ppd;
            paint.setColor(Color.RED);
            canvas.drawCircle(x, y, 6 * density, paint);
            if (marker.getTitle() != null) {
                paint.setColor(Color.BLACK);
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(marker.getTitle(), x, y - 10 * density, paint);
            }
        }
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(String.format(Locale.US, "%.5f, %.5f  zoom %.2f", target.latitude, target.longitude, zoom),
                8 * density, height - 8 * density, paint);
    }
}
