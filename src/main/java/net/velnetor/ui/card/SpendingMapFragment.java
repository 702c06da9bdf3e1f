/*
 * Shows the located spending from spendingWithLocationForToday as markers joined by a line on a
 * map that cannot be panned or zoomed, together with their total. onCardStart configures the map
 * and subscribes. Each emission replaces the spending list, then onDataUpdated sets visibility,
 * refreshes the total and posts updateMap, which moves the camera and redraws. The spending list
 * is the state every step reads, and only the main-thread subscriber changes it. MapView lifecycle
 * calls are forwarded from the matching fragment callbacks.
 */
package net.velnetor.ui.card;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.inject.Inject;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import net.velnetor.R;
import net.velnetor.content.Constants;
import net.velnetor.content.PreferencesConstants;
import net.velnetor.content.model.Spending;
import net.velnetor.content.queries.RxCalculationQueries;
import net.velnetor.ui.settings.CardManager;
import net.velnetor.ui.settings.ThemeManager;
import net.velnetor.ui.widget.AnnotatedText;
import net.velnetor.ui.widget.CardWithHintView;
import net.velnetor.util.rx.DummySubscription;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class SpendingMapFragment extends BasePreferenceCardFragment {

    private static final int LOADER_ID = 0;
    /**
     * Zoom level used when every point sits within MIN_DISTANCE_METERS of the first one.
     */
    private static final int ZOOM = 15;
    private static final float MIN_DISTANCE_METERS = 100;
    /**
     * updateVisibility shows the card only with at least this many points, which lets the map code
     * read the first entry.
     */
    private static final int MIN_POINTS_ON_MAP = 1;
    /**
     * Anchor fractions that place the center of each marker icon on its location.
     */
    private static final float U_CENTER = 0.5f;
    private static final float V_CENTER = 0.5f;

    @Inject
    private RxCalculationQueries queries;
    @Inject
    private SharedPreferences preferences;

    /**
     * Built lazily and cached by getBitmapDescriptor, so the marker drawable is rendered to a
     * bitmap once.
     */
    private BitmapDescriptor bitmapDescriptor;

    private final Comparator<Spending> latitudeComparator =
        (lhs, rhs) -> Double.compare(lhs.getLatitude(), rhs.getLatitude());
    private final Comparator<Spending> longitudeComparator =
        (lhs, rhs) -> Double.compare(lhs.getLongitude(), rhs.getLongitude());

    private final ArrayList<Spending> spending = new ArrayList<>();

    private MapView mapView;
    private AnnotatedText total;
    private CardWithHintView cardWithHintView;

    private Subscription spendingSubscription = DummySubscription.INSTANCE;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.spending_map_fragment, container, false);
        total = (AnnotatedText) view.findViewById(R.id.total);
        mapView = (MapView) view.findViewById(R.id.map_view);
        cardWithHintView = (CardWithHintView) view.findViewById(R.id.map_parent);
        // MapView needs its own onCreate with the saved state before use. The lifecycle overrides
        // below forward to it in the same way.
        mapView.onCreate(savedInstanceState);
        return view;
    }

    @Override
    public CardManager.Card getCardType() {
        return CardManager.Card.MAP;
    }

    @Override
    public void onCardStart() {
        updateVisibility();
        setupMapParameters();

        // Results are observed on the main thread because the callback mutates the list and the
        // views.
        spendingSubscription = queries.spendingWithLocationForToday()
                                      .observeOn(AndroidSchedulers.mainThread())
                                      .subscribe(newSpending -> {
                                          spending.clear();
                                          spending.addAll(newSpending);
                                          onDataUpdated();
                                      });
    }

    private void updateVisibility() {
        getView().setVisibility(
            spending.size() >= MIN_POINTS_ON_MAP
                ? View.VISIBLE
                : View.GONE);
    }

    /**
     * Measures each point's distance from the first through the one-element array that
     * Location.distanceBetween writes into. It returns true at the first point at least 100 m
     * away, and the first comparison, against itself, gives 0. For example, points 0, 40 and 150 m
     * away return true on the third. The list must not be empty.
     */
    private boolean areMarkersFarEnough() {
        double initialLatitude = spending.get(0).getLatitude();
        double initialLongitude = spending.get(0).getLongitude();

        float[] distance = new float[1];
        for (Spending spend : spending) {
            Location.distanceBetween(initialLatitude,
                                     initialLongitude,
                                     spend.getLatitude(),
                                     spend.getLongitude(),
                                     distance);
            if (distance[0] >= MIN_DISTANCE_METERS) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void hideCard() {
        super.hideCard();
        getLoaderManager().destroyLoader(LOADER_ID);
    }

    private void setupMapParameters() {
        final GoogleMap googleMap = mapView.getMap();

        // Without a GoogleMap the card is hidden and no settings are applied.
        if (googleMap == null) {
            hideCard();
            return;
        }

        googleMap.setMyLocationEnabled(false);

        final UiSettings settings = googleMap.getUiSettings();
        settings.setMapToolbarEnabled(false);
        // Gestures and the toolbar are off, so the map acts as a static picture; a tap instead
        // toggles the hint on the surrounding card view.
        settings.setAllGesturesEnabled(false);
        googleMap.setOnMapClickListener(latLng -> cardWithHintView.toggle());

        // Initializing the Maps library makes BitmapDescriptorFactory and CameraUpdateFactory
        // usable for the later drawing steps.
        MapsInitializer.initialize(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        // Refreshes the currency label on each resume, falling back to the default currency when
        // none is stored.
        total.setAnnotationText(preferences.getString(PreferencesConstants.CURRENCY_PREFERENCE, Constants.DEFAULT_CURRENCY));
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        spendingSubscription.unsubscribe();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    private void onDataUpdated() {
        updateVisibility();

        updateSum();

        // updateMap is posted so it runs after the current work, which lets the visibility change
        // lay out the map first. newLatLngBounds with padding needs a map that already has a size.
        mapView.post(() -> updateMap());
    }

    /**
     * Sums every amount, giving 0 for an empty list, and formats it in the default locale with at
     * most FRACTION_DIGITS decimals. The loop variable shadows the field, hence this.spending.
     */
    private void updateSum() {
        double sum = 0;
        for (Spending spending : this.spending) {
            sum += spending.getAmount();
        }
        NumberFormat formatter = NumberFormat.getInstance();
        formatter.setMaximumFractionDigits(Constants.FRACTION_DIGITS);
        total.setMainText(formatter.format(sum));
    }

    final void updateMap() {
        // Returns early when the view is gone or hidden. Because updateVisibility shows it only
        // with at least one point, the steps below can read the first entry.
        if (getView() == null || getView().getVisibility() != View.VISIBLE) {
            return;
        }

        adjustMapBounds();

        addDrawings();
    }

    private void addDrawings() {
        GoogleMap map = mapView.getMap();
        if (map == null) {
            return;
        }
        // Clears earlier markers and lines so repeated updates do not stack drawings.
        map.clear();

        PolylineOptions polyLine = new PolylineOptions();

        polyLine.width(getResources().getDimensionPixelSize(R.dimen.map_line_width));
        polyLine.color(ThemeManager.ThemeUtils.getResourceColor(getActivity(), R.attr.colorPrimary));
        // Each spending gets a centered marker and becomes the next polyline vertex, so the line
        // joins the points in list order.
        for (Spending spend : spending) {

            LatLng point = new LatLng(spend.getLatitude(), spend.getLongitude());
            MarkerOptions marker = new MarkerOptions();
            marker.position(point);
            marker.anchor(U_CENTER, V_CENTER);
            marker.icon(getBitmapDescriptor());
            map.addMarker(marker);
            polyLine.add(point);
        }
        map.addPolyline(polyLine);
    }

    private BitmapDescriptor getBitmapDescriptor() {
        if (bitmapDescriptor != null) {
            return bitmapDescriptor;
        }

        Drawable markerDrawable = ThemeManager.ThemeUtils.getResourceDrawable(getActivity(), R.attr.map_marker);
        // The bounds match the bitmap size so that draw fills the whole bitmap at intrinsic size.
        // The result is cached for every later marker.
        markerDrawable.setBounds(0, 0, markerDrawable.getIntrinsicWidth(), markerDrawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(markerDrawable.getIntrinsicWidth(),
                                            markerDrawable.getIntrinsicHeight(),
                                            Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        markerDrawable.draw(canvas);
        bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
        return bitmapDescriptor;
    }

    private void adjustMapBounds() {
        GoogleMap googleMap = mapView.getMap();
        if (googleMap == null) {
            return;
        }
        // Latitude and longitude extremes are taken independently, so the corners need not be real
        // points: (10, 20) and (11, 19) give south-west (10, 19) and north-east (11, 20). The
        // padding keeps markers off the map edges.
        if (areMarkersFarEnough()) {
            // calculate point bounds and adjust zoom so all points visible
            double southWestLongitude = Collections.min(spending, longitudeComparator).getLongitude();
            double northEastLongitude = Collections.max(spending, longitudeComparator).getLongitude();
            double southWestLatitude = Collections.min(spending, latitudeComparator).getLatitude();
            double northEastLatitude = Collections.max(spending, latitudeComparator).getLatitude();

            LatLng southWest = new LatLng(southWestLatitude, southWestLongitude);
            LatLng northEast = new LatLng(northEastLatitude, northEastLongitude);

            LatLngBounds bounds = new LatLngBounds(southWest, northEast);
            googleMap.moveCamera(
                CameraUpdateFactory.newLatLngBounds(bounds,
                                                    getResources().getDimensionPixelOffset(R.dimen.map_points_padding)));
        } else {
            // All points are close together, so the camera centers on the first one at the fixed
            // ZOOM instead of fitting bounds.
            Spending spend = spending.get(0);

            googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(CameraPosition.fromLatLngZoom(new LatLng(
                spend.getLatitude(),
                spend.getLongitude()), ZOOM)));
        }
    }
}
