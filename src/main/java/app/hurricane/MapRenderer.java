/*
 * Draws a storm's track or a single tornado position on a Google Map and attaches wind and
 * distance text to the markers. drawTrack clears the map and lays a solid grey line through past
 * points to the current point. It then draws a dotted red line from the current point through the
 * forecast points, adds markers whose tags equal their index in the returned list, and centres the
 * camera on the current point. updateMarkerInfo fills each marker's title from wind data in the
 * user's wind unit and its snippet from the distance to LocationHelper's last location.
 * showLocationMarker does the distance part for a tornado.
 */
package app.hurricane;

import android.content.Context;
import android.location.Location;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Dot;
import com.google.android.gms.maps.model.Gap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PatternItem;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.RoundCap;
import com.evlalor.myhurricanetrackerpro.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import app.hurricane.models.Storm;
import app.hurricane.models.TrackPoint;
import app.hurricane.models.Tornado;

public class MapRenderer {

    /**
     * Returns null when the storm or its current point is missing, and an empty list when drawing
     * throws. Otherwise it returns the markers in order; past and forecast markers appear only
     * when zoomToFit is true, so without it the list holds just the current-point marker.
     */
    public static ArrayList<Marker> drawTrack(Context context, GoogleMap map, Storm storm, boolean zoomToFit) {
        ArrayList<Marker> tmpMarkers = new ArrayList<>();

        if(storm == null) {
            return null;
        }

        try {
            if(storm.getCurrentPoint() == null) {
                return null;
            }

            ArrayList<Marker> mMarkers = new ArrayList<Marker>();
            // Clearing first drops shapes from any earlier call, so each call shows only one
            // storm's track.
            map.clear();

            // Width is 5 dp passed through BasinNames.dpToPx; the colour is given as opaque ARGB.
            PolylineOptions polylineOptions = new PolylineOptions()
                    .width(BasinNames.dpToPx(context, 5))
                    .startCap(new RoundCap())
                    .endCap(new RoundCap())
                    .color(0xFFB8BBCA);

            // The solid line runs in list order and ends at the current point added below, so it
            // always has at least that point.
            if(storm.getPastPoints() != null) {
                for (int i = 0; i < storm.getPastPoints().size(); i++) {
                    polylineOptions.add(new LatLng(storm.getPastPoints().get(i).getLatitude(), storm.getPastPoints().get(i).getLongitude()));
                }
            }

            if(storm.getCurrentPoint() != null) {
                polylineOptions.add(new LatLng(storm.getCurrentPoint().getLatitude(), storm.getCurrentPoint().getLongitude()));
            }
            if (polylineOptions.getPoints().size() > 0) {
                map.addPolyline(polylineOptions);

                if (zoomToFit && storm.getPastPoints() != null) {

                    for (TrackPoint point : storm.getPastPoints()) {
                        Marker marker = map.addMarker(new MarkerOptions()
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.past_point_marker_empty))
                                .anchor(0.5f, 0.5f)
                                .position(new LatLng(point.getLatitude(), point.getLongitude())));
                        // The tag is the marker's position in mMarkers, read before it is added:
                        // the first past marker gets 0, the second 1.
                        marker.setTag(mMarkers.size());
                        updateMarkerInfo(marker, point, context);
                        mMarkers.add(marker);
                    }
                }
            }

