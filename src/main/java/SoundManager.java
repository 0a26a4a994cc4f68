/*
 * Plays MIDI and WAV sounds from numbered resources, one Player per slot, and keeps the effect and
 * vibration settings in a record store. All state is static. The constructor sizes the slot
 * arrays, loads the settings and stores itself in instance, which loadPlayer uses to find
 * resources. For a slot typed 0 or 1, run stops everything, releases the current MIDI and WAV
 * players, and records the pending slot as the current one of its type while the other type is set
 * to -1. It then loads the pending slot if needed and starts it, looping when loop is set.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class SoundManager implements Runnable {
    
    private static boolean effectsEnabled = true, vibrationEnabled = true;
    private static Player[] players;
    /**
     * A value of -1 means no current player of that type.
     */
    private static int wavSlot = -1, midiSlot = -1, pendingSlot;
    private static boolean loop;
    /**
     * 0 means MIDI and 1 means WAV. The array starts zero-filled, so a slot never assigned is
     * treated as MIDI.
     */
    private static byte[] slotTypes;
    private static SoundManager instance;
    private static Display display;

    protected SoundManager(short slotCount, Display display) {
        players = new Player[slotCount];
        this.display = display;
        slotTypes = new byte[slotCount];
        loadSettings();
        instance = this;
    }

    public static final void loadPlayer(int slot, byte type) {
        try {
            switch (type) {
            case 0: // MIDI
                // For example, slot 3 loads "/3.mid". If creation fails, the slot keeps its
                // previous player.
                players[slot] = Manager.createPlayer(instance.getClass().getResourceAsStream(new StringBuffer("/").append(slot).append(".mid").toString()),
                        "audio/midi");
                break;
            case 1: // WAV
                players[slot] = Manager.createPlayer(instance.getClass().getResourceAsStream(new StringBuffer("/").append(slot).append(".wav").toString()),
                        "audio/x-wav");
                break;
            }
        } catch (Exception e) {  }
    }

    private static void stopPlayer(Player player) throws Exception {
        // Closed players are skipped, since MMAPI throws when a closed player is stopped or
        // deallocated.
        if (player != null && player.getState() != Player.CLOSED) {
            player.stop();
        }
    }

    private static void deallocatePlayer(Player player) throws Exception {
        if (player != null && player.getState() != Player.CLOSED) {
            player.deallocate();
        }
    }

    public static final synchronized void stopSlot(int slot) {
        try {
            switch(slotTypes[slot]) {
            case 0: // MIDI
                // A slot is stopped only if it is the current player of its type; other loaded
                // slots are left alone.
                if(midiSlot == slot) {
                    stopPlayer(players[midiSlot]);
                }
                break;
            case 1: // WAV
                if(wavSlot == slot) {
                    stopPlayer(players[wavSlot]);
                }
                break;
            }
        } catch (Exception e) {  }
    }
    
    public static final void stopAll(){
        for (int slot = 0; slot < players.length; slot++) {
            if (players[slot] != null) {
                stopSlot(slot);
            }
        }
    }
    
    public static final void flashScreen() {
        if (vibrationEnabled) {
            // Each call flashes the backlight for 10000 ms. GameScreen calls this once per tick.
            display.flashBacklight(10000);
        }
    }
    
    private static void loadSettings() {
        // Record 1 holds the effects flag and record 2 the vibration flag. A new store gets both
        // set to 1 in that order, because record ids start at 1.
        if (Storage.storeExists("GameEffect")) {
            final byte[] effectData = Storage.readRecord("GameEffect", 1);
            final byte[] vibrationData = Storage.readRecord("GameEffect", 2);
            // A failed read returns {-1}, which is non-zero and so reads as enabled. Both setters
            // also write the values back.
            setEffectsEnabled(effectData[0] != 0);
            saveVibrationSetting(vibrationData[0] != 0);
        } else {
            Storage.createStore("GameEffect");
            Storage.addRecord("GameEffect", new byte[]{1});
            Storage.addRecord("GameEffect", new byte[]{1});
        }
    }
    
    public final static boolean isEffectsEnabled() {
        return effectsEnabled;
    }
    
    public static final void setEffectsEnabled(boolean value) {
        // The setting is saved first. Turning effects off then stops every loaded slot.
        Storage.writeRecord("GameEffect", 1, new byte[]{(byte) (value ? 1 : 0)});
        effectsEnabled = value;
        if (!effectsEnabled) {
            stopAll();
        }
    }
    
    public final static void saveVibrationSetting(boolean value) {
        Storage.writeRecord("GameEffect", 2, new byte[]{(byte) (value ? 1 : 0)});
        vibrationEnabled = value;
    }

    public final synchronized void run() {
        try {
            stopAll();
            switch (slotTypes[pendingSlot]) {
            case 0: // MIDI
                if (wavSlot != -1) {
                    stopPlayer(players[wavSlot]);
                    deallocatePlayer(players[wavSlot]);
                    wavSlot = -1;
                }
                if (midiSlot != -1) {
                    stopPlayer(players[midiSlot]);
                    deallocatePlayer(players[midiSlot]);
                }
                midiSlot = pendingSlot;
                break;
            case 1: // WAV
                if (wavSlot != -1) {
                    stopPlayer(players[wavSlot]);
                    deallocatePlayer(players[wavSlot]);
                }
                if (midiSlot != -1) {
                    stopPlayer(players[midiSlot]);
                    deallocatePlayer(players[midiSlot]);
                    midiSlot = -1;
                }
                wavSlot = pendingSlot;
                break;
            }
            // A player is created again when it was never loaded or has been closed.
            if (players[pendingSlot] == null || players[pendingSlot].getState() == Player.CLOSED) {
                loadPlayer(pendingSlot, slotTypes[pendingSlot]);
            }
            if (players[pendingSlot] != null) {
                // Prefetch is done only when needed, before start. A loop count of -1 repeats
                // until stopped.
                if (players[pendingSlot].getState() != Player.PREFETCHED) {
                    players[pendingSlot].prefetch();
                }
                if (loop) {
                    players[pendingSlot].setLoopCount(-1);
                } else {
                    players[pendingSlot].setLoopCount(1);
                }
                players[pendingSlot].start();
            }
        } catch (Exception e) {  }
    }
}
