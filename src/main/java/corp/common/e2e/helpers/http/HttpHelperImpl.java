/*
 * Reads the corporate E2E values of an incoming JAX-RS call into the SLF4J MDC, so later log lines
 * on this thread carry them. Only setE2EContext works here; getE2EContext always throws.
 */
package corp.common.e2e.helpers.http;

import corp.common.e2e.core.CorporateHeader;
import corp.common.e2e.core.E2EHelper;
import corp.common.e2e.core.E2EUtil;

import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.ws.rs.core.HttpHeaders;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;

/**
 * Helper for javax.ws.rs HTTP Headers - This Implementation retrieves the E2E Input values for the call.
 *
 */
public class HttpHelperImpl implements E2EHelper {

	static final private Logger log = LoggerFactory.getLogger(HttpHelperImpl.class);
	/**
	 * Stored for any sent header the request lacks, so that MDC key holds this text instead of
	 * null.
	 */
	private static final String UNDEFINED = "Not defined";

	@Override
	public void setE2EContext(Object headersObject) {
		try {
			setHeadersHttp((HttpHeaders) headersObject);
		} catch (IllegalArgumentException | UnknownHostException e) {
			log.info("E2E Exception ocurred. MDC not set : " + e.getMessage());
		}

	}

	@Override
	public void getE2EContext(Object main) {
		throw new RuntimeException("Not Implemented for this E2E Context");
	}

	private void setHeadersHttp(HttpHeaders httpHeaders) throws IllegalArgumentException, UnknownHostException {
		for (CorporateHeader header : CorporateHeader.values()) {
			if (E2EUtil.isSent(header))
				MDC.put(header.getSuffix(),  (httpHeaders.getHeaderString("X-"+ header.getSuffix()) == null ? UNDEFINED :  httpHeaders.getHeaderString("X-" + header.getSuffix())));
		}
		// Runs after the loop, so if the host name can't be resolved the header entries stay in
		// the MDC and only this key is left unset.
		MDC.put(CorporateHeader.NODE_REF.getSuffix(), InetAddress.getLocalHost().getHostName());
	}

}
