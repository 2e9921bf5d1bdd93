/*
 * A stored response is handed out only once: the first get by request id returns it, and a second
 * get for that id returns null.
 */
package io.calsalio.remote;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import io.calsalio.to.WSTO;

import org.junit.jupiter.api.Test;

class ResponseMapTest {

	@Test
	void getFetchesAResponseOnce() {
		WSTO response = new WSTO();
		ResponseMap.getInstance().add("req-1", response);
		assertSame(response, ResponseMap.getInstance().get("req-1"));
		assertNull(ResponseMap.getInstance().get("req-1"));
	}
}
