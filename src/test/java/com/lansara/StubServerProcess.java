package com.lansara;

import java.io.IOException;
import java.net.Socket;
import java.net.URI;

/**
 * Starts stubs/server/StubServer.java on the port of the lansara.server setting, once per test
 * JVM, unless something already answers there.
 */
public final class StubServerProcess {
	public static synchronized void ensureRunning() throws Exception {
		URI server = URI.create(System.getProperty("lansara.server"));
		if (isUp(server)) {
			return;
		}
		final Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				"stubs/server/StubServer.java", String.valueOf(server.getPort())).inheritIO().start();
		Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
		for (int i = 0; i < 150 && !isUp(server); i++) {
			Thread.sleep(200);
		}
	}

	private static boolean isUp(URI server) {
		try (Socket socket = new Socket(server.getHost(), server.getPort())) {
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
