/*
 * Plays one particle effect from a frame script. Each prepare call first counts down the start
 * delay, then advances the frame as mode requires, drops particles whose update returns false, and
 * spawns the current frame's particles. Spawned particles of kinds 3, 4 and 5 are handed to the
 * owner. All others go into one of two layer-ordered linked lists, split at layerCount, which
 * paintFrame draws list 0 first. init must run before prepare; execute hands every particle back
 * to Cache and resets the fields to their defaults.
 */
import javax.microedition.lcdui.Graphics;

public final class ParticleEmitter extends Node {

	private EmitterScript script;
	public ParticleEmitter parent;

	/**
	 * A particle whose low four layer bits are below this value joins list 0 and is painted before
	 * list 1.
	 */
	public static byte layerCount = 7;

	/**
	 * Starts at -1 so that the first advance in modeOnce or modeRepeat lands on frame 0.
	 */
	private int frameIndex = -1;
	private int frameDelay = 0;
	/**
	 * In modeCycle this counts the remaining prepare calls that spawn a frame. In modeRepeat, 0
	 * loops forever and n above 0 plays n passes of the script.
	 */
	public int repeatsLeft = 0;
	public int mode = 0;

	public static byte modeOnce = 0;
	private static byte modeCycle = 1;
	public static byte modeRepeat = 2;

	/**
	 * Two singly linked lists of live particles, each kept sorted by the low four bits of layer.
	 */
	private Particle[] particleLists = new Particle[2];

	private byte baseX;
	private byte baseY;
	private byte spreadX;
	private byte spreadY;
	/**
	 * Drawing offsets are the base values plus a random amount within the spread. They are
	 * recomputed whenever modeRepeat starts a new pass.
	 */
	private short offsetX;
	private short offsetY;

	private Node source;
	private ParticleTarget target;

	public byte state2;

	public ParticleEmitter() {
		this.priority = 4;
	}

	public final void init(GameCanvas2 canvas, EmitterScript script, ParticleTarget target, int delay) {
		this.source = canvas;
		this.script = script;
		this.target = target;
		// The emitter shares the canvas's owner, which receives kinds 3 to 5 and supplies the
		// origin and scroll values.
		this.owner = this.source.owner;
		this.frameDelay = delay;
	}

	// Inserts the particle so that each list stays ordered by layer.
	private void insertParticle(int listIndex, Particle particle) {
		// A particle goes in before the first one whose layer is equal or higher, so it precedes
		// existing particles of its layer. For example, layers 2,5 plus a new 5 become 2, new 5,
		// old 5.
		try {
			Particle head;
			if ((head = particleLists[listIndex]) == null) {
				particleLists[listIndex] = particle;
				return;
			}

			Particle prev = null;
			while (head != null) {
				if ((head.layer & 15) >= (particle.layer & 15)) {
					if (prev == null) {
						particleLists[listIndex] = particle;
						particle.next = head;
					} else {
						prev.next = particle;
						particle.next = head;
					}
					return;
				}
				prev = head;
				head = head.next;
			}

			// No equal or higher layer was found, so the particle is appended at the tail; prev is
			// non-null here because the list was not empty.
			prev.next = particle;
		} catch (Exception e) {
			return;
		}
	}

	public final void execute() {
		this.script = null;

		for (int i = 0; i < 2; i++) {
			Particle particle = this.particleLists[i];

			while (particle != null) {
				// next is read before the particle runs execute and goes back to Cache, so the
				// walk does not rely on the released node.
				Particle next = particle.next;
				particle.execute();
				Cache.release(particle);
				particle = next;
			}
			this.particleLists[i] = null;
		}

		this.frameIndex = -1;
		this.frameDelay = 0;
		this.state2 = 0;
		this.baseX = 0;
		this.baseY = 0;
		this.spreadX = 0;
		this.spreadY = 0;
		this.source = null;
		this.offsetX = 0;
		this.offsetY = 0;
		this.parent = null;
		this.target = null;
	}

	public final void setSpread(int baseX, int baseY, int spreadX, int spreadY) {
		this.baseX = (byte) baseX;
		this.baseY = (byte) baseY;
		this.spreadX = (byte) spreadX;
		this.spreadY = (byte) spreadY;
		this.computeOffsets();
	}

	private void computeOffsets() {
		// A positive spread adds ImageDraw.randomRange(spread) to the base; a spread of zero or
		// less uses the base alone.
		if (this.spreadX > 0) {
			offsetX = (short) (this.baseX + ImageDraw.randomRange(spreadX));
		} else {
			this.offsetX = (short) this.baseX;
		}

		if (this.spreadY > 0) {
			offsetY = (short) (this.baseY + ImageDraw.randomRange(spreadY));
		} else {
			this.offsetY = (short) this.baseY;
		}
	}

