package corp.common.e2e.helpers.http;

import corp.common.e2e.core.CorporateHeader;
import corp.common.e2e.core.E2EHelper;
import corp.common.e2e.core.E2EUtil;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;

import javax.ws.rs.client.Invocation;

import org.slf4j.MDC;

/**
 * Helper for JAX-RS - javax.ws.rs Invocation Builder - Delegate E2E context values.
 * These values are sent for every call.
 *
 */
public class HttpBuilderHelperImpl implements E2EHelper{
	
	@Override 
	public void getE2EContext(Object toSet) {
		// Any argument other than an Invocation.Builder is ignored without error.
		if (toSet instanceof Invocation.Builder) {
			setE2EContextOnInvocationBuilder((Invocation.Builder)toSet);
		}
	}

	@Override
	public void setE2EContext(Object mainObject) {
		throw new RuntimeException("Not Implemented for this E2E Context");
	}
	
	/**
	 * Add the HTTPHeaders values from context to request
	 */
	private void setE2EContextOnInvocationBuilder(Invocation.Builder builder) {
		getContextMap().forEach((k,v)-> builder.header(k, v));
	}
	
	/**
	 * Returns a Map with the corporate Header values from context
	 */
	private HashMap<String,String> getContextMap(){
		HashMap<String, String> context = new HashMap<String, String>();
		for (CorporateHeader header : CorporateHeader.values()) {
			// The header name is "X-" plus the suffix, and the value is read from the MDC under
			// the bare suffix. The value is null when the MDC has no such entry.
			if (E2EUtil.isSent(header))
				context.put("X-" + header.getSuffix(), MDC.get(header.getSuffix())); 
		}
		try {
			// This runs after the loop, so the local host name replaces any value the loop stored
			// under this key.
			context.put("X-"+CorporateHeader.REMOTEHOST_REF_HEADER.getSuffix(), InetAddress.getLocalHost().getHostName());
		} catch (UnknownHostException e) {
			context.put("X-"+CorporateHeader.REMOTEHOST_REF_HEADER.getSuffix(), "localhost");
		}
		
		return context;
	}
}
