/**
 * Entry point: main only builds an AtorJogador and keeps no reference to it.
 */
public class Main {

	public static void main(String[] args) {
		new AtorJogador();
	}

}
