package unnamed;

public class Platform {
	public static void init(int mode) {
	}
}
