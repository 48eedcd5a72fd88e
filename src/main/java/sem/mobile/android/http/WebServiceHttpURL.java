/*
 * Sends one HTTP request with the headers from addHeader and the UTF-8 form-encoded parameters
 * from addParam, then returns the response body as text. For GET the parameters go on the query
 * string; for POST they go in the body. Any IOException, including the one getInputStream throws
 * for error statuses, becomes a serialized ResponseHttp with ERROR_CONEXION, so callers always get
 * JSON to parse.
 */
package sem.mobile.android.http;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import sem.mobile.android.R;
import sem.mobile.android.model.ErrorCode;
import sem.mobile.android.model.ResponseHttp;
import sem.mobile.android.utils.JsonUtils;

/**
 * Llamada HTTP a un web service con parametros de formulario; devuelve el cuerpo de la respuesta.
 */
public class WebServiceHttpURL {

	public enum RequestMethod {
		POST, GET
	}

	/**
	 * Milliseconds to wait for the connection; READ_TIMEOUT is the wait between reads.
	 */
	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 30000;

	private String url;
	private Context context;
	/**
	 * LinkedHashMap sends parameters in the order they were added; adding the same name again
	 * replaces its value but keeps its position.
	 */
	private Map<String, String> params = new LinkedHashMap<String, String>();
	private Map<String, String> headers = new LinkedHashMap<String, String>();

	public WebServiceHttpURL(String url, Context context) {
		this.url = url;
		this.context = context;
	}

	/**
	 * Un valor null se envía vacío (p.ej. zona sin zona).
	 */
	public void addParam(String name, String value) {
		params.put(name, value);
	}

	public void addHeader(String name, String value) {
		headers.put(name, value);
	}

	/**
	 * Si falla la conexión devuelve un JSON con errorCode -2 y el mensaje error_conexion,
	 * para que WebServiceClient reintente.
	 */
	public String execute(RequestMethod method) {
		HttpURLConnection conn = null;
		try {
			String query = armarParametros();
			String destino = url;
			if (method == RequestMethod.GET && query.length() > 0) {
				// Uses & when the URL already has a query, e.g. "a?x=1" plus "y=2" gives
				// "a?x=1&y=2".
				destino += (url.contains("?") ? "&" : "?") + query;
			}
			conn = (HttpURLConnection) new URL(destino).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setRequestMethod(method.name());
			for (Map.Entry<String, String> h : headers.entrySet()) {
				conn.setRequestProperty(h.getKey(), h.getValue());
			}
			if (method == RequestMethod.POST) {
				conn.setDoOutput(true);
				// Set after the header loop, so it overrides any Content-Type added with
				// addHeader.
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(query.getBytes("UTF-8"));
				out.close();
			}
			return leer(conn.getInputStream());
		} catch (IOException e) {
			// context is used only here, to read the message text.
			return JsonUtils.gson().toJson(new ResponseHttp(ErrorCode.ERROR_CONEXION, context.getString(R.string.error_conexion)));
		} finally {
			if (conn != null) {
				// Runs on every path, including the error return.
				conn.disconnect();
			}
		}
	}

	private String armarParametros() throws IOException {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> p : params.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			// Example: a="x y" followed by b=null encodes to "a=x+y&b=".
			sb.append(URLEncoder.encode(p.getKey(), "UTF-8")).append('=');
			if (p.getValue() != null) {
				sb.append(URLEncoder.encode(p.getValue(), "UTF-8"));
			}
		}
		return sb.toString();
	}

	private String leer(InputStream in) throws IOException {
		StringBuilder sb = new StringBuilder();
		// Always decodes as UTF-8, whatever charset the response declares.
		Reader reader = new InputStreamReader(in, "UTF-8");
		try {
			char[] buffer = new char[4096];
			int n;
			while ((n = reader.read(buffer)) != -1) {
				sb.append(buffer, 0, n);
			}
		} finally {
			// Closing the reader also closes the connection's input stream.
			reader.close();
		}
		return sb.toString();
	}
}
