/*
 * Plays a MIDI resource through the MIDP media API. The constructor creates and realizes the
 * player and fetches its volume control. play sets the volume and loop count and starts playback,
 * pause and resume stop and restart it, and close releases it.
 */
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class MidiPlayer
{
    private Player player;
    private VolumeControl volumeControl;
    
    public MidiPlayer(final String file) throws Exception {
        this.player = Manager.createPlayer(this.getClass().getResourceAsStream(file), "audio/midi");
        this.player.realize();
        this.volumeControl = (VolumeControl)this.player.getControl("VolumeControl");
    }
    
    /**
     * A loop count of 0 becomes -1, which the Player API treats as looping forever. Volumes 0-5
     * are scaled by 20 to 0-100; larger values are used as they are.
     */
    public final void play(int n, final int n2) throws Exception {
        if (n == 0) {
            n = -1;
        }
        int n3 = n2;
        if (n2 <= 5) {
            n3 = n2 * 20;
        }
        this.volumeControl.setLevel(n3);
        System.out.println("volume: " + this.volumeControl.getLevel());
        this.player.setLoopCount(n);
        this.player.start();
    }
    
    public final void resume() throws Exception {
        this.player.start();
    }
    
    public final void pause() throws Exception {
        this.player.stop();
    }
    
    public final void close() {
        if (this.player != null) {
            this.player.close();
            this.player = null;
        }
    }
    
    public static boolean isSupported() {
        return true;
    }
}
