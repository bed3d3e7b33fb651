import static org.junit.Assert.assertArrayEquals;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/**
 * Repair game (login page item 10): the wait message shows while every record store is deleted,
 * then the settings in force are saved afresh.
 */
public class RepairTest {

    @Test
    public void repairDeletesTheStoresAndKeepsTheSettings() throws Exception {
        Stubs.start();
        Emulator.startToLogin();
        RecordStore.openRecordStore("leftover", true).closeRecordStore();
        Emulator.toLoginPage();
        Emulator.focus(10);
        Emulator.press(Emulator.SELECT);
        Emulator.waitFor("the repair to end", () -> ((Byte) Emulator.get(Emulator.scene(), "mode")).byteValue() == -1
                && !Emulator.scene().isPending());
        assertArrayEquals(new String[]{"settings"}, RecordStore.listRecordStores());
    }
}
