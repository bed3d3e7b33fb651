/**
 * Runs the once-only corporate-info exchange of SessionManager off the UI thread; the login scene
 * waits in state 7 until SessionManager reports it done.
 */
final class RetryThread extends Thread {
    private GameScreen3 owner;

    RetryThread(GameScreen3 owner) {
        this.owner = owner;
    }

    public final void run() {
        SessionManager.fetchCorpInfo(HttpWorker.getInstance());
    }
}
