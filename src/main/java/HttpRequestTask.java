/*
 * Runs one GET request on its own thread to get a user id and a key, and stores them in
 * GameConfig.channelId and GameConfig.platformId. The constructor resets both to the placeholder
 * "1" and starts the thread, so creating the object launches the request. The values come from
 * response headers when an hRet header is present, and from the body otherwise. Once both are
 * non-null and not "1", the owner's sessionReady flag is set; any failure sets status to 2.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.ContentConnection;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.InputConnection;

public final class HttpRequestTask implements Runnable {
	private NetworkScreen owner;

	private String path = "";

	private String host = "";

	private Thread worker;

	/**
	 * Bound of the loop in run, re-read on each pass. Starting at 1 it allows one pass. A failure
	 * sets 2, so i=1 still passes and a second attempt runs, after which i=2 ends the loop.
	 */
	private byte status = 1;

	public HttpRequestTask(NetworkScreen ctx, String host, String path) {
		this.owner = ctx;
		this.host = host;
		this.path = path;
		this.status = 1;
		if (this.worker == null) {
			this.worker = new Thread(this);
		}

		GameConfig.channelId = "1";
		GameConfig.platformId = "1";
		this.worker.start();
	}

	public void run() {

		for (int i = 0; i < status; ++i) {
			HttpConnection conn = null;

			try {
				if (GameConfig.screenMode == 0) {
					// request through the WAP gateway, naming the real host in a header
					conn = (HttpConnection) Connector.open(GameConfig.protocolPrefix + "10.0.0.172:80" + this.path, 3);
					conn.setRequestProperty("X-Online-Host", this.host);
					conn.setRequestProperty("Accept", "*/*");
				} else {
					conn = (HttpConnection) Connector.open(GameConfig.protocolPrefix + this.host + this.path, 3);
				}

				conn.setRequestMethod("GET");

				int resultCode;
				if ((resultCode = conn.getResponseCode()) != 200) {
					this.status = 2;
					throw new IOException("HTTP response code: " + resultCode);
				}
				String hRet = conn.getHeaderField("hRet");
				conn.getHeaderField("status");
				GameConfig.channelId = conn.getHeaderField("userId");
				GameConfig.platformId = conn.getHeaderField("key");

				if (hRet != null) {
					this.status = -1;
				} else {
					DataInputStream is = ((InputConnection) conn).openDataInputStream();
					String usl = null;
					int len;
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					byte[] chunk = new byte[1024];
					int n;
					// A length of zero or less means the size is unknown, so the body is read to
					// end of stream. Otherwise exactly len bytes are read, and an early end throws
					// EOFException, which the catch turns into status 2.
					if ((len = (int) ((ContentConnection) conn).getLength()) <= 0) {
						while ((n = is.read(chunk)) != -1) {
							body.write(chunk, 0, n);
						}

						if (body.size() > 0) {
							usl = new String(body.toByteArray(), "UTF-8");
						}
					} else {
						int remaining = len;
						while (remaining > 0) {
							n = is.read(chunk, 0, Math.min(chunk.length, remaining));
							if (n == -1) {
								throw new EOFException();
							}
							body.write(chunk, 0, n);
							remaining -= n;
						}
						usl = new String(body.toByteArray(), "UTF-8");
					}
					if (usl != null) {
						usl = GraphicsHelper.removeAll(usl, "\r\n");
						int[] indexs = new int[8];
						// Example: the body "hRet=0status=1userId=42key=abc" gives channelId "42",
						// the text between "userId=" and "key=", and platformId "abc", the text to
						// the end. A missing marker makes indexOf return -1, and substring may
						// then throw, which counts as a failure.
						indexs[0] = usl.indexOf("hRet=") + 5;
						indexs[1] = usl.indexOf("status=");
						indexs[2] = indexs[1] + 7;
						indexs[3] = usl.indexOf("userId=");
						indexs[4] = indexs[3] + 7;
						indexs[5] = usl.indexOf("key=");
						indexs[6] = indexs[5] + 4;
						indexs[7] = usl.length();
						usl.substring(indexs[0], indexs[1]);
						usl.substring(indexs[2], indexs[3]);
						GameConfig.channelId = usl.substring(indexs[4], indexs[5]);
						GameConfig.platformId = usl.substring(indexs[6], indexs[7]);
					}
					is.close();
				}

				if (GameConfig.channelId != null && !GameConfig.channelId.equals("1") && GameConfig.platformId != null
						&& !GameConfig.platformId.equals("1")) {
					this.owner.sessionReady = true;
				} else {
					status = 2;
				}
			} catch (Exception exception) {
				status = 2;
			} finally {
				try {
					if (conn != null) {
						conn.close();
					}
				} catch (IOException ex) {
				}
			}
		}
	}
}
