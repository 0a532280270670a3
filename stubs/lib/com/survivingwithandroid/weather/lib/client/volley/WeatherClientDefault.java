// Stand-in for weatherlib's Volley client (com.survivingwithandroid:weatherlib_volleyclient), because no registry
// here serves it. It extends the served weatherlib 1.6.0 WeatherClient: the provider builds each URL and parses each
// answer, the served Volley 1.2.1 queues the request (over HttpURLConnection) and listeners are called on the main
// thread. URLs that start with http://api.openweathermap.org go to baseURL instead, so the start and the tests can
// point it at a server on this machine.
package com.survivingwithandroid.weather.lib.client.volley;

import android.graphics.Bitmap;
import android.location.Criteria;
import android.location.Location;
import android.os.SystemClock;
import android.widget.ImageView;

import com.android.volley.Network;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.NoCache;
import com.android.volley.toolbox.StringRequest;
import com.survivingwithandroid.weather.lib.WeatherClient;
import com.survivingwithandroid.weather.lib.exception.LocationProviderNotFoundException;
import com.survivingwithandroid.weather.lib.exception.WeatherLibException;
import com.survivingwithandroid.weather.lib.request.Params;
import com.survivingwithandroid.weather.lib.request.WeatherProviderFeature;
import com.survivingwithandroid.weather.lib.request.WeatherRequest;
import com.survivingwithandroid.weather.lib.response.GenericResponseParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Each query method asks the provider for a URL, rewrites it with localURL and hands it to fetch
 * or getImage, which queue it on one RequestQueue made on the first send and kept for later
 * requests. For a text answer the body is decoded and passed to the provider's parser, then the
 * result goes to the listener. A parse failure reaches onWeatherError. An HTTP status outside 200
 * to 299 also reaches onWeatherError, as "HTTP 404" for example. A request that gets no answer
 * reaches onConnectionError.
 */
public class WeatherClientDefault extends WeatherClient {

    private static final String OPENWEATHERMAP = "http://api.openweathermap.org";

    /** Scheme, host and port that replace http://api.openweathermap.org in every request. */
    public static String baseURL = OPENWEATHERMAP;

    private RequestQueue queue;

    public WeatherClientDefault() {
    }

    /** Turns an answer body into a listener call; a parse failure is thrown as WeatherLibException. */
    private interface BodyHandler {
        void handle(String body) throws WeatherLibException;
    }

    @Override
    public void getCurrentCondition(WeatherRequest request, final WeatherEventListener listener) {
        fetch(provider.getQueryCurrentWeatherURL(request), listener,
                body -> listener.onWeatherRetrieved(provider.getCurrentCondition(body)));
    }

    @Override
    public void getCurrentCondition(String cityId, WeatherEventListener listener) {
        getCurrentCondition(new WeatherRequest(cityId), listener);
    }

    @Override
    public void getForecastWeather(WeatherRequest request, final ForecastWeatherEventListener listener) {
        fetch(provider.getQueryForecastWeatherURL(request), listener,
                body -> listener.onWeatherRetrieved(provider.getForecastWeather(body)));
    }

    @Override
    public void getForecastWeather(String cityId, ForecastWeatherEventListener listener) {
        getForecastWeather(new WeatherRequest(cityId), listener);
    }

    @Override
    public void getHourForecastWeather(WeatherRequest request, final HourForecastWeatherEventListener listener) {
        fetch(provider.getQueryHourForecastWeatherURL(request), listener,
                body -> listener.onWeatherRetrieved(provider.getHourForecastWeather(body)));
    }

    @Override
    public void getHourForecastWeather(String cityId, HourForecastWeatherEventListener listener) {
        getHourForecastWeather(new WeatherRequest(cityId), listener);
    }

    @Override
    public void getHistoricalWeather(WeatherRequest request, Date start, Date end,
                                     final HistoricalWeatherEventListener listener) {
        fetch(provider.getQueryHistoricalWeatherURL(request, start, end), listener,
                body -> listener.onWeatherRetrieved(provider.getHistoricalWeather(body)));
    }

    @Override
    public void getHistoricalWeather(String cityId, Date start, Date end, HistoricalWeatherEventListener listener) {
        getHistoricalWeather(new WeatherRequest(cityId), start, end, listener);
    }

    @Override
    public void searchCity(String pattern, final CityEventListener listener) {
        fetch(provider.getQueryCityURL(pattern), listener,
                body -> listener.onCityListRetrieved(provider.getCityResultList(body)));
    }

