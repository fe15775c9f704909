/*
 * Checks the HTTP helpers in both directions. Incoming helpers read "X-" headers from a request
 * into the MDC under the bare suffix, and outgoing helpers copy MDC values onto a JAX-RS client
 * builder or a SOAP request context. Each test starts from an empty MDC and compares node and
 * remote-host values with the local host name read in setup.
 */
package corp.common.e2e.helpers.http;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.net.InetAddress;
import java.net.URI;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.client.ClientRequestFilter;
import javax.ws.rs.client.Invocation;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.core.Response;
import javax.xml.namespace.QName;
import javax.xml.transform.Source;
import javax.xml.ws.Dispatch;
import javax.xml.ws.Service;
import javax.xml.ws.soap.SOAPBinding;

import org.glassfish.jersey.internal.MapPropertiesDelegate;
import org.glassfish.jersey.server.ContainerRequest;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.slf4j.MDC;
import org.springframework.mock.web.MockHttpServletRequest;

/**
 * Tests of the helpers on real JAX-RS, servlet and JAX-WS objects.
 *
 */
class E2EHelpersTest {

	/**
	 * Local host name, read before each test; helpers are expected to write it as Node-Ref on
	 * input and as X-RemoteHost-Ref on output.
	 */
	private String host;

	@BeforeEach
	void clearMdc() throws Exception {
		// The MDC is bound to the thread, so entries left by an earlier test could otherwise
		// satisfy these assertions.
		MDC.clear();
		host = InetAddress.getLocalHost().getHostName();
	}

	@Test
	void jaxRsRequestHeadersGoIntoMdc() {
		ContainerRequest request = new ContainerRequest(URI.create("http://localhost/"), URI.create("http://localhost/x"),
				"GET", null, new MapPropertiesDelegate(), null);
		request.header("X-E2E-Ref", "e2e-1");
		request.header("X-User-Ref", "user-1");
		// A caller's node header is expected to be ignored, because E2EUtil.isSent excludes
		// NODE_REF; the local host name is asserted instead.
		request.header("X-Node-Ref", "other-node");

		new HttpHelperImpl().setE2EContext(request);

		assertEquals("e2e-1", MDC.get("E2E-Ref"));
		assertEquals("user-1", MDC.get("User-Ref"));
		// No session header was sent, and this helper is expected to fill in a placeholder, unlike
		// the servlet helper, which leaves the entry null.
		assertEquals("Not defined", MDC.get("Session-Ref"));
		assertEquals(host, MDC.get("Node-Ref"));
	}

	@Test
	void servletRequestHeadersGoIntoMdc() {
		MockHttpServletRequest request = new MockHttpServletRequest();
		// Lower-case name, so the servlet helper must find headers without regard to case.
		request.addHeader("x-e2e-ref", "e2e-1");
		request.addHeader("X-Session-Ref", "session-1");
		request.addHeader("X-Node-Ref", "other-node");
		SpringBootTomcatHelperImpl helper = new SpringBootTomcatHelperImpl();

		// A non-request argument is expected to be skipped without throwing and without touching
		// the MDC.
		helper.setE2EContext("not a request");
		assertNull(MDC.get("Node-Ref"));

		helper.setE2EContext(request);

		assertEquals("e2e-1", MDC.get("E2E-Ref"));
		assertEquals("session-1", MDC.get("Session-Ref"));
		assertNull(MDC.get("User-Ref"));
		assertEquals(host, MDC.get("Node-Ref"));
	}

	@Test
	void mdcGoesOntoJaxRsClientRequest() {
		MDC.put("E2E-Ref", "e2e-1");
		MDC.put("User-Ref", "user-1");
		MDC.put("RemoteHost-Ref", "caller-host");
		MDC.put("Node-Ref", "this-node");
		AtomicReference<MultivaluedMap<String, String>> sent = new AtomicReference<>();
		ClientRequestFilter filter = context -> {
			sent.set(context.getStringHeaders());
			// Aborting inside the filter captures the headers without making any network
			// connection.
			context.abortWith(Response.ok().build());
		};
		Invocation.Builder builder = ClientBuilder.newClient().register(filter).target("http://localhost/").request();

		new HttpBuilderHelperImpl().getE2EContext(builder);
		builder.get().close();

		assertEquals("e2e-1", sent.get().getFirst("X-E2E-Ref"));
		assertEquals("user-1", sent.get().getFirst("X-User-Ref"));
		assertEquals(host, sent.get().getFirst("X-RemoteHost-Ref"));
		assertNull(sent.get().getFirst("X-Node-Ref"));
	}

	@Test
	void mdcGoesIntoSoapDispatchRequestContext() {
		MDC.put("E2E-Ref", "e2e-1");
		MDC.put("Session-Ref", "session-1");
		QName port = new QName("urn:e2e", "Port");
		Service service = Service.create(new QName("urn:e2e", "Service"));
		service.addPort(port, SOAPBinding.SOAP11HTTP_BINDING, "http://localhost/");
		Dispatch<Source> dispatch = service.createDispatch(port, Source.class, Service.Mode.PAYLOAD);

		// Only fills the dispatch's request context under "X-" keys; nothing is sent.
		new HttpSoapHelperImpl().getE2EContext(dispatch);

		Map<String, Object> context = dispatch.getRequestContext();
		assertEquals("e2e-1", context.get("X-E2E-Ref"));
		assertEquals("session-1", context.get("X-Session-Ref"));
		assertEquals(host, context.get("X-RemoteHost-Ref"));
	}

	@Test
	void eachHelperThrowsForTheDirectionItDoesNotServe() {
		// Each helper serves one direction, and calling the other is expected to throw whatever
		// the argument.
		assertThrows(RuntimeException.class, () -> new HttpHelperImpl().getE2EContext(null));
		assertThrows(RuntimeException.class, () -> new SpringBootTomcatHelperImpl().getE2EContext(null));
		assertThrows(RuntimeException.class, () -> new HttpBuilderHelperImpl().setE2EContext(null));
		assertThrows(RuntimeException.class, () -> new HttpSoapHelperImpl().setE2EContext(null));
	}
}
