package es.pelvefen.ei.sing.sepia.web;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

/**
 * Starts the built WAR once per test run on Payara Micro, on a free loopback port, and stops it
 * when the run ends. The test data file is loaded after the seed data.
 */
final class SepiaServer {

	private static String base;

	private static RuntimeException failure;

	private SepiaServer() {
	}

	/**
	 * The application's root, like http://127.0.0.1:PORT/sepia, starting the server on first use.
	 */
	static synchronized String base() throws Exception {
		if (failure != null) {
			throw failure;
		}
		if (base == null) {
			try {
				base = start();
			} catch (RuntimeException e) {
				failure = e;
				throw e;
			}
		}
		return base;
	}

	private static String start() throws Exception {
		int port;
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			port = socket.getLocalPort();
		}
		File target = new File("target");
		File root = new File(target, "payara-it");
		if (root.exists()) {
			try (Stream<Path> files = Files.walk(root.toPath())) {
				files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
			}
		}
		File log = new File(target, "payara-it.log");
		List<String> command = Arrays.asList(
				new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-Dhibernate.hbm2ddl.import_files=" + new File("src/test/resources/test-data.sql").toURI(),
				"-jar", System.getProperty("sepia.payara"),
				"--nocluster", "--port", String.valueOf(port),
				"--rootdir", root.getAbsolutePath(),
				"--prebootcommandfile", System.getProperty("sepia.preboot"),
				"--postbootcommandfile", System.getProperty("sepia.postboot"),
				"--deploy", System.getProperty("sepia.war"));
		Process payara = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(log).start();
		Runtime.getRuntime().addShutdownHook(new Thread(payara::destroyForcibly));

		String url = "http://127.0.0.1:" + port + "/sepia";
		long deadline = System.currentTimeMillis() + 300_000;
		while (System.currentTimeMillis() < deadline) {
			if (!payara.isAlive()) {
				throw new IllegalStateException("Payara Micro stopped, see target/payara-it.log");
			}
			// asked only once the server says it is ready: a request during the deployment may hang
			if (new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).contains(") ready in ")) {
				try {
					HttpURLConnection c = (HttpURLConnection) new URL(url + "/index.xhtml").openConnection();
					c.setConnectTimeout(10_000);
					c.setReadTimeout(60_000);
					if (c.getResponseCode() == 200) {
						return url;
					}
				} catch (IOException notYet) {
					// the listener may still be starting
				}
			}
			Thread.sleep(1000);
		}
		payara.destroyForcibly();
		throw new IllegalStateException("Payara Micro did not deploy sepia in time, see target/payara-it.log");
	}
}
