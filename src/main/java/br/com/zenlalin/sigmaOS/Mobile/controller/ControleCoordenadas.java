package br.com.zenlalin.sigmaOS.Mobile.controller;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import br.com.zenlalin.sigmaOS.Mobile.tasks.SigmaOsMobile;
import br.com.zenlalin.sigmaOS.Mobile.util.Utils;

import java.util.Arrays;
import java.util.List;

/**
 * Esta é a classe responsável por controlar os processos referentes a localização do colaborador.
 * Ela obtém e prepara a localização para ser enviada como parâmetros de requisição.
 */
public class ControleCoordenadas {
    /**
     * Sent as the lm parameter in every string that getCoordinates builds.
     */
    public static final int MTE_CELLID = 8;
    private final LocationManager locationManager;
    /**
     * After the best provider's fix, each of these is compared in this order with
     * Utils.isBetterLocation.
     */
    private final List<String> providers = Arrays.asList(LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER, LocationManager.PASSIVE_PROVIDER);

    public ControleCoordenadas(Context context) {
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Implementa o processamento necessário para obtenção da última localização conhecida/atualizada do colaborador.
     * Registra atualizações nos providers de rede, GPS e passivo e escolhe, entre as últimas localizações
     * conhecidas, a melhor delas.
     *
     * @return lastBestLocation - Modelo do tipo Location que acarreta a última localização, latitude e longitude, do aparelho
     */
    public Location getLocation() {
        try {
            // The first network fix removes the GPS registration.
            // These calls must run on a thread with a Looper; otherwise they throw, and the method
            // returns null.
            this.locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000, 0, this.networkLocationListener);
            this.locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 3000, 0, this.gpsLocationListener);
            this.locationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 3000, 0, this.passiveLocationListener);

            Criteria criteria = new Criteria();

            criteria.setCostAllowed(true);

            // With enabledOnly false this may name a disabled provider, so lastBestLocation may
            // start null.
            String provider = this.locationManager.getBestProvider(criteria, false);

            Location lastBestLocation = this.locationManager.getLastKnownLocation(provider);

            for (String providerName : providers) {
                Location location = this.locationManager.getLastKnownLocation(providerName);

                if (Utils.isBetterLocation(location, lastBestLocation)) {
                    lastBestLocation = location;
                }
            }

            // The fixes are read, so the three registrations above are released again.
            this.locationManager.removeUpdates(this.networkLocationListener);
            this.locationManager.removeUpdates(this.gpsLocationListener);
            this.locationManager.removeUpdates(this.passiveLocationListener);

            return lastBestLocation;
        } catch (SecurityException e) {
            Log.e("ERROR", new Object() {
            }.getClass().getEnclosingMethod().getName(), e);
        } catch (Exception e) {
            Log.e("ERROR", new Object() {
            }.getClass().getEnclosingMethod().getName(), e);
        }

        return null;
    }

    /**
     * Obtém as coordenadas do colaborador formatadas como parâmetros de requisição.
     *
     * @param context of application
     * @return latitude and longitude and LM
     */
    public String getCoordinates(Context context) {
        String coord;

        try {
            Location lastKnownLocation = getLocation();

            if (lastKnownLocation != null) {
                try {
                    // The context must be the SigmaOsMobile application object. If it is not, the
                    // cast fails again in the inner catch and the outer catch returns "".
                    coord = "id=" + ((SigmaOsMobile) context).getAuthenticationData().getCdColaborador();

                    // Example: -27.5945 gives "-27:35:40.2" (0.5945 × 60 = 35.67 min; 0.67 × 60 =
                    // 40.2 s). The lat parameter keeps "-27:35:40".
                    String latitudeGMS = Location.convert(lastKnownLocation.getLatitude(), Location.FORMAT_SECONDS);
                    String longitudeGMS = Location.convert(lastKnownLocation.getLongitude(), Location.FORMAT_SECONDS);
                    String latitude = Location.convert(lastKnownLocation.getLatitude(), Location.FORMAT_DEGREES);
                    String longitude = Location.convert(lastKnownLocation.getLongitude(), Location.FORMAT_DEGREES);

                    // Location.convert formats with the default locale, which may use a comma. The
                    // degrees values are always sent with a dot.
                    if (latitude.contains(",") || longitude.contains(",")) {
                        latitude = latitude.replace(",", ".");
                        longitude = longitude.replace(",", ".");
                    }

                    if (latitudeGMS != null && longitudeGMS != null) {
                        String parteInteiraLatitude;
                        String parteInteiraLongitude;

                        // When the seconds have no fractional part there is no separator.
                        // substring then throws, and the catch sends only the collaborator.
                        if (latitudeGMS.contains(",")) {
                            parteInteiraLatitude = latitudeGMS.substring(0, latitudeGMS.indexOf(","));
                            parteInteiraLongitude = longitudeGMS.substring(0, longitudeGMS.indexOf(","));
                        } else {
                            parteInteiraLatitude = latitudeGMS.substring(0, latitudeGMS.indexOf("."));
                            parteInteiraLongitude = longitudeGMS.substring(0, longitudeGMS.indexOf("."));
                        }

                        coord += "&lat=" + parteInteiraLatitude + "&lon=" + parteInteiraLongitude + "&latDegrees=" + latitude + "&lonDegrees=" + longitude + "&lm=" + ControleCoordenadas.MTE_CELLID + "&new=1";
                    } else {
                        coord += "&lm=" + ControleCoordenadas.MTE_CELLID + "&new=1";
                    }
                } catch (Exception e) {
                    Log.e("ERROR", new Object() {
                    }.getClass().getEnclosingMethod().getName(), e);

                    // Em caso de falha na conversão, envia apenas o colaborador
                    coord = "id=" + ((SigmaOsMobile) context).getAuthenticationData().getCdColaborador() + "&lm=" + ControleCoordenadas.MTE_CELLID + "&new=1";
                }
            } else {
                // With no location at all, an err parameter is sent instead of coordinates.
                coord = "id=" + ((SigmaOsMobile) context).getAuthenticationData().getCdColaborador() + "&err=Erro ao obter coordenadas" + "&lm=" + ControleCoordenadas.MTE_CELLID + "&new=1";
            }
        } catch (Exception ex) {
            Log.e("ERROR", new Object() {
            }.getClass().getEnclosingMethod().getName(), ex);

            // An empty string means even the collaborator id could not be read.
            coord = "";
        }

        return coord;
    }

    /**
     * Listener registrado no provider GPS. É removido quando o networkLocationListener
     * recebe uma atualização de localização.
     */
    private final LocationListener gpsLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {

        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onStatusChanged(String provider, int status,
                                    Bundle extras) {
        }
    };

    /**
     * Listener registrado no provider de rede. Ao receber uma localização, remove o gpsLocationListener.
     */
    private final LocationListener networkLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            locationManager.removeUpdates(gpsLocationListener);
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onStatusChanged(String provider, int status,
                                    Bundle extras) {
        }
    };

    /**
     * Does nothing with the fixes it receives; getLocation removes it after reading the fixes.
     */
    private final LocationListener passiveLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {

        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    };
}
