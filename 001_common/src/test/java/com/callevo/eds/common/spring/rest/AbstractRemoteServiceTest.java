/*
 * Starts a local JDK HTTP server whose /echo context answers with the request body prefixed by
 * echo:. Requests then go through HttpClientPoolingRequestFactory twice: once via a RestTemplate
 * in a service built on AbstractRemoteService, and once directly on the factory's HttpClient with
 * a Content-Length header set by hand. After each test the factory is destroyed and the server
 * stopped.
 */
package com.callevo.eds.common.spring.rest;

import static org.junit.Assert.assertEquals;

import com.callevo.eds.common.spring.httpclient.HttpClientPoolingRequestFactory;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.util.StreamUtils;
import org.springframework.web.client.RestTemplate;

public class AbstractRemoteServiceTest {

	/** The README's example REST caller. */
	static class EchoService extends AbstractRemoteService {
		public String send(String body) {
			HttpHeaders headers = new HttpHeaders();
			// The length is the char count, which equals the byte count only for single-byte
			// bodies such as the one sent here.
			headers.setContentLength(body.length());
			return getRestTemplate().postForObject(getUri(), new HttpEntity<String>(body, headers), String.class);
		}
	}

	private HttpServer server;
	private String uri;
	private final HttpClientPoolingRequestFactory factory = new HttpClientPoolingRequestFactory();

	@Before
	public void setUp() throws IOException {
		// Port 0 lets the system pick a free port, which is read back after start to build the
		// URI.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/echo", exchange -> {
			byte[] answer = ("echo:" + StreamUtils.copyToString(exchange.getRequestBody(), StandardCharsets.UTF_8))
					.getBytes(StandardCharsets.UTF_8);
			// The reply length is sent up front, and closing the body stream ends the exchange.
			exchange.sendResponseHeaders(200, answer.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(answer);
			}
		});
		server.start();
		uri = "http://127.0.0.1:" + server.getAddress().getPort() + "/echo";
	}

	@After
	public void tearDown() throws Exception {
		factory.destroy();
		// A delay of 0 stops the server without waiting for open exchanges.
		server.stop(0);
	}

	@Test
	public void restTemplateOnPoolingFactoryPostsAndReadsTheAnswer() {
		EchoService service = new EchoService();
		service.setRestTemplate(new RestTemplate(factory));
		service.setUri(uri);
		assertEquals("echo:hello", service.send("hello"));
	}

	@Test
	public void presetContentLengthIsStrippedBeforeTheClientSends() throws IOException {
		HttpPost post = new HttpPost(uri);
		// HttpClient's own request handling rejects a request that already carries Content-Length
		// beside an entity, so the echo arriving shows that the factory's client removed the
		// preset header.
		post.setHeader("Content-Length", "5");
		post.setEntity(new StringEntity("hello"));
		HttpResponse response = factory.getHttpClient().execute(post);
		assertEquals("echo:hello", EntityUtils.toString(response.getEntity()));
	}

}
