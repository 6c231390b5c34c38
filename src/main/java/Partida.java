import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.util.List;

/**
 * One match as this player sees it: the board, both players, the words played, the cells
 * coloured and, once over, why it ended.
 */
public class Partida {

    public enum AcabouPorque {
        OS_DOIS_PASSARAM, EU_GANHEI, DEU_EMPATE, EU_PERDI, EU_DESISTI, ELE_DESISTIU
    }

    private Tabuleiro tabuleiro = new Tabuleiro();
    private Jogador jogadorLocal = new Jogador();
    private Jogador jogadorRemoto = new Jogador();
    private RepositorioDePalavras palavrasValidas = new RepositorioDePalavras();
    private RepositorioDePalavras palavrasJaJogadas = new RepositorioDePalavras();
    private boolean[][] coloridas = new boolean[4][4];
    private int passesSeguidos = 0;
    private AcabouPorque acabou;

    /**
     * Reads the word list palavras.txt from the classpath: one upper-case word a line.
     */
    public void inicializarPalavrasValidas() {
        try (BufferedReader leitor = new BufferedReader(new InputStreamReader(getClass().getResourceAsStream("/palavras.txt")))) {
            leitor.lines().forEach(palavrasValidas::adicionaPalavra);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Accepts a word of more than 2 letters that is in the list and is neither a played word nor
     * the start of one.
     */
    public boolean validarPalavra(Palavra palavra) {
        if (palavra.toString().length() <= 2 || !palavrasValidas.contem(palavra)) {
            return false;
        }
        for (String jogada : palavrasJaJogadas.getPalavras()) {
            if (jogada.startsWith(palavra.toString())) {
                return false;
            }
        }
        return true;
    }

    /**
     * A word ends a run of passes and colours the cells its letters came from. The caller adds it
     * to the player who played it.
     */
    public void tratarPalavra(Palavra palavra, boolean local) {
        palavrasJaJogadas.adicionaPalavra(palavra);
        passesSeguidos = 0;
        for (Letra letra : palavra.retornaPalavra()) {
            coloridas[letra.getPosX()][letra.getPosY()] = true;
        }
    }

    /**
     * Turns alternate, so two passes in a row are one from each side.
     */
    public void tratarPasse(Passe passe) {
        passesSeguidos++;
        if (passesSeguidos == 2) {
            acabou = AcabouPorque.OS_DOIS_PASSARAM;
        }
    }

    public void tratarDesistencia(Desistencia desistencia, boolean local) {
        acabou = local ? AcabouPorque.EU_DESISTI : AcabouPorque.ELE_DESISTIU;
    }

    /**
     * Null while the match goes on. Once every cell is coloured, the one with more letters wins;
     * the scores are read at each call, so the last word counts once its player holds it.
     */
    public AcabouPorque getAcabou() {
        if (acabou != null) {
            return acabou;
        }
        for (boolean[] linha : coloridas) {
            for (boolean colorida : linha) {
                if (!colorida) {
                    return null;
                }
            }
        }
        long diferenca = jogadorLocal.score() - jogadorRemoto.score();
        return diferenca > 0 ? AcabouPorque.EU_GANHEI : diferenca < 0 ? AcabouPorque.EU_PERDI : AcabouPorque.DEU_EMPATE;
    }

    public List<String> getPalavrasJaJogadas() {
        return palavrasJaJogadas.getPalavras();
    }

    public Tabuleiro getTabuleiro() {
        return tabuleiro;
    }

    public void setTabuleiro(Tabuleiro tabuleiro) {
        this.tabuleiro = tabuleiro;
    }

    public Jogador getJogadorLocal() {
        return jogadorLocal;
    }

    public Jogador getJogadorRemoto() {
        return jogadorRemoto;
    }
}
