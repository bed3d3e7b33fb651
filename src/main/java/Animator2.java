/*
 * Plays one sprite's animation. setSprite takes a ParticleTarget from Cache and releases the
 * previous one. setAnim and setState pick the animation id, direction and state. advance looks up
 * the matching frame and steps its tick, and paint draws that frame offset from the given point.
 * State 5, on this object or on screen.screenState, blocks changes that are not forced. When a
 * cycle finishes in state 5, the animator drops back to state 0 and animation 0. paint draws
 * nothing until advance has found a frame, so advance must run first.
 */
import javax.microedition.lcdui.Graphics;

public final class Animator2 {
    private byte direction;
    private byte state;
    private int frameTick;
    private byte frameIndex;
    public ParticleTarget sprite;
    private byte animId;
    protected GameCanvas2 screen;

    /**
     * Both -1 values mean "none yet". With frameIndex -1, paint returns without drawing.
     */
    public Animator2() {
        this.state = -1;
        this.animId = 0;
        this.frameIndex = -1;
    }

    /**
     * A non-forced change is dropped while this animator or its screen is in state 5; force
     * ignores both.
     */
    public final void setState(final byte state, final boolean force) {
        if (force) {
            this.state = state;
        } else if (this.state != 5 && this.screen.screenState != 5) {
            this.state = state;
        }
    }

    /**
     * Asking again for the current animation and direction returns early, so the running animation
     * is not restarted. The direction is stored before the state-5 check, so a blocked change
     * still turns the sprite.
     */
    public final void setAnim(final byte animType, final byte direction, final boolean force) {
        if (this.animId == animType && this.direction == direction) {
            return;
        }
        if (animType == -1) {
            return;
        }
        this.direction = direction;
        if (force) {
            this.animId = animType;
            this.frameTick = 0;
        } else if (this.state != 5 && this.screen.screenState != 5) {
            this.animId = animType;
            this.frameTick = 0;
        }
    }

    /**
     * The same id keeps the sprite and its tick. Otherwise the old cache entry is released and
     * frameIndex is cleared. An id of -1 leaves no sprite.
     */
    public final void setSprite(final short fid) {
        if (this.sprite != null) {
            if (this.sprite.getId() == fid) {
                return;
            }
            Cache.release(Cache.store, this.sprite.cacheKey);
            this.sprite = null;
            this.frameIndex = -1;
        }
        this.frameTick = 0;
        if (fid == -1) {
            return;
        }
        this.sprite = (ParticleTarget) Cache.get(Cache.store, String.valueOf(fid), false);
    }

    public final void paint(final Graphics g, final int x, final int y) {
        if (this.screen.palette != null && this.screen.visible) {
            if (this.sprite != null && this.sprite.isReady()) {
                if (this.frameIndex == -1) {
                    return;
                }
                // horizontal offset per facing direction
                final int xPos = x + ((new byte[]{-18, -18, 18, 18})[this.direction] + this.screen.baseOffset);
                // Two thirds of twice frameSize: frameSize 30 gives 20, plus baseOffset.
                final int yPos = y + ((this.screen.frameSize << 1) / 3 + this.screen.baseOffset);
                this.sprite.setPalette(this.screen.palette);
                this.sprite.paint(g, this.frameIndex, this.frameTick, xPos, yPos, false, false, null, (byte) 0);
                this.sprite.reset();
                return;
            } else {
                return;
            }
        } else {
            return;
        }
    }

    public final void advance() {
        this.frameIndex = this.sprite.findFrame(0, (byte) this.animId, this.direction);
        if (this.frameIndex == -1) {
            return;
        }
        final byte n = this.sprite.frameCount(this.frameIndex);
        // The tick wraps at the frame count, so n = 4 gives 0,1,2,3,0. In state 5 the wrap also
        // resets the state and animation to 0.
        if (++this.frameTick >= n) {
            if (this.state == 5) {
                this.state = 0;
                this.animId = 0;
            }
            this.frameTick = 0;
        }
    }

    public final void release() {
        if (this.sprite != null) {
            Cache.release(Cache.store, this.sprite.cacheKey);
            this.sprite = null;
        }
    }
}