	/**
	 * Returns 1 while the effect is running, including while it is delayed, and 0 once it has
	 * finished, in which case nothing is spawned.
	 */
	public final byte prepare() {
		// With a delay of 3, the first three calls only count down, and the fourth call shows
		// frame 0.
		if (this.frameDelay > 0) {
			this.frameDelay--;
			return 1;
		}

		if (this.mode == modeOnce) {
			this.frameIndex++;
			if (this.frameIndex >= this.script.frameCount) {
				return 0;
			}
		} else if (this.mode == modeCycle) {
			// modeCycle does not advance frameIndex; it only spends one repeat for each frame it
			// spawns.
			if (this.repeatsLeft <= 0) {
				return 0;
			}
			this.repeatsLeft--;
		} else if (this.mode == modeRepeat) {
			this.frameIndex++;
			if (this.frameIndex >= this.script.frameCount) {
				// Tracing repeatsLeft 3: the first wrap sets it to 2, the second to 1, and the
				// third returns 0, so three passes play. With repeatsLeft 0 it never ends.
				if (this.repeatsLeft > 0) {
					if (this.repeatsLeft == 1) {
						return 0;
					}
					this.repeatsLeft--;
				}
				this.frameIndex = 0;
				this.computeOffsets();
			}
		}

		byte[][] frame = this.script.frames[this.frameIndex];
		byte flags = this.script.flags[this.frameIndex];

		// Bit 1 of the frame flags asks the source canvas to redraw, but only when the source is
		// of kind 2 or 3.
		if ((flags & 1) != 0 && (this.source.kind == 2 || this.source.kind == 3)) {
			((GameCanvas2) this.source).needsRedraw = true;
		}

		// drop the particles that have finished
		for (int i = 0; i < 2; i++) {
			Particle current = this.particleLists[i];
			Particle previous = null;

			while (current != null) {
				Particle next = current.next;

				// A finished particle is unlinked by pointing previous, or the list head, at next.
				// It is then executed and released; previous stays put.
				if (!current.update()) {
					if (previous == null) {
						this.particleLists[i] = next;
					} else {
						previous.next = next;
					}
					current.execute();
					Cache.release(current);
				} else {
					previous = current;
				}

				current = next;
			}
		}

		for (byte[] particleData : frame) {
			Particle particle = (Particle) Cache.acquire((byte) 5);
			particle.init(this, this.target, particleData);

			// The kind's low four bits decide where the particle goes. Kinds 3 and 4 join owner
			// slots 0 and 1, kind 5 joins slot 2 after being offset, and any other kind stays in
			// this emitter's lists.
			int kind = particle.kind & 15;

			if (kind != 2) {
				if (kind == 3) {
					this.owner.attachParticle(particle, 0);
					continue;
				}
				if (kind == 4) {
					this.owner.attachParticle(particle, 1);
					continue;
				}
				if (kind == 5) {
					if (this.source == null) {
						// Kind 5 is moved by the source's width and height minus the owner's
						// origin. The emitter's own width and height are used when there is no
						// source.
						particle.x += this.width - this.owner.originX;
						particle.y += this.height - this.owner.originY;
					} else {
						particle.x += this.source.width - this.owner.originX;
						particle.y += this.source.height - this.owner.originY;
					}
					this.owner.attachParticle(particle, 2);
					continue;
				}
			}

			if ((particle.layer & 15) < layerCount) {
				this.insertParticle(0, particle);
			} else {
				this.insertParticle(1, particle);
			}
		}

		return 1;
	}

	public final void paintFrame(Graphics graphics) {
		// The node's width and height act as its position here, shifted by the owner's scroll.
		int screenX = this.width - this.owner.scrollX;
		int screenY = this.height - this.owner.scrollY;

		this.paintLayer(graphics, 0, screenX, screenY);
		this.paintLayer(graphics, 1, screenX, screenY);
	}

	public final void paintOverlay(Graphics graphics) {
	}

	public final void paintContent(Graphics graphics) {
	}

	public final void paintLayer(Graphics graphics, int listIndex, int baseX, int baseY) {
		// Every particle in the list is drawn relative to the same point: the node position plus
		// the current random offsets.
		int x = baseX + offsetX;
		int y = baseY + offsetY;

		for (Particle particle = this.particleLists[listIndex]; particle != null; particle = particle.next) {
			particle.paint(graphics, x, y);
		}
	}
}
