package unnamed;

import javax.microedition.lcdui.Graphics;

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
