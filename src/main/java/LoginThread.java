/**
 * Logs in again with the saved account while the scene shows its wait message.
 */
final class LoginThread extends Thread {
    private GameScreen3 owner;

    LoginThread(GameScreen3 owner) {
        this.owner = owner;
    }

    public final void run() {
        GameScreen3.markPending(this.owner, true);
        GameScreen3.resetMode(this.owner, (byte) -1);
        this.owner.cancel();
        GameScreen3.markPending(this.owner, false);
    }
}
