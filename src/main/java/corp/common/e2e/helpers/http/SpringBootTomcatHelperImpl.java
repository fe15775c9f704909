package corp.common.e2e.helpers.http;

import corp.common.e2e.core.CorporateHeader;
import corp.common.e2e.core.E2EHelper;
import corp.common.e2e.core.E2EUtil;

import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.MDC;

/**
 * Helper for java Servlets HttpServletRequest - Spring Boot Tomcat
 * This Implementation retrieves the E2E Input values for the call.
 *
 */
public class SpringBootTomcatHelperImpl  implements E2EHelper{

	@Override
	public void getE2EContext(Object mainObject) {
		throw new RuntimeException("Not implemented for this E2E context");
	}

	@Override 
	public void setE2EContext(Object mainObject) {
		// Any other argument is ignored without error.
		if(mainObject instanceof HttpServletRequest)
			setContextForBoot((HttpServletRequest) mainObject);
	}
	
	/**
	 * Copies the corporate header values of the request and the local host name into the MDC.
	 */

	private void setContextForBoot(HttpServletRequest serverRequest) {
		for (CorporateHeader header : CorporateHeader.values()) {
				if (E2EUtil.isSent(header)) { 
					// Unlike HttpHelperImpl, an absent header is written as null, not "Not
					// defined".
					MDC.put(header.getSuffix(), serverRequest.getHeader("X-" + header.getSuffix()));
				} 
			}
		try {
			// The MDC key is the bare suffix with no "X-" prefix. On lookup failure it falls back
			// to "localhost", so NODE_REF is always set.
			MDC.put(CorporateHeader.NODE_REF.getSuffix(), InetAddress.getLocalHost().getHostName());
		} catch (IllegalArgumentException | UnknownHostException e) {
			MDC.put(CorporateHeader.NODE_REF.getSuffix(), "localhost");
		}
	}
	

}
