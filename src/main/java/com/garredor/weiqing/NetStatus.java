package com.garredor.weiqing;

/**
 * Why a request failed: no answer came, or the server refused it with a non-zero error_code.
 */
public enum NetStatus {
	NO_ANSWER, REFUSED
}
