package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * Wrapper of player to maintain the correct behavior to play different
 * melodies in a mutually exclusive mode.
 */
public final class SoundPlayer {

    /**
     * The type of the player's mime type.
     */
    private String mimeType;

    /**
     * This flag is shared by all players; while it is false, play and stop do nothing.
     */
    private static boolean enabled = true;

    /**
     * The current active player.
     */
    private static SoundPlayer current = null;

    /**
     * The target player.
     */
    private Player player;

    private int loopCount = 1;

    //*******************************************************************

    /**
     * Private constructor for creation of the instances.
     */
    private SoundPlayer() {
    }

    //*******************************************************************

    /**
     * Creates a new <TT>SoundPlayer</TT> and associates it with the specified
     * file path for the media resource.
     *
     * @param resPath the path to the resource
     */
    public static SoundPlayer create(final String resPath) throws IOException, MediaException {
        //-- create the instance for return
        SoundPlayer instance = new SoundPlayer();

        //-- read the bytes from the resource
        final byte[] bytes = FixedModifier.readBytes(resPath);

        //-- determine the stream of data
        final ByteArrayInputStream bais = bytes != null ? new ByteArrayInputStream(bytes) : null;

        //-- create the player
        instance.player = Manager.createPlayer(bais, "audio/midi");
        // The player is realized here so that play only needs to prefetch before starting.
        instance.player.realize();
        // play and stop compare mimeType with ==, which matches only a literal or interned string,
        // so assign literals here.
        instance.mimeType = "audio/midi";

        //-- return the new instance
        return instance;
    }

    /**
     * Stops current soundtrack.
     */
    public static void stopCurrent() {
        // Failures while stopping are ignored, and current stays set if stop throws.
        if (current != null) {
            try {
                //-- stop current
                current.stop();
            } catch (Exception e) {
            }
        }
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean enabled) {
        // The current player is stopped before the flag is cleared, because stop returns early
        // once sound is disabled.
        if (!enabled && current != null) {
            try {
                //-- stop current
                current.stop();
            } catch (Exception e) {
            }
            current = null;
        }
        SoundPlayer.enabled = enabled;
    }

    /**
     * The loop count is applied only when this player becomes current in play, so set it
     * beforehand.
     */
    public void setLoopCount(int loopCount) {
        this.loopCount = loopCount;
    }

    //*******************************************************************

    /**
     * Play the associated melody.
     */
    public void play() {
        if (!enabled) return;

        //-- try to start the transition
        try {
            //-- stop the current player
            if (current != null) {
                // Stopping the previous player keeps only one melody sounding at a time.
                current.stop();
            }

            //-- replaying the same player: realize again if needed and prefetch
            if (current == this) {
                if (this.player.getState() == Player.UNREALIZED) {
                    this.player.realize();
                }

                this.player.prefetch();
            } else {
                String amrType = "audio/amr";
                String midiType = "audio/midi";

                //-- prefetch based on the type
                if (this.mimeType == midiType) {
                    this.player.prefetch();
                } else if (this.mimeType == amrType) {
                    this.player.prefetch();
                }
                current = this;
                // The loop count is applied before start, so the first playback already uses it.
                this.player.setLoopCount(loopCount);
            }

            //-- start the melody
            this.player.start();
        } catch (Exception e) {
        }
    }

    public void stop() throws MediaException {
        if (!enabled) return;
        if (player == null)
            return;
        //-- try to stop the player
        try {
            if (mimeType == "audio/midi") {
                player.stop();
                player.realize();
            } else if (mimeType == "audio/amr") {
                player.stop();
            }
            // A successful stop clears current even when another player was the current one.
            current = null;
        } catch (Exception e) {
        }
    }
}
