/*
 * Holds one board letter, its row and column on the grid, and a selected flag that starts false;
 * Serializable, as Palavra and Tabuleiro keep instances of it.
 */
import java.io.Serializable;

public class Letra implements Serializable {
    private static final long serialVersionUID = 1L;
    private char letra;
    private boolean selecionada;
    /**
     * posX is the row index and posY the column index in Tabuleiro's 4x4 array, as Tabuleiro's
     * constructors set them.
     */
    private int posX;
    private int posY;

    Letra(int posX, int posY, char letra) {
        this.letra = letra;
        this.posX = posX;
        this.posY = posY;
        selecionada = false;
    }

    boolean isSelecionada() {
        return selecionada;
    }

    void setSelecionada(boolean selecionada) {
        this.selecionada = selecionada;
    }

    int getPosX() {
        return posX;
    }

    int getPosY() {
        return posY;
    }

    char toChar() {
        return letra;
    }

}