    @Override
    public void searchCity(double lon, double lat, final CityEventListener listener) {
        fetch(provider.getQueryCityURLByCoord(lon, lat), listener,
                body -> listener.onCityListRetrieved(provider.getCityResultList(body)));
    }

    @Override
    public void searchCityByLocation(Criteria criteria, CityEventListener listener)
            throws LocationProviderNotFoundException {
        handleLocation(criteria, listener);
    }

    @Override
    protected void searchCityByLocation(Location location, final CityEventListener listener) {
        fetch(provider.getQueryCityURLByLocation(location), listener,
                body -> listener.onCityListRetrieved(provider.getCityResultList(body)));
    }

    @Override
    public <T extends WeatherProviderFeature, S> void getProviderWeatherFeature(
            WeatherRequest request, T feature, final GenericResponseParser<S> parser,
            final GenericRequestWeatherEventListener<S> listener) {
        fetch(feature.getURL(), listener, body -> listener.onResponseRetrieved(parser.parseData(body)));
    }

    @Override
    public void getDefaultProviderImage(String icon, WeatherImageListener listener) {
        getImage(provider.getQueryImageURL(icon), listener);
    }

    @Override
    public void getWeatherImage(String cityId, Params params, WeatherImageListener listener) {
        getImage(provider.getQueryLayerURL(cityId, params), listener);
    }

    @Override
    public void getImage(String url, final WeatherImageListener listener) {
        send(new ImageRequest(localURL(url), new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap bitmap) {
                listener.onImageReady(bitmap);
            }
        }, 0, 0, ImageView.ScaleType.CENTER_INSIDE, Bitmap.Config.ARGB_8888, errorListener(listener)));
    }

    private void fetch(String url, final WeatherClientListener listener, final BodyHandler handler) {
        send(new StringRequest(Request.Method.GET, localURL(url), new Response.Listener<String>() {
            @Override
            public void onResponse(String body) {
                try {
                    handler.handle(body);
                } catch (WeatherLibException e) {
                    listener.onWeatherError(e);
                }
            }
        }, errorListener(listener)) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // JSON is UTF-8 unless the server names another charset (Volley's own default is Latin-1).
                try {
                    String body = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
                    return Response.success(body, HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    return Response.error(new VolleyError(e));
                }
            }
        });
    }

    /** An HTTP error status is a weather error; no answer at all is a connection error. */
    private static Response.ErrorListener errorListener(final WeatherClientListener listener) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error.networkResponse != null) {
                    listener.onWeatherError(new WeatherLibException(
                            "HTTP " + error.networkResponse.statusCode, error));
                } else {
                    listener.onConnectionError(error);
                }
            }
        };
    }

    private static String localURL(String url) {
        if (url.startsWith(OPENWEATHERMAP)) {
            return baseURL + url.substring(OPENWEATHERMAP.length());
        }
        return url;
    }

    private synchronized void send(Request<?> request) {
        if (queue == null) {
            // Weather is always fetched fresh: no cache.
            queue = new RequestQueue(new NoCache(), new UrlConnectionNetwork());
            queue.start();
        }
        queue.add(request);
    }

    /**
     * Volley's own HTTP stacks extend a class that names the Apache HTTP classes, which the JVM host
     * (Robolectric) lacks, so loading them fails there. This Network does the same GET with
     * HttpURLConnection; Volley's queue still runs it on its own threads and delivers on the main thread.
     */
    private static final class UrlConnectionNetwork implements Network {

        @Override
        public NetworkResponse performRequest(Request<?> request) throws VolleyError {
            long start = SystemClock.elapsedRealtime();
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
                connection.setConnectTimeout(request.getTimeoutMs());
                connection.setReadTimeout(request.getTimeoutMs());
                int status = connection.getResponseCode();
                byte[] data = read(status < 400 ? connection.getInputStream() : connection.getErrorStream());
                Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
                for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                    if (header.getKey() != null && !header.getValue().isEmpty()) {
                        headers.put(header.getKey(), header.getValue().get(0));
                    }
                }
                NetworkResponse response = new NetworkResponse(status, data, headers, false,
                        SystemClock.elapsedRealtime() - start);
                if (status < 200 || status > 299) {
                    throw new ServerError(response);
                }
                return response;
            } catch (IOException e) {
                throw new NoConnectionError(e);
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        private static byte[] read(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (in != null) {
                try {
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    in.close();
                }
            }
            return out.toByteArray();
        }
    }
}
