/*
 * Checks Partida's rules on the fixed board: which words are accepted, the end after two passes in
 * a row, giving up, and the end when the whole board is coloured. jogarLinhas replays the four
 * rows and reads the result.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The rules of Partida, driven as AtorJogador drives it, on the board "CASA/BOLO/MALA/DADO".
 */
public class PartidaTest {

    /**
     * The rows are CASA, BOLO, MALA and DADO, read left to right and top to bottom.
     */
    static final String TABULEIRO = "CASABOLOMALADADO";

    static Palavra palavra(int... celulas) {
        Palavra palavra = new Palavra();
        for (int celula : celulas) {
            // Cell n lies in row n / 4, column n % 4; for example, cell 9 is (2, 1), the A of
            // MALA.
            palavra.concatenarLetra(new Letra(celula / 4, celula % 4, TABULEIRO.charAt(celula)));
        }
        return palavra;
    }

    static Partida novaPartida() {
        Partida partida = new Partida();
        // Needs palavras.txt on the test classpath.
        partida.inicializarPalavrasValidas();
        partida.setTabuleiro(new Tabuleiro(TABULEIRO));
        return partida;
    }

    /**
     * Plays row i of the board for "L"ocal or "R"emote at quem.charAt(i), as AtorJogador does: the
     * match first, then the player's own words.
     */
    static Partida.AcabouPorque jogarLinhas(String quem) {
        Partida partida = novaPartida();
        for (int i = 0; i < 4; i++) {
            assertNull(partida.getAcabou());
            Palavra palavra = palavra(4 * i, 4 * i + 1, 4 * i + 2, 4 * i + 3);
            // The word is handled first and only then added to its player, so the next getAcabou
            // sees the scores including it.
            partida.tratarPalavra(palavra, quem.charAt(i) == 'L');
            (quem.charAt(i) == 'L' ? partida.getJogadorLocal() : partida.getJogadorRemoto()).getPalavras().adicionaPalavra(palavra);
        }
        return partida.getAcabou();
    }

    @Test
    public void validarPalavraRecusa() {
        Partida partida = novaPartida();
        // An empty word has 0 letters and is refused for being too short.
        assertFalse(partida.validarPalavra(new Palavra()));
        assertFalse(partida.validarPalavra(palavra(0, 1)));
        // CAS has 3 letters and nothing has been played yet, so it fails only because it is not in
        // the list.
        assertFalse(partida.validarPalavra(palavra(0, 1, 2)));
        assertTrue(partida.validarPalavra(palavra(8, 9, 10)));
        partida.tratarPalavra(palavra(8, 9, 10, 11), true);
        assertFalse(partida.validarPalavra(palavra(8, 9, 10, 11)));
        // MAL is refused once MALA has been played, because MALA starts with MAL.
        assertFalse(partida.validarPalavra(palavra(8, 9, 10)));
        assertEquals("[MALA]", partida.getPalavrasJaJogadas().toString());
    }

    @Test
    public void doisPassesSeguidosAcabam() {
        Partida partida = novaPartida();
        partida.tratarPasse(new Passe());
        // The word resets the pass count, so pass, word, pass does not end the match.
        partida.tratarPalavra(palavra(0, 1, 2, 3), false);
        partida.tratarPasse(new Passe());
        assertNull(partida.getAcabou());
        partida.tratarPasse(new Passe());
        assertEquals(Partida.AcabouPorque.OS_DOIS_PASSARAM, partida.getAcabou());
    }

    @Test
    public void desistencia() {
        Partida partida = novaPartida();
        partida.tratarDesistencia(new Desistencia(), true);
        assertEquals(Partida.AcabouPorque.EU_DESISTI, partida.getAcabou());
        partida = novaPartida();
        partida.tratarDesistencia(new Desistencia(), false);
        assertEquals(Partida.AcabouPorque.ELE_DESISTIU, partida.getAcabou());
    }

    /**
     * 8 against 8 is a draw only when the last word counts; without it, 8 against 4 would win.
     */
    @Test
    public void fimPeloTabuleiro() {
        // LRLL gives the local player 12 letters against 4, and RLRR gives the reverse.
        assertEquals(Partida.AcabouPorque.EU_GANHEI, jogarLinhas("LRLL"));
        assertEquals(Partida.AcabouPorque.EU_PERDI, jogarLinhas("RLRR"));
        assertEquals(Partida.AcabouPorque.DEU_EMPATE, jogarLinhas("LLRR"));
    }
}
