/*
 * Runs one player's side of a two-player word match. The Swing window in InterfaceJogo calls in
 * for local actions, and AtorNetGames calls in when the opponent's moves arrive. Both paths update
 * the shared Partida and then ask verificaFimDeJogo whether the match is over. Whose turn it is
 * lives in AtorNetGames, while a 20-second Swing timer limits the local turn: it starts when our
 * turn begins and is stopped when we move, give up or disconnect, or when the match ends. The
 * partida field is null before the first match and again after each ended one, and callers check
 * for that before restarting the timer.
 */
import br.ufsc.inf.leobr.cliente.exception.ArquivoMultiplayerException;
import br.ufsc.inf.leobr.cliente.exception.JahConectadoException;
import br.ufsc.inf.leobr.cliente.exception.NaoConectadoException;
import br.ufsc.inf.leobr.cliente.exception.NaoJogandoException;
import br.ufsc.inf.leobr.cliente.exception.NaoPossivelConectarException;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

public class AtorJogador {

    private Partida partida;
    private AtorNetGames atorNetGames;
    private InterfaceJogo interfaceJogo;
    private String nome;
    private String nomeAdversario;
    /**
     * Delay is 20000 ms, and the action runs on the Swing event thread. Stopping the timer inside
     * its own action makes it fire once per start, even though a Swing Timer repeats by default.
     * The pass goes through InterfaceJogo so the same dialogs and refresh run as for the menu
     * item.
     */
    private Timer timerVez = new Timer(20000, new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
            timerVez.stop();
            try {
                interfaceJogo.passarVez();
            } catch (Exception e) {
                System.out.println(e.getMessage());
            }
        }
    });

    /**
     * AtorNetGames is built first. The InterfaceJogo constructor then asks for the player name and
     * calls setNome back on this object, so this object must exist before the window is built.
     */
    AtorJogador() {
        atorNetGames = new AtorNetGames(this);
        interfaceJogo = new InterfaceJogo(this);
    }

    public Partida getPartida() {
        return partida;
    }

    InterfaceJogo getInterfaceJogo() {
        return interfaceJogo;
    }

    /**
     * Returns the flag read back after connecting. Exceptions from the proxy propagate before the
     * flag is set, so it keeps its old value.
     */
    protected Boolean conectar(String nome, String servidor) throws ArquivoMultiplayerException, JahConectadoException, NaoPossivelConectarException {
        atorNetGames.conectar(nome, servidor);
        return atorNetGames.getConectado();
    }

    protected Boolean desconectar() throws NaoConectadoException {
        atorNetGames.desconectar();
        timerVez.stop();
        return atorNetGames.getConectado();
    }

    /**
     * The give-up is sent first and then recorded locally with the local flag true.
     * verificaFimDeJogo then reports the ending and clears the match.
     */
    protected Partida.AcabouPorque desistir() throws NaoJogandoException, NaoConectadoException {
        atorNetGames.enviarJogada(new Desistencia());
        partida.tratarDesistencia(new Desistencia(), true);
        timerVez.stop();
        return verificaFimDeJogo();
    }

    /**
     * Both the turn and the word's validity must hold, or nothing changes and false is returned.
     * The word is recorded on Partida and stored in the local player's repository, which feeds the
     * score. Sending it then hands the turn to the opponent inside AtorNetGames.
     */
    protected Boolean enviarPalavra(Palavra palavra) throws NaoJogandoException {
        if (atorNetGames.ehMinhaVez() && partida.validarPalavra(palavra)) {
            partida.tratarPalavra(palavra, true);
            partida.getJogadorLocal().getPalavras().adicionaPalavra(palavra);
            atorNetGames.enviarJogada(palavra);
            timerVez.stop();
            return true;
        } else
            return false;
    }

    public Boolean ehMinhaVez() {
        return atorNetGames.ehMinhaVez();
    }

    public String getNome() {
        return nome;
    }

    public void iniciarPartida() throws NaoJogandoException, NaoConectadoException {
        atorNetGames.iniciarPartidaRede();
    }

    public String iniciarPartida(boolean comecaJogando) throws NaoJogandoException {
        nomeAdversario = atorNetGames.obterNomeAdversario();

        partida = new Partida();
        partida.inicializarPalavrasValidas();
        if (comecaJogando) {
            atorNetGames.enviarJogada(partida.getTabuleiro());
            timerVez.start();
        }

        interfaceJogo.iniciarPartida(nomeAdversario);

        return nomeAdversario;
    }

    /**
     * False means it was not our turn and nothing was sent. Otherwise the pass is sent, which
     * clears our turn, and then recorded on Partida.
     */
    protected Boolean passarVez() throws NaoJogandoException {
        if (atorNetGames.ehMinhaVez()) {
            Passe passe = new Passe();
            atorNetGames.enviarJogada(passe);
            partida.tratarPasse(passe);
            timerVez.stop();
            return true;
        } else
            return false;
    }

    public Partida.AcabouPorque receberDesistencia(Desistencia desistencia) throws NaoJogandoException, NaoConectadoException {
        partida.tratarDesistencia(desistencia, false);
        timerVez.stop();
        return verificaFimDeJogo();
    }

    /**
     * A non-null reason ends the match here: the match is dropped, the server is told and the
     * timer stops. The reason, or null while play goes on, is returned so callers can hand it
     * straight to InterfaceJogo.trataFimDeJogo.
     */
    public Partida.AcabouPorque verificaFimDeJogo() throws NaoJogandoException, NaoConectadoException {
        Partida.AcabouPorque acabou = partida.getAcabou();
        if (acabou != null) {
            partida = null;
            atorNetGames.finalizarPartidaRede();
            timerVez.stop();
        }
        return acabou;
    }

    /**
     * Replaces the local board with the one sent by the first player. It relies on
     * iniciarPartida(boolean) having already created partida on this side.
     */
    public void receberMatriz(Tabuleiro tabuleiro) {
        partida.setTabuleiro(tabuleiro);
        this.interfaceJogo.atualizaInterfaceGrafica();
    }

    /**
     * Mirror of enviarPalavra for the opponent's word, which is stored in the remote player's
     * repository. verificaFimDeJogo may set partida to null, so the timer restarts only while the
     * match goes on.
     */
    public void receberPalavra(Palavra palavra) throws NaoJogandoException, NaoConectadoException {
        partida.tratarPalavra(palavra, false);
        partida.getJogadorRemoto().getPalavras().adicionaPalavra(palavra);
        interfaceJogo.notificar("O outro jogador jogou " + palavra.toString());
        interfaceJogo.trataFimDeJogo(verificaFimDeJogo());
        interfaceJogo.atualizaInterfaceGrafica();
        if (partida != null)
            timerVez.start();
    }

    public void receberPasse(Passe passe) throws NaoJogandoException, NaoConectadoException {
        partida.tratarPasse(passe);
        this.interfaceJogo.trataFimDeJogo(verificaFimDeJogo());
        this.interfaceJogo.atualizaInterfaceGrafica();
        if (partida != null)
            timerVez.start();
    }

    /**
     * Plain rules text, shown in a message dialog by the "Ver regras" menu item.
     */
    String verRegras() {
        return "O básico\r\n" +
                "  ~~~~~~~~\r\n" +
                "\r\n" +
                "  2 Jogadores formam palavras com letras de uma matriz quadrada de ordem 4 em\r\n" +
                "  turnos. Clique em uma letra de qualquer posição da matriz e clique em \"Enviar\"\r\n" +
                "  para colorir essas posições com a sua cor. Cada posição colorida vale 1 ponto.\r\n" +
                "  O vencedor será quem tiver a maior pontuação no final do jogo.\r\n" +
                "\r\n" +
                "  Formação de palavras\r\n" +
                "  ~~~~~~~~~~~~~~~~~~~~\r\n" +
                "\r\n" +
                "  As palavras que satisfazerem as seguintes condições serão aceitas:\r\n" +
                "  ~ possuir mais do que 2 letras.\r\n" +
                "  ~ não ter sido jogada ainda.\r\n" +
                "  ~ não ser parte inicial de\r\n" +
                "  ~ uma palavras já jogada.\r\n" +
                "  ~ não ser um pronome, abreviação ou acrônimo.\r\n" +
                "\r\n" +
                "  Defendendo letras\r\n" +
                "  ~~~~~~~~~~~~~~~~~\r\n" +
                "\r\n" +
                "  Para defender uma letra, um jogador deve ter colorido todas as letras\r\n" +
                "  adjacentes a ela. O outro jogador ainda pode usar a letra, mas não colori-la.\r\n" +
                "  Nota: letras defendidas deixaram de ser defendidas assim que o outro jogador\r\n" +
                "  colorir alguma das letras adjacentes.\r\n" +
                "\r\n" +
                "  Terminando o jogo\r\n" +
                "  ~~~~~~~~~~~~~~~~~\r\n" +
                "\r\n" +
                "  O jogo termina quando todas as letras forem coloridas. O jogador com mais\r\n" +
                "  letras vence.";
    }

    /**
     * Network-layer errors end up here and are shown in a dialog on the game window.
     */
    public void notificarErro(String message) {
        interfaceJogo.notificar(message);
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

}
