package corp.common.e2e.core;

/**
 * Rules shared by the E2E helpers.
 *
 */
public final class E2EUtil {

	private E2EUtil() {
	}

	/**
	 * True where the header is sent from call to call. NODE_REF is this node's own host name,
	 * set by each helper itself, so it is never copied from a request or onto one.
	 */
	public static boolean isSent(CorporateHeader header) {
		// A null header is not NODE_REF, so it also counts as sent.
		return header != CorporateHeader.NODE_REF;
	}
}
