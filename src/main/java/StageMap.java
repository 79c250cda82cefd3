/*
 * Plays one MIDI resource at a time from /snd/<id>.mid, looping or once. play first closes any
 * current player, and a failure leaves no player.
 */
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class StageMap {

	Player player;

	public void play(int id, boolean loop) {
		stop();
		try {
			player = Manager.createPlayer(getClass().getResourceAsStream(new StringBuffer("/snd/").append(id).append(".mid").toString()), "audio/midi");
			player.setLoopCount(loop ? -1 : 1);
			player.start();
		} catch (Exception e) {
			// a tune that cannot play is skipped
			stop();
		}
	}

	public void stop() {
		if (player != null) {
			player.close();
			player = null;
		}
	}
}
