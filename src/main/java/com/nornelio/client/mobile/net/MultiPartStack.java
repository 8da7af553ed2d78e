/*
 * Decides per request how to send it. Any request that is not a MultiPartRequest goes to HurlStack
 * unchanged. A multipart request is written by hand over an HttpURLConnection, and its reply is
 * wrapped as an Apache HttpResponse for Volley. The body holds the string parts, then the file
 * parts, each opened by a boundary line, and ends with the closing boundary.
 */
package com.nornelio.client.mobile.net;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.HurlStack;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.StatusLine;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Volley HttpStack that sends requests implementing MultiPartRequest as multipart/form-data
 * (their string and file parts) and every other request as HurlStack does.
 */
public class MultiPartStack extends HurlStack {

	private static final String LINE_END = "\r\n";
	private static final String TWO_HYPHENS = "--";

	@Override
	public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
			throws IOException, AuthFailureError {
		if (!(request instanceof MultiPartRequest)) {
			return super.performRequest(request, additionalHeaders);
		}
		return performMultiPartRequest(request, additionalHeaders);
	}

	private HttpResponse performMultiPartRequest(Request<?> request,
			Map<String, String> additionalHeaders) throws IOException, AuthFailureError {
		MultiPartRequest multiPart = (MultiPartRequest) request;
		// The boundary is four hyphens plus 32 hex digits. Part lines put two more hyphens in
		// front, and the final line also adds two after it.
		String boundary = "----" + UUID.randomUUID().toString().replace("-", "");

		HttpURLConnection connection = createConnection(new URL(request.getUrl()));
		// The request's single timeout bounds both connecting and each read.
		int timeoutMs = request.getTimeoutMs();
		connection.setConnectTimeout(timeoutMs);
		connection.setReadTimeout(timeoutMs);
		connection.setUseCaches(false);
		connection.setDoInput(true);
		connection.setDoOutput(true);
		// Only a request that says PUT is sent as PUT; any other multipart request is a POST.
		connection.setRequestMethod(request.getMethod() == Request.Method.PUT ? "PUT" : "POST");

		HashMap<String, String> headers = new HashMap<String, String>();
		headers.putAll(request.getHeaders());
		// These are added after the request's own headers, so additionalHeaders win when both have
		// the same key.
		headers.putAll(additionalHeaders);
		for (Map.Entry<String, String> header : headers.entrySet()) {
			connection.addRequestProperty(header.getKey(), header.getValue());
		}
		// This is set after the copied headers, so it replaces any Content-Type they carried; the
		// boundary must match the one written into the body.
		connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		// A chunk length of 0 picks the default size, so the body, files included, is streamed
		// without knowing its length up front.
		connection.setChunkedStreamingMode(0);

		DataOutputStream out = new DataOutputStream(connection.getOutputStream());
		try {
			Map<String, String> strings = multiPart.getStringUploads();
			if (strings != null) {
				for (Map.Entry<String, String> part : strings.entrySet()) {
					writeStringPart(out, boundary, part.getKey(), part.getValue());
				}
			}
			Map<String, File> files = multiPart.getFileUploads();
			if (files != null) {
				for (Map.Entry<String, File> part : files.entrySet()) {
					writeFilePart(out, boundary, part.getKey(), part.getValue());
				}
			}
			// Writes the closing boundary, e.g. ------abc--, which tells the server the last part
			// has ended.
			out.write((TWO_HYPHENS + boundary + TWO_HYPHENS + LINE_END).getBytes("UTF-8"));
			out.flush();
		} finally {
			out.close();
		}

		int responseCode = connection.getResponseCode();
		// getResponseCode gives -1 when the reply is not valid HTTP.
		if (responseCode == -1) {
			throw new IOException("Could not retrieve response code from HttpUrlConnection.");
		}
		// The version is fixed as HTTP/1.1, whatever the server answered.
		ProtocolVersion protocolVersion = new ProtocolVersion("HTTP", 1, 1);
		StatusLine responseStatus = new BasicStatusLine(protocolVersion, responseCode,
				connection.getResponseMessage());
		BasicHttpResponse response = new BasicHttpResponse(responseStatus);
		response.setEntity(entityFromConnection(connection));
		for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
			// The status line comes back under a null key and is skipped; for every other header
			// only the first value is kept.
			if (header.getKey() != null) {
				Header h = new BasicHeader(header.getKey(), header.getValue().get(0));
				response.addHeader(h);
			}
		}
		return response;
	}

	private static void writeStringPart(DataOutputStream out, String boundary, String name,
			String value) throws IOException {
		StringBuilder part = new StringBuilder();
		part.append(TWO_HYPHENS).append(boundary).append(LINE_END);
		part.append("Content-Disposition: form-data; name=\"").append(name).append('"').append(LINE_END);
		part.append("Content-Type: text/plain; charset=UTF-8").append(LINE_END);
		part.append(LINE_END);
		// A null value becomes an empty part, not the text "null".
		part.append(value == null ? "" : value).append(LINE_END);
		out.write(part.toString().getBytes("UTF-8"));
	}

	private static void writeFilePart(DataOutputStream out, String boundary, String name,
			File file) throws IOException {
		// The type is guessed from the file name's extension, e.g. photo.jpg gives image/jpeg; an
		// unknown extension falls back to a generic binary type.
		String type = URLConnection.guessContentTypeFromName(file.getName());
		if (type == null) {
			type = "application/octet-stream";
		}
		StringBuilder head = new StringBuilder();
		head.append(TWO_HYPHENS).append(boundary).append(LINE_END);
		head.append("Content-Disposition: form-data; name=\"").append(name)
				.append("\"; filename=\"").append(file.getName()).append('"').append(LINE_END);
		head.append("Content-Type: ").append(type).append(LINE_END);
		head.append(LINE_END);
		out.write(head.toString().getBytes("UTF-8"));
		// The file's bytes are copied raw in 8 KB chunks after the part's header lines, and a line
		// break follows before the next boundary.
		InputStream in = new FileInputStream(file);
		try {
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
		} finally {
			in.close();
		}
		out.write(LINE_END.getBytes("UTF-8"));
	}

	/**
	 * The body stream of the reply; an error status reads the error stream.
	 */
	private static BasicHttpEntity entityFromConnection(HttpURLConnection connection) {
		BasicHttpEntity entity = new BasicHttpEntity();
		InputStream inputStream;
		try {
			// HttpURLConnection throws here for error statuses such as 404 or 500, so the error
			// stream is read instead and Volley still gets the body.
			inputStream = connection.getInputStream();
		} catch (IOException ioe) {
			inputStream = connection.getErrorStream();
		}
		entity.setContent(inputStream);
		// This is -1 when the server gives no length.
		entity.setContentLength(connection.getContentLength());
		entity.setContentEncoding(connection.getContentEncoding());
		entity.setContentType(connection.getContentType());
		return entity;
	}
}
