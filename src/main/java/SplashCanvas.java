/*
 * A full-screen canvas that starts its own thread in the constructor and runs a frame loop paced
 * to at least 100 ms per frame. The first frame draws the logo and flushes it. It then clears
 * running, calls the MIDlet's initEngine on this thread and drops the image, so the loop ends
 * after that one frame's wait. The logo stays on screen while the engine starts.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class SplashCanvas extends GameCanvas implements Runnable {
	private Graphics graphics;
	private GameMIDlet midlet;
	private boolean running = false;
	private int frameCount = 0;
	private Image logo = null;

	protected SplashCanvas(GameMIDlet midlet) {
		super(false);
		super.setFullScreenMode(true);
		this.midlet = midlet;
		if (logo == null) {
			logo = TextUtil.loadImage("/logo.png");
		}
		this.graphics = super.getGraphics();
		running = true;
		new Thread(this).start();
	}

	public void run() {
		while (running) {
			long frameStart = TextUtil.now();
			if (frameCount < 20) {
				if (running) {
					graphics.drawImage(logo, 0, 0, GameClientConfig.listRowCount);
					flushGraphics();
				}
				frameCount++;
				if (frameCount == 1) {
					running = false;
					midlet.initEngine();
					logo = null;
				}
			}
			long elapsed = TextUtil.now() - frameStart;
			try {
				if (elapsed < 100) {
					// Waiting on this object for the rest of the 100 ms slot lets the loop sleep
					// without busy spinning; slow frames only yield.
					synchronized (this) {
						wait(100 - elapsed);
					}
				}
				else {
					Thread.yield();
				}
			}
			catch (InterruptedException e) {
			}
		}
	}
}
