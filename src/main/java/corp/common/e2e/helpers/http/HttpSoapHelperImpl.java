/*
 * Forwards the current thread's MDC values for the corporate E2E headers on an outgoing JAX-WS
 * Dispatch call, writing each into its request context under an "X-" prefixed key. Only
 * getE2EContext works here; setE2EContext always throws.
 */
package corp.common.e2e.helpers.http;

import corp.common.e2e.core.CorporateHeader;
import corp.common.e2e.core.E2EHelper;
import corp.common.e2e.core.E2EUtil;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;

import javax.xml.ws.Dispatch;

import org.slf4j.MDC;

/**
 * Helper for javax.xml.ws Dispatch Request - Delegate E2E context values.
 *
 */
public class HttpSoapHelperImpl  implements E2EHelper{

	@Override
	public void getE2EContext(Object mainObject) {
		if (mainObject instanceof Dispatch)
			getContextForSOAP((Dispatch)mainObject);
		
	}

	@Override 
	public void setE2EContext(Object main) {
		throw new RuntimeException("Not implemented for this E2E context");
	}
	
	private void getContextForSOAP(Dispatch requestDispatcher) {
		getContextMap().forEach((k,v)-> requestDispatcher.getRequestContext().put(k, v) );
	}
	
	private HashMap<String,String> getContextMap(){
		HashMap<String, String> context = new HashMap<String, String>();
		for (CorporateHeader header : CorporateHeader.values()) {
			if (E2EUtil.isSent(header)) 
				context.put("X-" + header.getSuffix(), MDC.get(header.getSuffix())); 
		}
		try {
			// Put after the loop, so the local host name replaces any MDC value the loop stored
			// under this key; if it can't be resolved, "localhost" is sent instead.
			context.put("X-"+CorporateHeader.REMOTEHOST_REF_HEADER.getSuffix(), InetAddress.getLocalHost().getHostName());
		} catch (UnknownHostException e) {
			context.put("X-"+CorporateHeader.REMOTEHOST_REF_HEADER.getSuffix(), "localhost");
		}
		return context;
	}


}
