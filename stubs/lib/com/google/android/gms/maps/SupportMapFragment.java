// Stand-in for Google Maps' SupportMapFragment (com.google.android.gms.maps): Google Maps needs
// Google Play services, which these machines lack, so this androidx Fragment shows a plain view that
// draws its GoogleMap's markers and camera centre, and passes taps on to the map-click listener.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class SupportMapFragment extends Fragment {

    private final GoogleMap map = new GoogleMap();

    public SupportMapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MapView view = new MapView(inflater.getContext(), map);
        map.view = view;
        return view;
    }

    @Override
    public void onDestroyView() {
        map.view = null;
        super.onDestroyView();
    }

    // The map is usable at once; the callback still comes later, on the main thread.
    public void getMapAsync(OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }

    private static class MapView extends View {
        private final GoogleMap map;
        private float touchX = Float.NaN;
        private float touchY = Float.NaN;

        MapView(Context context, GoogleMap map) {
            super(context);
            this.map = map;
            setOnClickListener(v -> {
                map.click(touchX, touchY, getWidth(), getHeight(), getResources().getDisplayMetrics().density);
                touchX = Float.NaN;
            });
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                touchX = event.getX();
                touchY = event.getY();
            }
            return super.onTouchEvent(event);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            map.draw(canvas, getWidth(), getHeight(), getResources().getDisplayMetrics().density);
        }
    }
}
