package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A full-screen module that GameScreen shows in main menu sub scene 1. While it is active it takes
 * every key (handleKey gives 1 when it has finished), ticks and paints; reset opens it afresh. It is
 * offered only when isAvailable.
 */
public abstract class Module {
	public abstract boolean isAvailable();

	public abstract boolean isActive();

	public abstract byte handleKey(int key);

	public abstract void reset();

	public abstract void update();

	public abstract void paint(Graphics g);

	public abstract void setSize(int width, int height);

	public abstract void setData(byte[] data);

	public abstract void setFonts(Object[] fonts);
}
