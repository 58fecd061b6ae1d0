/*
 * Builds a Spring request factory backed by an Apache HttpClient with a pooled connection manager
 * and default timeouts. The main constructor assembles the request config, the pool and an
 * interceptor that runs first, then installs the client through setHttpClient. The no-argument
 * constructor supplies fixed defaults.
 */
package com.callevo.eds.common.spring.httpclient;

import java.io.IOException;

import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.http.client.ClientHttpRequestFactory;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;

public class HttpClientPoolingRequestFactory extends HttpComponentsClientHttpRequestFactory
		implements ClientHttpRequestFactory, DisposableBean {

	/**
	 * With these defaults, a single host gets at most 5 concurrent connections out of 100 in
	 * total.
	 */
	private static final int DEFAULT_MAX_TOTAL_CONNECTIONS = 100;
	private static final int DEFAULT_MAX_CONNECTIONS_PER_ROUTE = 5;
	private static final int DEFAULT_READ_TIMEOUT_MILLISECONDS = 30000;
	private static final int DEFAULT_CONN_TIMEOUT_MILLISECONDS = 20000;
	private static final int DEFAULT_CONN_REQ_TIMEOUT_MILLISECONDS = 10000;
	private static final boolean DEFAULT_STALE_CONN_CHECK = false;

	/**
	 * Custom Pooling request factory
	 * 
	 * @param maxTotal                    - Max total connections
	 * @param defaultMaxPerRoute          - Default connections per route
	 * @param readTimeoutMilliseconds     - SocketTimeout to set
	 * @param connTimeoutMilliseconds,    - ConnectionTimeout to set
	 * @param connReqTimeoutMilliseconds, - ConnectionRequestTimeout to set
	 * @param staleConnCheckEnabled,      - StaleConnectionCheckEnabled
	 */
	public HttpClientPoolingRequestFactory(int maxTotal, int defaultMaxPerRoute, int readTimeoutMilliseconds,
			int connTimeoutMilliseconds, int connReqTimeoutMilliseconds, boolean staleConnCheckEnabled) {
		super();

		// Socket timeout bounds waits for response data, connect timeout bounds opening the
		// connection, and connection request timeout bounds waiting for a free pooled connection.
		RequestConfig defaultRequestConfig = RequestConfig.custom().setSocketTimeout(readTimeoutMilliseconds)
				.setConnectTimeout(connTimeoutMilliseconds)
				.setConnectionRequestTimeout(connReqTimeoutMilliseconds)
				.setStaleConnectionCheckEnabled(staleConnCheckEnabled)
				.build();

		PoolingHttpClientConnectionManager connManager = new PoolingHttpClientConnectionManager();
		connManager.setMaxTotal(maxTotal);
		connManager.setDefaultMaxPerRoute(defaultMaxPerRoute);

		// Added first so that header removal runs before HttpClient's own protocol interceptors.
		// Those interceptors set Content-Length or Transfer-Encoding from the entity and reject,
		// with a ProtocolException, any request that already has either header.
		HttpClient httpClient = HttpClients.custom()
				.addInterceptorFirst(new RemoveSoapHeadersInterceptor())
				.setDefaultRequestConfig(defaultRequestConfig)
				.setConnectionManager(connManager)
				.build();

		// Requests made through this factory then use this client's pool, timeouts and
		// interceptor.
		setHttpClient(httpClient);
	}

	/**
	 * Create new request factory with default pool and timeout values
	 */
	public HttpClientPoolingRequestFactory() {
		this(
			DEFAULT_MAX_TOTAL_CONNECTIONS,
			DEFAULT_MAX_CONNECTIONS_PER_ROUTE,
			DEFAULT_READ_TIMEOUT_MILLISECONDS,
			DEFAULT_CONN_TIMEOUT_MILLISECONDS,
			DEFAULT_CONN_REQ_TIMEOUT_MILLISECONDS,
			DEFAULT_STALE_CONN_CHECK);
	}

	/**
	 * Strips body-length headers already present on requests with a body, such as POST or PUT;
	 * requests without a body pass through unchanged.
	 */
	private static class RemoveSoapHeadersInterceptor
			implements HttpRequestInterceptor {
		public void process(final HttpRequest request, final HttpContext context) throws HttpException, IOException {
			if (request instanceof HttpEntityEnclosingRequest) {
				if (request.containsHeader(HTTP.TRANSFER_ENCODING)) {
					request.removeHeaders(HTTP.TRANSFER_ENCODING);
				}
				if (request.containsHeader(HTTP.CONTENT_LEN)) {
					request.removeHeaders(HTTP.CONTENT_LEN);
				}
			}
		}
	}

}
