/*
 * Links the game to the multiplayer client Proxy. It registers itself as the listener of the
 * instance from Proxy.getInstance(), passes outgoing moves and connection calls to it, and turns
 * incoming callbacks into calls on AtorJogador. It also owns the turn flag: sending any move other
 * than a Tabuleiro gives the turn away, and receiving one gives it back. As a result, the board
 * exchange at the start never changes whose turn it is.
 */
import br.ufsc.inf.leobr.cliente.Jogada;
import br.ufsc.inf.leobr.cliente.OuvidorProxy;
import br.ufsc.inf.leobr.cliente.Proxy;
import br.ufsc.inf.leobr.cliente.exception.ArquivoMultiplayerException;
import br.ufsc.inf.leobr.cliente.exception.JahConectadoException;
import br.ufsc.inf.leobr.cliente.exception.NaoConectadoException;
import br.ufsc.inf.leobr.cliente.exception.NaoJogandoException;
import br.ufsc.inf.leobr.cliente.exception.NaoPossivelConectarException;

public class AtorNetGames implements OuvidorProxy {
    private AtorJogador atorJogador;
    private Proxy proxy;
    /**
     * Set at match start from the server position and flipped by each sent or received move.
     */
    private boolean ehMinhaVez = false;
    private boolean conectado = false;

    AtorNetGames(AtorJogador atorJogador) {
        this.atorJogador = atorJogador;
        proxy = Proxy.getInstance();
        proxy.addOuvinte(this);
    }

    void conectar(String nome, String servidor) throws ArquivoMultiplayerException, JahConectadoException, NaoPossivelConectarException {
        proxy.conectar(servidor, nome);
        setConectado(true);
    }

    private void setConectado(boolean b) {
        this.conectado = b;
    }

    void desconectar() throws NaoConectadoException {
        proxy.desconectar();
        setConectado(false);
    }


    /**
     * Asks the server for a 2-player match. The answer arrives later, on both clients, as
     * iniciarNovaPartida.
     */
    void iniciarPartidaRede() throws NaoConectadoException {
        proxy.iniciarPartida(2);
    }

    @Override
    public void iniciarNovaPartida(Integer posicao) {
        // Position 1 plays first. Any other value leaves the flag as it was.
        if (posicao == 1) {
            ehMinhaVez = true;
        } else if (posicao == 2) {
            ehMinhaVez = false;
        }

        try {
            atorJogador.iniciarPartida(ehMinhaVez);
        } catch (NaoJogandoException e) {
            atorJogador.notificarErro(e.getMessage());
        }
    }

    void finalizarPartidaRede() throws NaoJogandoException, NaoConectadoException {
        proxy.finalizarPartida();
    }

    @Override
    public void finalizarPartidaComErro(String message) {
        atorJogador.notificarErro(message);
    }

    @Override
    public void receberMensagem(String msg) {
    }

    /**
     * Both branches send the move. Only moves other than the board clear the turn flag.
     */
    void enviarJogada(Jogada jogada) throws NaoJogandoException {
        if (jogada instanceof Tabuleiro) {
            proxy.enviaJogada(jogada);
        } else {
            proxy.enviaJogada(jogada);
            ehMinhaVez = false;
        }
    }

    @Override
    public void receberJogada(Jogada jogada) {
        // The board arrives only at the start, from the first player, and does not touch the turn.
        if (jogada instanceof Tabuleiro) {
            atorJogador.receberMatriz((Tabuleiro) jogada);
        } else {
            // The flag is set before dispatch so that the handlers below see it is our turn, and a
            // pass made right after is accepted.
            ehMinhaVez = true;
            try {
                if (jogada instanceof Palavra) {
                    atorJogador.receberPalavra((Palavra) jogada);
                } else if (jogada instanceof Passe) {
                    atorJogador.receberPasse((Passe) jogada);
                } else {
                    // Any move that is neither a Palavra nor a Passe is handled as a Desistencia.
                    // It goes through InterfaceJogo so that the ending dialog and the refresh also
                    // run.
                    atorJogador.getInterfaceJogo().receberDesistencia((Desistencia) jogada);
                }

            } catch (NaoJogandoException | NaoConectadoException e) {
                atorJogador.notificarErro(e.getMessage());
            }
        }
    }

    @Override
    public void tratarConexaoPerdida() {
        atorJogador.notificarErro("A conexão com o servidor foi perdida!");
    }

    @Override
    public void tratarPartidaNaoIniciada(String message) {
        atorJogador.notificarErro("Não foi possível iniciar a conversa");
    }

    String obterNomeAdversario() {
        String nome;
        if (ehMinhaVez) {
            nome = proxy.obterNomeAdversario(2);
        } else {
            nome = proxy.obterNomeAdversario(1);
        }
        return nome;
    }

    boolean ehMinhaVez() {
        return ehMinhaVez;
    }

    boolean getConectado() {
        return conectado;
    }

}
