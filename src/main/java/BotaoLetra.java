import javax.swing.JButton;

/**
 * A board button that carries its cell's row (i) and column (j).
 */
public class BotaoLetra extends JButton {
    private int i;
    private int j;

    public BotaoLetra(int i, int j) {
        this.i = i;
        this.j = j;
    }

    public int getI() {
        return i;
    }

    public int getJ() {
        return j;
    }
}
