/*
 * Checks that getProps puts the data, hints and commitlog directories under user
 * home/mck/mhybrid-client- followed by the node name, and quotes the seed list, with CRLF line
 * ends in the generated text.
 */
package io.calsalio.db;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class CassandraPropertiesTest {

	@Test
	void configPutsDirectoriesUnderHomeAndQuotesSeeds() {
		String props = CassandraProperties.getProps("node1", "seed1,seed2");
		String dir = System.getProperty("user.home") + "/mck/mhybrid-client-node1";
		assertTrue(props.contains("data_file_directories:\r\n    - " + dir + "/data\r\n"));
		assertTrue(props.contains("hints_directory: " + dir + "/hints\r\n"));
		assertTrue(props.contains("commitlog_directory: " + dir + "/commitlog\r\n"));
		assertTrue(props.contains("- seeds: \"seed1,seed2\"\r\n"));
	}
}
