import javax.microedition.rms.RecordStore;

/**
 * Repairs the game: deletes every record store the client keeps, then saves the settings in force
 * afresh, while the scene shows its wait message.
 */
final class RecoverThread extends Thread {
    private GameScreen3 owner;

    RecoverThread(GameScreen3 owner) {
        this.owner = owner;
    }

    public final void run() {
        GameScreen3.markPending(this.owner, true);
        String[] stores = RecordStore.listRecordStores();
        for (int i = 0; stores != null && i < stores.length; i++) {
            try {
                RecordStore.deleteRecordStore(stores[i]);
            } catch (Exception e) {
            }
        }
        GameScreen.saveSettings();
        GameScreen3.markPending(this.owner, false);
        GameScreen3.resetMode(this.owner, (byte) -1);
    }
}
