package unnamed;

/**
 * The platform layer of the module package. GameScreen calls init(2) each time it enters the main
 * menu, before it hands the module its data; the page module built here needs nothing set up, so
 * init keeps nothing.
 */
public class Platform {
	public static void init(int mode) {
	}
}
