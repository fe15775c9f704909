package corp.common.e2e.core;

/**
 * Corporate E2E values - sent as header "X-" + suffix, kept in the MDC under the suffix.
 *
 */
public enum CorporateHeader {

	E2E_REF("E2E-Ref"),
	SESSION_REF("Session-Ref"),
	USER_REF("User-Ref"),
	NODE_REF("Node-Ref"),
	REMOTEHOST_REF_HEADER("RemoteHost-Ref");

	/**
	 * The suffix is the MDC key, and the header name adds "X-", e.g. X-E2E-Ref.
	 */
	private final String suffix;

	CorporateHeader(String suffix) {
		this.suffix = suffix;
	}

	public String getSuffix() {
		return suffix;
	}
}
