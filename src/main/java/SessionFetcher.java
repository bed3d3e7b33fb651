import java.io.IOException;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * SessionFetcher - Session token fetcher that runs in a background thread.
 *
 * Makes an HTTP GET request and, on a redirect, reads the userId and key
 * parameters from the Location header into GameClientConfig.versionTag
 * and GameClientConfig.channelId. If both are set, marks the owner's
 * session as ready; otherwise one more attempt is made.
 */
public final class SessionFetcher implements Runnable {
	private GameState owner;
	private String pathSuffix = "";
	private String hostName = "";
	private Thread worker = null;
	private byte maxAttempts = 1;

	public SessionFetcher(GameState owner, String hostName, String pathSuffix) {
		this.owner = owner;
		this.hostName = hostName;
		this.pathSuffix = pathSuffix;
		maxAttempts = 1;
		if (this.worker == null) {
			this.worker = new Thread(this);
		}
		// Reset the session tokens to their defaults
		GameClientConfig.versionTag = "1";
		// The tokens are reset before the thread starts, so a value of "1" afterwards means no
		// token was obtained.
		GameClientConfig.channelId = "1";
		this.worker.start();
	}

	@Override
	public final void run() {
		// maxAttempts rises to 2 inside the loop, so at most one retry is made. A response that is
		// not a redirect ends without a retry and without marking the session ready.
		for (byte attempt = 0; attempt < maxAttempts; attempt++) {
			HttpConnection connection = null;
			try {
				try {
					// Mode 0 connects to a configured server address and names the real host in
					// X-Online-Host. Access mode 3 opens the connection for reading and writing.
					if (GameClientConfig.screenMode == 0) {
						// Go through the configured server and name the target host in X-Online-Host
						connection = (HttpConnection) Connector.open(
							new StringBuffer(String.valueOf(GameClientConfig.serverProtocol))
								.append(GameClientConfig.serverAddresses[GameClientConfig.gatewayIndex])
								.append(pathSuffix).toString(), 3);
						connection.setRequestProperty("X-Online-Host", hostName);
						connection.setRequestProperty("Accept", "*/*");
					} else {
						connection = (HttpConnection) Connector.open(
							new StringBuffer(String.valueOf(GameClientConfig.serverProtocol))
								.append(hostName).append(pathSuffix).toString(), 3);
					}

					connection.setRequestMethod("GET");
					int responseCode = connection.getResponseCode();

					if (responseCode == 302 || responseCode == 301 || responseCode == 300) {
						// Redirect: extract session tokens from the Location header
						String location = connection.getHeaderField("location");
						// The capitalized header name is tried when the lowercase one returns
						// null.
						if (location == null) {
							location = connection.getHeaderField("Location");
						}

						// Expected: ...userId=XXX&key=YYY&cpId=ZZZ
						if (location != null && location.indexOf("userId=") != -1) {
							int userIdPos = location.indexOf("userId=");
							int keyPos = location.indexOf("&key=");
							int cpIdPos = location.indexOf("&cpId=");

							if (userIdPos != -1 && keyPos != -1 && cpIdPos != -1) {
								// The offsets 7 and 5 skip "userId=" and "&key=". Example:
								// "...userId=42&key=ab&cpId=9" gives versionTag "42" and channelId
								// "ab". Parameters in another order make substring throw, which
								// counts as a failed attempt.
								GameClientConfig.versionTag = location.substring(userIdPos + 7, keyPos);
								GameClientConfig.channelId = location.substring(keyPos + 5, cpIdPos);
							}
						}

						// Validate both tokens
						if (GameClientConfig.versionTag == null
								|| GameClientConfig.versionTag.equals("1")
								|| GameClientConfig.channelId == null
								|| GameClientConfig.channelId.equals("1")) {
							// Tokens missing: allow a second attempt
							maxAttempts = 2;
						} else {
							owner.sessionReady = true;
						}
					}
				} catch (Exception e) {
					// Connection failed: allow a second attempt
					maxAttempts = 2;
				}
			} finally {
				// Close failures are ignored, so they never trigger a retry.
				try {
					if (connection != null) {
						connection.close();
					}
				} catch (IOException ex) {
				}
			}
		}
	}
}
