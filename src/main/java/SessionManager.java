/**
 * Runs a one-time fetch of a corp value on the calling thread, using HttpWorker's connection
 * methods directly instead of its queue. The fetch is skipped if a user name is already set or the
 * mode is not 0. Otherwise it sends type 24 with an empty body. A reply starting with 24 and then
 * 1 carries a host and a path, which are requested with GET up to two times. The text after
 * 'corp=' in a 302 location becomes the user name. A second call only marks the state finished.
 */
public final class SessionManager {
    /**
     * 0 not started, 1 in progress, 2 skipped, 3 finished. isDone is true once the fetch was
     * skipped or finished.
     */
    private static byte state = 0;

    public static boolean isDone() {
        return state == 2 || state == 3;
    }

    /**
     * Every path ends in state 3 except a timeout right after connect, which returns with the
     * state still 1.
     */
    public static void fetchCorpInfo(HttpWorker httpWorker) {
        boolean corpAddressRead = false;
        if (state != 0) {
            state = 3;
        } else {
            state = 1;
            if (!GameClientConfig.userName.equals("") || GameClientConfig.screenMode != 0) {
                state = 2;
            } else {
                // With retry off, checkTimeout reports a timeout instead of restarting the worker.
                httpWorker.setRetry(false);
                if (httpWorker.connect()) {
                    if (httpWorker.checkTimeout()) {
                        httpWorker.closeConnection();
                        return;
                    }
                    if (httpWorker.sendRequest((byte) 24, new byte[0])) {
                        DataReader dataReader = new DataReader();
                        byte[] response = httpWorker.readResponse();
                        if (response == null) {
                            httpWorker.endRequest();
                            httpWorker.closeConnection();
                            state = 3;
                            return;
                        }
                        dataReader.load(response);
                        // Host and path are read only when the reply starts with byte 24 followed
                        // by 1.
                        if (dataReader.readByte() == 24) {
                            if (dataReader.readByte() == 1) {
                                GameClientConfig.corpHost = dataReader.readString();
                                GameClientConfig.corpPath = dataReader.readString();
                                corpAddressRead = true;
                            }
                            if (corpAddressRead) {
                                // Follow the redirect; its location carries the corp value
                                for (byte attempt = 0; attempt < 2; attempt = (byte) (attempt + 1)) {
                                    httpWorker.beginRequest();
                                    // GET over gateway headers, with corpHost as
                                    // X-Online-Host; the URL is protocol + corpHost + corpPath.
                                    if (!httpWorker.openConnection(new StringBuffer(String.valueOf(GameClientConfig.serverProtocol)).append(GameClientConfig.corpHost).append(GameClientConfig.corpPath).toString(), (byte) 0, true, GameClientConfig.corpHost) || httpWorker.checkTimeout()) {
                                        break;
                                    }
                                    String redirectLocation = httpWorker.getRedirectLocation();
                                    if (redirectLocation != null) {
                                        // The search starts at index 7, and the value runs from
                                        // just after 'corp=' to the end; for example,
                                        // '...?corp=abc' gives 'abc'.
                                        if (redirectLocation.indexOf("corp=", 7) != -1) {
                                            GameClientConfig.userName = redirectLocation.substring(redirectLocation.indexOf("corp=", 7) + 5);
                                            break;
                                        }
                                        // A redirect without corp= clears the user name, and the
                                        // loop tries once more.
                                        GameClientConfig.userName = "";
                                    } else {
                                        // Without a redirect the body is read and discarded; a
                                        // read error sets the worker's failed flag, which the next
                                        // checkTimeout reports.
                                        httpWorker.readResponse();
                                    }
                                    httpWorker.endRequest();
                                }
                            }
                        }
                    }
                }
                httpWorker.endRequest();
                httpWorker.closeConnection();
                state = 3;
            }
        }
    }
}