            Marker marker = map.addMarker(new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_non_transparent))
                    .anchor(0.5f, 0.5f)
                    .position(new LatLng(storm.getCurrentPoint().getLatitude(), storm.getCurrentPoint().getLongitude())));
            // The current marker's tag follows the past markers: with 12 past points and zoomToFit
            // it is 12, and without zoomToFit it is 0.
            marker.setTag(mMarkers.size());
            if(storm.getCurrentPoint() != null) {
                updateMarkerInfo(marker, storm.getCurrentPoint(), context);
            }
            mMarkers.add(marker);

            // Dotted pattern: a dot then a 20-pixel gap, repeated, in red, to set the forecast
            // apart from the solid past track.
            PolylineOptions futureOptions = new PolylineOptions()
                    .width(BasinNames.dpToPx(context, 5))
                    .pattern(new ArrayList<PatternItem>(Arrays.asList(new Dot(), new Gap(20))))
                    .startCap(new RoundCap())
                    .endCap(new RoundCap())
                    .color(0xFFFF0000);

            if(storm.getForecastPoints() != null) {

                // Starting the dotted line at the current point joins it to the end of the solid
                // track instead of leaving a break before the first forecast point.
                if(storm.getForecastPoints().size() > 0 && storm.getCurrentPoint() != null) {
                    futureOptions.add(new LatLng(storm.getCurrentPoint().getLatitude(), storm.getCurrentPoint().getLongitude()));
                }

                for (int i = 0; i < storm.getForecastPoints().size(); i++) {
                    futureOptions.add(new LatLng(storm.getForecastPoints().get(i).getLatitude(), storm.getForecastPoints().get(i).getLongitude()));
                }
            }

            // With no forecast list, or an empty one, the line has no points, so neither the line
            // nor forecast markers are added.
            if (futureOptions.getPoints().size() > 0) {
                map.addPolyline(futureOptions);

                if (zoomToFit) {
                    for (TrackPoint point : storm.getForecastPoints()) {
                        Marker markerFuture = map.addMarker(new MarkerOptions()
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_non_transparent_future)).anchor(0.5f, 0.5f)
                                .position(new LatLng(point.getLatitude(), point.getLongitude())));
                        // Forecast tags continue after the current marker: with 3 past points,
                        // tags run 0 to 2 for past, 3 for current and 4 onward for forecast.
                        markerFuture.setTag(mMarkers.size());
                        updateMarkerInfo(markerFuture, point, context);
                        mMarkers.add(markerFuture);
                    }
                }
            }

            // Zoom is 3 by default, 4 when there are fewer than 20 past points, and 5 whenever
            // zoomToFit is set, which overrides both. Example: 30 past points without zoomToFit
            // gives 3; 10 gives 4.
            int zoom = 3;

            if(storm.getPastPoints() != null) {
                if (storm.getPastPoints().size() < 20) {
                    zoom = 4;
                }
            }
            if(zoomToFit) {
                zoom = 5;
            }

            map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(storm.getCurrentPoint().getLatitude(), storm.getCurrentPoint().getLongitude()), zoom));

            return mMarkers;
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        return tmpMarkers;
    }

    /**
     * -999 marks a missing value. Speed and gusts both present give "speed (gusts)", only one
     * gives that value with its label, and neither gives the point's name. Values are treated as
     * mph and scaled to the chosen unit. Exceptions are printed and leave the marker as set so
     * far.
     */
    private static void updateMarkerInfo(Marker marker, TrackPoint point, Context context) {
        try {
            SettingsStore.DistanceUnit distanceUnit = SettingsStore.getDistanceUnit(context);
            SettingsStore.WindUnit windUnit = SettingsStore.getWindUnit(context);
            if (point.getWindSpeed() != -999 && point.getWindGusts() != -999) {
                if (windUnit == SettingsStore.WindUnit.WIND_MILES) {
                    marker.setTitle(String.format(Locale.getDefault(), "%.0fmph %s (%.0fmph %s)", point.getWindSpeed(),
                            context.getString(R.string.wind_speeds), point.getWindGusts(), context.getString(R.string.gusts)));
                } else if (windUnit == SettingsStore.WindUnit.WIND_KM) {
                    // mph to km/h uses 1.60934, and "%.0f" rounds, so 100 mph shows as 161km/h.
                    marker.setTitle(String.format(Locale.getDefault(), "%.0fkm/h %s (%.0fkm/h %s)", point.getWindSpeed() * 1.60934,
                            context.getString(R.string.wind_speeds), point.getWindGusts() * 1.60934, context.getString(R.string.gusts)));
                } else if (windUnit == SettingsStore.WindUnit.WIND_MS) {
                    // mph to m/s uses 0.44704, so 100 mph shows as 45m/s.
                    marker.setTitle(String.format(Locale.getDefault(), "%.0fm/s %s (%.0fm/s %s)", point.getWindSpeed() * 0.44704,
                            context.getString(R.string.wind_speeds), point.getWindGusts() * 0.44704, context.getString(R.string.gusts)));
                } else {
                    // Any unit other than the three above falls to knots, at 0.868976242 per mph;
                    // 100 mph shows as 87kts.
                    marker.setTitle(String.format(Locale.getDefault(), "%.0fkts %s (%.0fkts %s)", point.getWindSpeed() * 0.868976242,
                            context.getString(R.string.wind_speeds), point.getWindGusts() * 0.868976242, context.getString(R.string.gusts)));
                }

            } else if (point.getWindSpeed() != -999) {
                if (windUnit == SettingsStore.WindUnit.WIND_MILES) {
                    marker.setTitle(String.format(Locale.getDefault(), "%.0fmph %s", point.getWindSpeed(),
                            context.getString(R.string.wind_speeds)));
                } else if (windUnit == SettingsStore.WindUnit.WIND_KM) {
                    marker.setTitle(String.format(Locale.getDefault(), "%.0fkm/h %s", point.getWindSpeed() * 1.60934,
                            context.getString(R.string.wind_speeds)));
                } else if (windUnit == SettingsStore.WindUnit.WIND_MS) {
                    marker.setTitle(String.format(Locale.getDefault(), "%.0fm/s %s", point.getWindSpeed() * 0.44704,
                            context.getString(R.string.wind_speeds)));
                } else {
                    marker.setTitle(String.format(Locale.getDefault(), "%.0fkts %s", point.getWindSpeed() * 0.868976242,
                            context.getString(R.string.wind_speeds)));
                }
            } else if (point.getWindGusts() != -999) {
                if (windUnit == SettingsStore.WindUnit.WIND_MILES) {
                    marker.setTitle(String.format(Locale.getDefault(), "%.0fmph %s", point.getWindGusts(),
                            context.getString(R.string.wind_gusts)));
                } else if (windUnit == SettingsStore.WindUnit.WIND_KM) {
                    marker.setTitle(String.format(Locale.getDefault(), "%.0fkm/h %s", point.getWindGusts() * 1.60934,
                            context.getString(R.string.wind_gusts)));
                } else if (windUnit == SettingsStore.WindUnit.WIND_MS) {
                    marker.setTitle(String.format(Locale.getDefault(), "%.0fm/s %s", point.getWindGusts() * 0.44704,
                            context.getString(R.string.wind_gusts)));
                } else {
                    marker.setTitle(String.format(Locale.getDefault(), "%.0fkts %s", point.getWindGusts() * 0.868976242,
                            context.getString(R.string.wind_gusts)));
                }
            } else {
                marker.setTitle(point.getName());
            }

            // Without a known last location the snippet is left untouched.
            if (LocationHelper.getLastLocation() != null) {
                // This Location only carries the point's coordinates as the target for distanceTo,
                // which returns metres.
                Location loc = new Location("");
                loc.setLatitude(point.getLatitude());
                loc.setLongitude(point.getLongitude());
                float distanceMeters = LocationHelper.getLastLocation().distanceTo(loc);

                String distance;
                if (distanceUnit == SettingsStore.DistanceUnit.DISTANCE_MILES) {
                    // Metres times 0.000621371 gives whole miles, so 16,093 m gives 10; the
                    // kilometre branch divides by 1000, so the same distance gives 16.
                    distance = String.format(Locale.getDefault(), context.getString(R.string.miles_away), Math.round(distanceMeters * 0.000621371));
                } else {
                    distance = String.format(Locale.getDefault(), context.getString(R.string.km_away), Math.round((double) (distanceMeters / 1000.0f)));
                }

                marker.setSnippet(distance);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the map and shows one marker for the tornado, using the default marker anchor rather
     * than the centred one drawTrack uses, then centres at zoom 9. The distance title appears only
     * when showDistance is true and a last location exists. A null tornado leaves the map as it
     * was.
     */
    public static void showLocationMarker(Context context, GoogleMap map, Tornado tornado, boolean showDistance) {

        if(tornado == null) {
            return;
        }

        try {
            map.clear();
            Marker marker = map.addMarker(new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_non_transparent))
                    .position(new LatLng(tornado.getLatitude(), tornado.getLongitude())));

            if(LocationHelper.getLastLocation() != null) {
                SettingsStore.DistanceUnit unit = SettingsStore.getDistanceUnit(context);

                Location tornadoLocation = new Location("");
                tornadoLocation.setLatitude(tornado.getLatitude());
                tornadoLocation.setLongitude(tornado.getLongitude());

                float distanceMeters = LocationHelper.getLastLocation().distanceTo(tornadoLocation);

                String distance;
                if(unit == SettingsStore.DistanceUnit.DISTANCE_MILES) {
                    distance = String.format(Locale.getDefault(), context.getString(R.string.miles_away), Math.round(distanceMeters*0.000621371));
                }
                else {
                    distance = String.format(Locale.getDefault(), context.getString(R.string.km_away), Math.round((double) (distanceMeters/1000.0f)));
                }

                // The distance is worked out whenever a location exists but only shown when asked;
                // showInfoWindow opens the bubble at once instead of waiting for a tap.
                if(showDistance) {
                    marker.setTitle(distance);
                    marker.showInfoWindow();
                }
            }

            map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(tornado.getLatitude(), tornado.getLongitude()), 9));
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

}
